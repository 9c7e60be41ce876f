package beats.video.music.video.maker.with.effects;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * The music screen's one player. Once an online song is prepared it tells the genre lists through
 * LOAD_COMPLETE, so the playing row can show its use button. A device song is in no genre list,
 * so they are not told of it.
 */
public class MediaPlaybackService {
    public static final String LOAD_COMPLETE = "com.example.musicplayer.MediaPlaynackService.LOAD_COMPLETE";
    private final Context context;
    private MediaPlayer mediaPlayer;

    public MediaPlaybackService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Plays path, a URL or a file; uri names the same song.
     */
    public void init(Uri uri, final boolean playWhenReady, final String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            Log.e("MediaPlaybackService", "cannot play " + uri, e);
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playWhenReady) {
                    mp.start();
                }
                if (path.contains("://")) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOAD_COMPLETE));
                }
            }
        });
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
