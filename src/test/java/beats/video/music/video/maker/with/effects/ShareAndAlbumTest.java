/*
 * Covers ShareActivity, which previews the single video named by the "videoPath" extra, and
 * MyAlbumActivity, which lists the videos found in two "Beats Video" folders. The test videos are
 * empty files, because the preview's player is given its duration through ShadowMediaPlayer media
 * info. The album's stored video count is read back from the "beats_video_profile" preferences.
 * Dialogs, toasts and started intents are read through Robolectric shadows, and host.step follows
 * any click whose effect the tests expect only after queued work has run.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The share screen and the album of made videos. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAlbumTest {
    AppHost host;
    File downloads;
    File made;

    @Before
    public void folders() throws Exception {
        host = new AppHost();
        // The album is expected to list from both folders: one under the public Downloads
        // directory and one at the root of external storage.
        downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Beats Video");
        made = new File(Environment.getExternalStorageDirectory(), "Beats Video");
    }

    private File video(File dir, String name) throws Exception {
        // The folder is created first because createNewFile needs an existing parent; the
        // assertion fails the test if the file could not be created or already exists.
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private void longPress(View view) throws Exception {
        // DOWN and UP share the same down time. The clock moves 100 ms past the long-press timeout
        // in between, so the long press fires before the finger lifts; for a 400 ms timeout the
        // step would be 500 ms.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.step(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        host.step(Duration.ZERO);
    }

    private int storedVideoCount() {
        // The default of -1 tells "never written" apart from a stored count of zero.
        return host.app.getSharedPreferences("beats_video_profile", 0).getInt("video_count", -1);
    }

    @Test
    public void shareScreenPlaysSharesRatesAndLeaves() throws Exception {
        String path = video(downloads, "clip.mp4").getPath();
        ShareActivity share = host.start(ShareActivity.class, new Intent().putExtra("videoPath", path));
        VideoView preview = share.findViewById(R.id.videoPreview);
        ShadowVideoView video = shadowOf(preview);
        assertEquals(path, video.getVideoPath());
        // A 65000 ms duration is registered for the path, and the prepared listener is called by
        // hand with a player that reports it. 65000 ms is 65 s, which is one minute and five
        // seconds, shown as "1:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        video.getOnPreparedListener().onPrepared(player);
        assertEquals("1:05", ((TextView) share.findViewById(R.id.tvDuration)).getText().toString());

        View controls = share.findViewById(R.id.rlSb);
        // The first tap on the play area only shows the controls. The second starts playback and
        // hides them as INVISIBLE, which keeps their space in the layout.
        share.findViewById(R.id.rlPlay).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        share.findViewById(R.id.rlPlay).performClick();
        assertTrue(preview.isPlaying());
        assertEquals(View.INVISIBLE, controls.getVisibility());
        share.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(preview.isPlaying());
        SeekBar seekBar = share.findViewById(R.id.sbVideo);
        seekBar.setProgress(30000);
        // setProgress on its own reports fromUser as false, so the listener is called by hand with
        // true, as a drag would report it; the preview must then seek to 30000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        assertEquals(30000, preview.getCurrentPosition());

        share.findViewById(R.id.ivMore).performClick();
        // The more button is expected to have the media scanner scan the video's path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        // When playback ends a rate dialog appears. Online, its yes button starts an ACTION_VIEW
        // intent; offline, the same tap shows a toast instead.
        video.getOnCompletionListener().onCompletion(player);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.lin_rate_yes).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.app).getNextStartedActivity().getAction());
        host.goOffline();
        video.getOnCompletionListener().onCompletion(player);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_rate_yes).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        // The next button finishes the share screen and returns home. The back button of a second
        // instance leads to the album.
        share.findViewById(R.id.linnext).performClick();
        host.startRequested();
        assertTrue(share.isFinishing());
        assertTrue(host.foreground() instanceof MainActivity);

        ShareActivity again = host.start(ShareActivity.class, new Intent().putExtra("videoPath", path));
        again.findViewById(R.id.lin_Back).performClick();
        host.startRequested();
        assertTrue(host.foreground() instanceof MyAlbumActivity);
    }

    @Test
    public void turningTheScreenWhilePlayingEndsTheOldScreensProgressLoop() throws Exception {
        String path = video(downloads, "clip.mp4").getPath();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("videoPath", path)).setup();
        ShareActivity share = controller.get();
        share.findViewById(R.id.rlPlay).performClick();
        share.findViewById(R.id.rlPlay).performClick();
        // Playback posts timerRunnable on the screen's handler. After recreate, the old instance
        // must have removed it, or the callback would keep updating a destroyed screen.
        assertTrue(share.handler.hasCallbacks(share.timerRunnable));
        controller.recreate();
        assertFalse(share.handler.hasCallbacks(share.timerRunnable));
    }

    @Test
    public void emptyAlbumSaysSo() {
        MyAlbumActivity album = host.start(MyAlbumActivity.class, null);
        assertEquals(View.VISIBLE, album.findViewById(R.id.llNoVideoLayout).getVisibility());
        // With no videos the empty layout shows, and a count of 0 is written rather than left
        // unset.
        assertEquals(0, storedVideoCount());
    }

    @Test
    public void albumListsOpensAndDeletesVideos() throws Exception {
        File first = video(downloads, "a.mp4");
        video(downloads, "notes.txt");
        // The expected count of 2 means the .txt file is skipped and the upper-case .MP4 file is
        // listed.
        File second = video(made, "b.MP4");
        MyAlbumActivity album = host.start(MyAlbumActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.rvAlbumList);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, storedVideoCount());
        View cell = grid.getChildAt(0);
        // Cells are 150 dp tall, converted to pixels with the display density: at density 1.5 that
        // is 225 px.
        assertEquals(Math.round(150 * host.app.getResources().getDisplayMetrics().density), cell.getHeight());
        // The thumbnail is set some time after the cell appears, so the test polls until the
        // drawable is present.
        host.waitFor(() -> ((ImageView) cell.findViewById(R.id.ivAlbumItem)).getDrawable() != null);

        // Row 1 is the video from the second folder, so Downloads entries are expected to come
        // first.
        grid.getChildAt(1).findViewById(R.id.ivAlbumItem).performClick();
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(second.getPath(), open.getStringExtra("videoPath"));

        grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Deleting a single video needs the confirm dialog's yes; the file is removed and the list
        // shrinks to one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        host.step(Duration.ZERO);
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void selectionModeTogglesDeletesAndBackClearsIt() throws Exception {
        video(downloads, "a.mp4");
        video(downloads, "b.mp4");
        video(downloads, "c.mp4");
        MyAlbumActivity album = host.start(MyAlbumActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.rvAlbumList);
        View delete = album.findViewById(R.id.ivMultipleDelete);

        // A long press enters selection mode: the bulk-delete button appears and each cell's own
        // delete button is hidden.
        longPress(grid.getChildAt(0).findViewById(R.id.ivAlbumItem));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.btnDelete).getVisibility());
        // Tapping the only selected item deselects it, which ends selection mode, and no video is
        // opened.
        grid.getChildAt(0).findViewById(R.id.ivAlbumItem).performClick();
        host.step(Duration.ZERO);
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());

        longPress(grid.getChildAt(0).findViewById(R.id.ivAlbumItem));
        grid.getChildAt(2).findViewById(R.id.ivAlbumItem).performClick();
        host.step(Duration.ZERO);
        // Back during selection clears the selection instead of leaving the screen.
        album.onBackPressed();
        host.step(Duration.ZERO);
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.rlSelectedLayout).getVisibility());
        assertFalse(album.isFinishing());

        longPress(grid.getChildAt(0).findViewById(R.id.ivAlbumItem));
        grid.getChildAt(2).findViewById(R.id.ivAlbumItem).performClick();
        host.step(Duration.ZERO);
        // The paths are read from the model list before deleting, because the delete removes those
        // entries. Items 0 and 2 are selected, so only item 1 survives and the stored count
        // becomes 1.
        File kept = new File(album.myAlbumModelList.get(1).getFilePath());
        File gone0 = new File(album.myAlbumModelList.get(0).getFilePath());
        File gone2 = new File(album.myAlbumModelList.get(2).getFilePath());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        host.step(Duration.ZERO);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(kept.exists());
        assertFalse(gone0.exists() || gone2.exists());
        assertEquals(1, storedVideoCount());
    }
}
