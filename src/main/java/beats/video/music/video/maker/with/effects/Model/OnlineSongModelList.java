/*
 * Each song's data lives in instance fields with a getter and setter each. The static arrCardsItem
 * is a single list shared by the whole process.
 */
package beats.video.music.video.maker.with.effects.Model;

import java.util.ArrayList;

/**
 * One song of the online library. arrCardsItem holds the list that a genre tab showed last.
 */
public class OnlineSongModelList {
    /**
     * Static, so every instance and every caller see the same list. It starts empty rather than
     * null.
     */
    private static ArrayList<OnlineSongModelList> arrCardsItem = new ArrayList<>();
    private int id;
    private String song_name;
    private String song_url_online;
    /**
     * Each URL comes in an online and an offline form that are set and read separately, and
     * nothing here chooses between them.
     */
    private String song_url_offline;
    private String song_thumb_url_online;
    private String song_thumb_url_offline;
    private int cat_id;
    /**
     * isDownloaded and isPlaying are ints rather than booleans, and the class puts no range on
     * them.
     */
    private int isDownloaded;
    private int isPlaying;

    public static void setArrCardsItem(ArrayList<OnlineSongModelList> arrCardsItem) {
        // Keeps the caller's list by reference without copying, so the caller's later changes show
        // here. Passing null replaces the list with null.
        OnlineSongModelList.arrCardsItem = arrCardsItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        // The setters store values as given and check nothing, so null is accepted for every
        // String field.
        this.id = id;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSong_url_online() {
        return song_url_online;
    }

    public void setSong_url_online(String song_url_online) {
        this.song_url_online = song_url_online;
    }

    public String getSong_url_offline() {
        return song_url_offline;
    }

    public void setSong_url_offline(String song_url_offline) {
        this.song_url_offline = song_url_offline;
    }

    public String getSong_thumb_url_online() {
        return song_thumb_url_online;
    }

    public void setSong_thumb_url_online(String song_thumb_url_online) {
        this.song_thumb_url_online = song_thumb_url_online;
    }

    public String getSong_thumb_url_offline() {
        return song_thumb_url_offline;
    }

    public void setSong_thumb_url_offline(String song_thumb_url_offline) {
        this.song_thumb_url_offline = song_thumb_url_offline;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
    }
}
