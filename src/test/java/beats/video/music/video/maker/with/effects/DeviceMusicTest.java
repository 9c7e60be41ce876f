/*
 * Drives MusicActivity's device-song tab under Robolectric with the network off. Each song is put
 * into MediaStore through AppHost and backed by a real file of silent frames from Mp3Fixture, and
 * its length is registered with the shadow MediaMetadataRetriever and ShadowMediaPlayer so that
 * both the list and playback see it. The tests check the listing, the preview toggle on
 * MusicActivity.mediaPlaybackService, the refusal of a 30 s song, the RangeSeekBar cutter and the
 * file it writes, a cut that fails, and a stray load broadcast, all starting from the device tab
 * that openDeviceSongs opens.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import beats.video.music.video.maker.with.effects.Const.Constant;
import beats.video.music.video.maker.with.effects.seekbar.RangeSeekBar;

/** The device's songs, with no connection: the list, preview, the 30 s rule and the cutter. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMusicTest {
    /**
     * Created anew in openDeviceSongs before every test, so each test works on its own media store
     * and network state.
     */
    AppHost host;
    MusicActivity music;
    RecyclerView list;

    /** Puts a song in MediaStore and its file on the device, as the device would have them. */
    private String addSong(String title, int seconds) throws Exception {
        // Lengths are given in whole seconds and stored in milliseconds: for 100 s, DURATION
        // becomes 100000 and the file gets framesFor(100) = 100 * 32000 / 1152 = 2777 frames,
        // since integer division drops the remainder.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        // The row is inserted first so that fileOf can return the path the store assigned; the MP3
        // is then written at that path.
        String path = host.fileOf(host.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)).getPath();
        Mp3Fixture.write(new File(path), Mp3Fixture.framesFor(seconds));
        String duration = "" + seconds * 1000;
        // The length is registered under both the plain path and the file Uri, so the retriever
        // finds it whichever of the two forms it is given.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(host.app, Uri.fromFile(new File(path))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        // MediaInfo gives the shadow player the length in ms and a preparation delay of 0, so a
        // preview can start as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return path;
    }

    /**
     * Both songs are added before the activity starts, so its query of the device already includes
     * them; the tests expect Long Song in row 0 and Short Song in row 1.
     */
    @Before
    public void openDeviceSongs() throws Exception {
        host = new AppHost();
        addSong("Long Song", 100);
        addSong("Short Song", 30);
        // offline, as a user who turns to the device's songs often is: the genre lists stay empty
        host.goOffline();
        music = host.start(MusicActivity.class, null);
        // A zero step after the tab click runs the posted work, so the RecyclerView has laid out
        // its rows before list is read.
        music.findViewById(R.id.tvDeviceSongs).performClick();
        host.step(Duration.ZERO);
        list = music.findViewById(R.id.rvDeviceSongs);
    }

    /**
     * Works by child position among the laid-out rows, which matches adapter position here because
     * every row fits on screen.
     */
    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void songsAreListedPlayedPausedAndShortOnesRefused() throws Exception {
        assertEquals(2, list.getChildCount());
        assertEquals("Long Song", ((TextView) row(0, R.id.tvAudioName)).getText().toString());
        // The duration column shows the raw millisecond value from MediaStore, 100 * 1000.
        assertEquals("100000", ((TextView) row(0, R.id.tvDuration)).getText().toString());

        // A 10 ms step is enough to start the preview, since the song was registered with no
        // preparation delay.
        row(1, R.id.cvMusicTap).performClick();
        host.step(Duration.ofMillis(10));
        assertTrue(MusicActivity.mediaPlaybackService.isPlaying());
        // Only the row that is playing shows its use button.
        assertEquals(View.VISIBLE, row(1, R.id.lin_use).getVisibility());
        assertEquals(View.INVISIBLE, row(0, R.id.lin_use).getVisibility());
        // A second tap on the same row pauses the preview and hides the button again.
        row(1, R.id.cvMusicTap).performClick();
        host.step(Duration.ZERO);
        assertFalse(MusicActivity.mediaPlaybackService.isPlaying());
        assertEquals(View.INVISIBLE, row(1, R.id.lin_use).getVisibility());

        // The preview is started again so that the use button is shown before it is clicked.
        row(1, R.id.cvMusicTap).performClick();
        host.step(Duration.ZERO);
        row(1, R.id.lin_use).performClick();
        // A 30 s song is refused with a toast alone; the check passes when there is no dialog at
        // all or when the latest one is not showing.
        assertEquals("Select Minimum 30 Second Music", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private void drag(RangeSeekBar bar, float fromX, float toX) {
        // Sends a down, 40 evenly spaced moves and an up, all at y = 10; the move at step s is at
        // fromX + (toX - fromX) * s / 40, so a drag from 0 to 400 px advances 10 px per event.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        // a finger moves a few pixels at a time
        for (int step = 1; step <= 40; step++) {
            float x = fromX + (toX - fromX) * step / 40;
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + step, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void cutterKeepsAThirtySecondWindowAndCutsItAsANewMp3() throws Exception {
        // Long Song is previewed first so its use button is shown, and the 100 ms step lets the
        // cutter dialog open.
        row(0, R.id.cvMusicTap).performClick();
        host.step(Duration.ZERO);
        row(0, R.id.lin_use).performClick();
        host.step(Duration.ofMillis(100));
        Dialog cutter = ShadowDialog.getLatestDialog();
        RangeSeekBar bar = cutter.findViewById(R.id.rangeSeekBar);
        // The window opens at 0 to 30 s of the 100 s song, and the end label reads 30 s.
        assertEquals(0, bar.leftSB.getProgress(), 0);
        assertEquals(30, bar.rightSB.getProgress(), 0);
        assertEquals("00 : 30", ((TextView) cutter.findViewById(R.id.textMax1)).getText().toString());

        // The bar must already be laid out, or the drags below would cover no width.
        int width = bar.getWidth();
        assertTrue(width > 0);
        // the left thumb to the middle carries the right one 30 s ahead
        drag(bar, 0, width / 2f);
        float left = bar.leftSB.getProgress();
        // Half the width is about the middle of 100 s, so the left thumb lands between 40 and 60
        // and the right thumb sits exactly 30 s later.
        assertTrue(left > 40 && left < 60);
        assertEquals(left + 30, bar.rightSB.getProgress(), 0.001);
        // the left thumb near the end snaps the window to the last 30 s
        drag(bar, width / 2f, width);
        // The right thumb cannot pass 100 s, so pulling the left thumb to the end leaves a window
        // of 70 to 100.
        assertEquals(70, bar.leftSB.getProgress(), 0);
        assertEquals(100, bar.rightSB.getProgress(), 0);
        // the right thumb to the start snaps the window to the first 30 s
        drag(bar, width, 0);
        assertEquals(0, bar.leftSB.getProgress(), 0);
        assertEquals(30, bar.rightSB.getProgress(), 0);
        // A last drag to a fifth of the width puts the start near 20 s; that value is read back to
        // work out the expected file size.
        drag(bar, 0, width * 0.2f);
        float start = bar.leftSB.getProgress();

        // Cutting dismisses the dialog and finishes MusicActivity; two seconds of stepping let
        // that work complete.
        cutter.findViewById(R.id.btnCut).performClick();
        host.step(Duration.ofSeconds(2));
        assertFalse(cutter.isShowing());
        assertTrue(music.isFinishing());
        // Constant.song holds path, title and an empty part, joined by '?', so the path is
        // everything before the first '?'.
        String path = Constant.song.substring(0, Constant.song.indexOf('?'));
        assertTrue(Constant.song.endsWith("?Long Song?"));
        File cut = new File(path);
        // The cut goes to .data/.songs under the app's external files dir, the same folder the
        // online downloads use.
        assertEquals(new File(host.app.getExternalFilesDir(null), ".data/.songs"), cut.getParentFile());
        // The expected size is whole frames between the rounded start and end frames: a start of
        // 20 s gives 640000 / 1152 + 0.5 = 556.05, so frame 556, and 50 s gives 1389.39, so frame
        // 1389, making 833 frames * 576 = 479808 bytes with no ID3 tag.
        int startFrame = (int) (start * Mp3Fixture.SAMPLE_RATE / Mp3Fixture.SAMPLES_PER_FRAME + 0.5);
        int endFrame = (int) ((start + 30) * Mp3Fixture.SAMPLE_RATE / Mp3Fixture.SAMPLES_PER_FRAME + 0.5);
        assertEquals((long) (endFrame - startFrame) * Mp3Fixture.FRAME_BYTES, cut.length());
    }

    @Test
    public void aSongThatCannotBeCutKeepsTheCutterOpen() throws Exception {
        // Constant.song is static and keeps earlier tests' values, so it is cleared to make the
        // final check meaningful.
        Constant.song = "";
        String path = addSong("Not An Mp3", 60);
        // The file is replaced by 4096 zero bytes after addSong, so MediaStore and the shadows
        // still report 60 s, but the file holds no MP3 frames.
        java.nio.file.Files.write(new File(path).toPath(), new byte[4096]);
        // The device tab is clicked again so the list is queried anew and includes the new song.
        music.findViewById(R.id.tvDeviceSongs).performClick();
        host.step(Duration.ZERO);
        int row = 0;
        // The new row is found by its title instead of by a fixed position.
        while (!((TextView) row(row, R.id.tvAudioName)).getText().toString().equals("Not An Mp3")) {
            row++;
        }
        row(row, R.id.lin_use).performClick();
        host.step(Duration.ofMillis(100));
        Dialog cutter = ShadowDialog.getLatestDialog();
        cutter.findViewById(R.id.btnCut).performClick();
        host.step(Duration.ofSeconds(2));
        // A failed cut shows a toast, keeps the cutter showing and hands no song back through
        // Constant.song.
        assertEquals("This song could not be cut", ShadowToast.getTextOfLatestToast());
        assertTrue(cutter.isShowing());
        assertEquals("", Constant.song);
    }

    @Test
    public void aLoadNoticeBeforeTheGenreListsLoadIsIgnored() throws Exception {
        // as MediaPlaybackService sends it once an online song is ready
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.example.musicplayer.MediaPlaynackService.LOAD_COMPLETE"));
        // The genre lists are never loaded while offline, so this notice must not finish the
        // activity.
        host.step(Duration.ZERO);
        assertFalse(music.isFinishing());
    }
}
