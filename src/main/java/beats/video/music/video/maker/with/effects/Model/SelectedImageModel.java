/*
 * Wraps one image file path, set once by the constructor and read through getFilePath.
 */
package beats.video.music.video.maker.with.effects.Model;

public class SelectedImageModel {
    private String filePath;

    public SelectedImageModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
