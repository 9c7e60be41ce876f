package beats.video.music.video.maker.with.effects.Model;

import android.graphics.Bitmap;

/**
 * A song on the device: title, duration as MediaStore gives it (ms), file path, cover art (null
 * when the file has none) and whether it is the one playing.
 */
public class SongListModel {
    private String title;
    private long duration;
    private String data;
    private Bitmap bitmap;
    private boolean playing;

    public SongListModel(String title, long duration, String data, Bitmap bitmap) {
        this.title = title;
        this.duration = duration;
        this.data = data;
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
