/*
 * Holds six of ThemeModel's fields under the same names and types: the four offline strings,
 * isDownloaded and down_count.
 */
package beats.video.music.video.maker.with.effects.Model;

public class UpdateModel {
    private String bundle_url_offline;
    private String theme_img_url_offline;
    private String song_url_offline;
    private String song_img_url_offline;
    /**
     * An int with no range enforced, starting at 0.
     */
    private int isDownloaded;
    /**
     * Has a getter but no setter, so this class's methods can only read it, and it starts at 0.
     */
    private int down_count;

    public String getBundle_url_offline() {
        return bundle_url_offline;
    }

    /**
     * Setters store values as given, with no checks and null accepted.
     */
    public void setBundle_url_offline(String bundle_url_offline) {
        this.bundle_url_offline = bundle_url_offline;
    }

    public String getTheme_img_url_offline() {
        return theme_img_url_offline;
    }

    public void setTheme_img_url_offline(String theme_img_url_offline) {
        this.theme_img_url_offline = theme_img_url_offline;
    }

    public String getSong_url_offline() {
        return song_url_offline;
    }

    public void setSong_url_offline(String song_url_offline) {
        this.song_url_offline = song_url_offline;
    }

    public String getSong_img_url_offline() {
        return song_img_url_offline;
    }

    public void setSong_img_url_offline(String song_img_url_offline) {
        this.song_img_url_offline = song_img_url_offline;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getDown_count() {
        return down_count;
    }
}
