package beats.video.music.video.maker.with.effects.Model;

/**
 * A video of the album and whether it is selected for deletion.
 */
public class MyAlbumModel {
    private String filePath;
    private boolean isSelected;

    public MyAlbumModel(String filePath, boolean isSelected) {
        this.filePath = filePath;
        this.isSelected = isSelected;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
