/*
 * Record for one theme with a getter and a setter for each field and no other logic. Every field
 * starts null or zero until a setter fills it.
 */
package beats.video.music.video.maker.with.effects.Model;

public class ThemeModel {
    /**
     * theme_id and the other int fields carry no range checks, and a value never set reads as 0.
     */
    private int theme_id;
    private String theme_name;
    private String prefab_name;
    /**
     * Three assets come as an offline and an online string: the bundle, the theme image and the
     * song, and the song image does too. The class keeps both forms and never picks between them.
     */
    private String bundle_url_offline;
    private String bundle_url_online;
    /**
     * A plain int, with no comparison or ordering logic here.
     */
    private int bundle_ver;
    private String theme_img_url_offline;
    private String theme_img_url_online;
    /**
     * Unlike the image fields above it, theme_thumb_url_online has no offline partner.
     */
    private String theme_thumb_url_online;
    private String song_url_offline;
    private String song_url_online;
    private String song_name;
    private String song_img_url_offline;
    private String song_img_url_online;
    private int category_id;
    /**
     * today_special and popular are ints, not booleans, and the class does not restrict their
     * values.
     */
    private int today_special;
    private int popular;
    /**
     * down_count and isDownloaded, along with the four offline strings, also appear in UpdateModel
     * with the same names and types.
     */
    private int down_count;
    private int isDownloaded;

    public int getTheme_id() {
        return theme_id;
    }

    /**
     * Setters overwrite the field as given with no validation, and every String setter accepts
     * null.
     */
    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getPrefab_name() {
        return prefab_name;
    }

    public void setPrefab_name(String prefab_name) {
        this.prefab_name = prefab_name;
    }

    public String getBundle_url_offline() {
        return bundle_url_offline;
    }

    public void setBundle_url_offline(String bundle_url_offline) {
        this.bundle_url_offline = bundle_url_offline;
    }

    public String getBundle_url_online() {
        return bundle_url_online;
    }

    public void setBundle_url_online(String bundle_url_online) {
        this.bundle_url_online = bundle_url_online;
    }

    public int getBundle_ver() {
        return bundle_ver;
    }

    public void setBundle_ver(int bundle_ver) {
        this.bundle_ver = bundle_ver;
    }

    public String getTheme_img_url_offline() {
        return theme_img_url_offline;
    }

    public void setTheme_img_url_offline(String theme_img_url_offline) {
        this.theme_img_url_offline = theme_img_url_offline;
    }

    public String getTheme_img_url_online() {
        return theme_img_url_online;
    }

    public void setTheme_img_url_online(String theme_img_url_online) {
        this.theme_img_url_online = theme_img_url_online;
    }

    public String getTheme_thumb_url_online() {
        return theme_thumb_url_online;
    }

    public void setTheme_thumb_url_online(String theme_thumb_url_online) {
        this.theme_thumb_url_online = theme_thumb_url_online;
    }

    public String getSong_url_offline() {
        return song_url_offline;
    }

    public void setSong_url_offline(String song_url_offline) {
        this.song_url_offline = song_url_offline;
    }

    public String getSong_url_online() {
        return song_url_online;
    }

    public void setSong_url_online(String song_url_online) {
        this.song_url_online = song_url_online;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSong_img_url_offline() {
        return song_img_url_offline;
    }

    public void setSong_img_url_offline(String song_img_url_offline) {
        this.song_img_url_offline = song_img_url_offline;
    }

    public String getSong_img_url_online() {
        return song_img_url_online;
    }

    public void setSong_img_url_online(String song_img_url_online) {
        this.song_img_url_online = song_img_url_online;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getToday_special() {
        return today_special;
    }

    public void setToday_special(int today_special) {
        this.today_special = today_special;
    }

    public int getPopular() {
        return popular;
    }

    public void setPopular(int popular) {
        this.popular = popular;
    }

    public int getDown_count() {
        return down_count;
    }

    public void setDown_count(int down_count) {
        this.down_count = down_count;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
