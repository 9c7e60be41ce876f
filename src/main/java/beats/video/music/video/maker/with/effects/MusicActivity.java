/*
 * Shows one of two panels behind two text tabs: MusicLibraryFragment for online songs, or a
 * RecyclerView of device songs read from MediaStore. A single static MediaPlaybackService plays
 * previews for both, and the device list marks the playing row through SongListModel flags. The
 * static current field lets the static getSongDetails store the choice in Constant.song, stop
 * playback and finish this screen.
 */
package beats.video.music.video.maker.with.effects;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beats.video.music.video.maker.with.effects.Adapter.SongListAdapter;
import beats.video.music.video.maker.with.effects.Const.Constant;
import beats.video.music.video.maker.with.effects.Model.SongListModel;
import beats.video.music.video.maker.with.effects.MusicFragment.MusicLibraryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the music for the Unity scene, from the online library or the device's songs, and hands
 * the chosen song back through Constant.song.
 */
public class MusicActivity extends AppCompatActivity implements SongListAdapter.OnItemClicked {
    /**
     * Static so other classes can reach the player. Each onCreate replaces it with a new one.
     */
    public static MediaPlaybackService mediaPlaybackService;
    /**
     * Lets the static getSongDetails close the open screen, and it is null when none is open.
     */
    private static MusicActivity current;

    List<SongListModel> songList = new ArrayList<>();
    SongListAdapter songListAdapter;
    RecyclerView rvDeviceSongs;
    View flOnlineLibrary;
    TextView tvOnlineSongs, tvDeviceSongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the genre lists pause this player as soon as they are made
        mediaPlaybackService = new MediaPlaybackService(this);
        current = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // Creates the folder ahead of use, and mkdirs does nothing when the folder already exists.
        new File(getExternalFilesDir(null), ".data/.songs").mkdirs();

        rvDeviceSongs = findViewById(R.id.rvDeviceSongs);
        flOnlineLibrary = findViewById(R.id.flOnlineLibrary);
        tvOnlineSongs = findViewById(R.id.tvOnlineSongs);
        tvDeviceSongs = findViewById(R.id.tvDeviceSongs);
        // Only on first creation. After a restore the fragment manager brings back its own
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flOnlineLibrary, new MusicLibraryFragment()).commit();
        }
        songListAdapter = new SongListAdapter(this, songList, this, this);
        rvDeviceSongs.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceSongs.setAdapter(songListAdapter);
        // The online panel shows first.
        showOnline(true);

        tvOnlineSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnline(true);
            }
        });
        tvDeviceSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any online preview before the device list appears. The list is re-read on
                // every tap.
                pauseMediaPlayer();
                loadDeviceSongs();
                showOnline(false);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows exactly one of the two panels and colours the active tab colorAccent and the other
     * textSecondary.
     */
    private void showOnline(boolean online) {
        flOnlineLibrary.setVisibility(online ? View.VISIBLE : View.GONE);
        rvDeviceSongs.setVisibility(online ? View.GONE : View.VISIBLE);
        tvOnlineSongs.setTextColor(getResources().getColor(online ? R.color.colorAccent : R.color.textSecondary));
        tvDeviceSongs.setTextColor(getResources().getColor(online ? R.color.textSecondary : R.color.colorAccent));
    }

    private void loadDeviceSongs() {
        // Clears the list first, so repeated taps rebuild it instead of adding duplicates.
        songList.clear();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // Sorted by title. The column order in projection fixes the indices 0, 1 and 2 read below,
        // and a null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(2);
                // coverArt may return null, which SongListModel accepts.
                songList.add(new SongListModel(cursor.getString(0), cursor.getLong(1), data, coverArt(data)));
            }
            cursor.close();
        }
        songListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the file has no embedded picture, cannot be opened or its bytes do not
     * decode. The retriever is released in every case, and any error from release is ignored.
     */
    private static Bitmap coverArt(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onItemClick(int position, int play) {
        SongListModel song = songList.get(position);
        if (play == 1) {
            mediaPlaybackService.pause();
            song.setPlaying(false);
        } else {
            // The path doubles as the uri. A local path has no "://", so MediaPlaybackService
            // sends no LOAD_COMPLETE for device songs.
            mediaPlaybackService.init(Uri.fromFile(new File(song.getData())), true, song.getData());
            for (SongListModel other : songList) {
                other.setPlaying(other == song);
            }
        }
        songListAdapter.notifyDataSetChanged();
    }

    /**
     * Needs onCreate to have run first, because before that mediaPlaybackService is null and the
     * call throws.
     */
    public static void pauseMediaPlayer() {
        mediaPlaybackService.pause();
    }

    /**
     * Hands the chosen song to the Unity scene, as the theme screens hand theirs: path, name and
     * thumbnail joined by "?", then closes the music screen.
     */
    public static void getSongDetails(String songName, String songPath, String thumbPath) {
        // For name Tune, path /a/t.mp3 and thumb /a/t.jpg this gives "/a/t.mp3?Tune?/a/t.jpg".
        Constant.song = songPath + "?" + songName + "?" + thumbPath;
        pauseMediaPlayer();
        // When no music screen is open, only the song is stored and playback paused.
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onDestroy() {
        pauseMediaPlayer();
        // Cleared only if it still points here, so a newer screen created before this one is
        // destroyed keeps its reference.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
