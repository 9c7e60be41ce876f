/*
 * Exercises MusicActivity's online library with the network on, comparing each genre page with
 * StubServer's get_beats_video_songs.php answer for its cat_id. openMusic, also called partway
 * through a test, starts a fresh MusicActivity and finds the genre ViewPager inside
 * MusicLibraryFragment; genreList then selects a page and waits until that page and its neighbours
 * have rows. The tests cover listing and tab colours, previews through
 * MusicActivity.mediaPlaybackService, downloading a song into .data/.songs with a DatabaseManager
 * record, handing it back through Constant.song, reuse of stored files, a failed download, and
 * refusal while offline.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import beats.video.music.video.maker.with.effects.Adapter.ViewPagerAdapter;
import beats.video.music.video.maker.with.effects.Const.Constant;
import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.MusicFragment.MusicLibraryFragment;

/** The music screen's online library: genre tabs, preview and using a song. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {
    /**
     * Reassigned by every openMusic call, so after a reopen partway through a test these point to
     * the new activity and its pager.
     */
    AppHost host;
    MusicActivity music;
    ViewPager genres;

    @Before
    public void openMusic() throws Exception {
        host = new AppHost();
        // Constant.song is static; it is cleared so a value left by an earlier test or run cannot
        // satisfy the hand-back checks.
        Constant.song = "";
        music = host.start(MusicActivity.class, null);
        host.step(java.time.Duration.ZERO);
        // The library is the fragment in flOnlineLibrary, and the zero step before this line
        // creates its view so the pager can be found in it.
        MusicLibraryFragment library = (MusicLibraryFragment) music.getSupportFragmentManager().findFragmentById(R.id.flOnlineLibrary);
        genres = library.getView().findViewById(R.id.viewPagerTab);
    }

    private RecyclerView genreList(int page) throws Exception {
        genres.setCurrentItem(page);
        host.step(java.time.Duration.ZERO);
        // the pages beside it load too; a preview's broadcast reaches them all
        ViewPagerAdapter pages = (ViewPagerAdapter) genres.getAdapter();
        // Waits on page - 1 to page + 1, clamped to the adapter's range: pages 0 and 1 for page 0,
        // and pages 8 and 9 for the last of ten.
        for (int i = Math.max(0, page - 1); i <= Math.min(pages.getCount() - 1, page + 1); i++) {
            RecyclerView shown = pages.getItem(i).getView().findViewById(R.id.recy_online_song);
            host.waitFor(() -> shown.getAdapter() != null && shown.getChildCount() > 0);
        }
        return pages.getItem(page).getView().findViewById(R.id.recy_online_song);
    }

    /**
     * The expected songs for a genre; cat_id is sent as a decimal string.
     */
    private static JSONArray songs(int catId) throws Exception {
        return StubServer.post("get_beats_video_songs.php", "cat_id", "" + catId);
    }

    @Test
    public void eachGenreListsItsSongsAndTabsFollowThePages() throws Exception {
        String[] names = {"Jazz", "Rock", "Hip Hop", "Disco", "Pop", "EDM", "Orchestra", "Metal", "RnB", "Techno"};
        // Page p shows the genre with cat_id p + 1.
        int[] catIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        for (int page = 0; page < names.length; page++) {
            RecyclerView list = genreList(page);
            JSONArray expected = songs(catIds[page]);
            // The genre name is the failure message, so a failure names the page that differed.
            assertEquals(names[page], expected.length(), list.getAdapter().getItemCount());
            assertEquals(expected.getJSONObject(0).getString("song_name"),
                    ((TextView) list.getChildAt(0).findViewById(R.id.tvAudioName)).getText().toString());
        }
        // The tab strip is a sibling of the pager and is found through the pager's parent.
        RecyclerView tabs = ((View) genres.getParent()).findViewById(R.id.rvMenuItem);
        tabs.getChildAt(1).performClick();
        assertEquals(1, genres.getCurrentItem());
        host.step(java.time.Duration.ZERO);
        // After the step, the selected tab's text and an unselected tab's text have different
        // colours, compared as ARGB ints.
        assertEquals(0xFF07110C, ((TextView) tabs.getChildAt(1).findViewById(R.id.tvMenuText)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) tabs.getChildAt(0).findViewById(R.id.tvMenuText)).getCurrentTextColor());
    }

    @Test
    public void everyGenrePreviewShowsItsUseButtonOnceLoadedAndASecondTapPauses() throws Exception {
        for (int page = 0; page < 10; page++) {
            RecyclerView list = genreList(page);
            String url = songs(page + 1).getJSONObject(0).getString("song_url");
            // Registers the first song's URL with the shadow player as 2000 ms long, with no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
            list.getChildAt(0).findViewById(R.id.cvMusicTap).performClick();
            // The test waits for the use button instead of stepping a fixed time, because the
            // button appears once the preview has loaded.
            host.waitFor(() -> list.getChildAt(0).findViewById(R.id.lin_use).getVisibility() == View.VISIBLE);
            assertTrue(MusicActivity.mediaPlaybackService.isPlaying());
            list.getChildAt(0).findViewById(R.id.cvMusicTap).performClick();
            host.step(java.time.Duration.ZERO);
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.lin_use).getVisibility());
            assertTrue(!MusicActivity.mediaPlaybackService.isPlaying());
        }
    }

    @Test
    public void usingASongDownloadsItOnceAndHandsItBack() throws Exception {
        RecyclerView jazz = genreList(0);
        // The song in row 1, the second Jazz song, is the one used.
        JSONObject song = songs(1).getJSONObject(1);
        DatabaseManager db = new DatabaseManager(host.app);
        jazz.getChildAt(1).findViewById(R.id.lin_use).performClick();
        // The download ends with the activity finishing, so the test waits for that.
        host.waitFor(music::isFinishing);
        File songs = new File(host.app.getExternalFilesDir(null), ".data/.songs");
        File track = new File(songs, "song2.mp3");
        File thumb = new File(songs, "song2.png");
        // The hand-back is the track path, the song name and the thumbnail path, joined by '?'.
        assertEquals(track.getPath() + "?" + song.getString("song_name") + "?" + thumb.getPath(), Constant.song);
        assertTrue(track.length() > 0 && thumb.length() > 0);
        // The download is recorded in DatabaseManager under the song's song_id.
        assertTrue(db.checkSongDownloaded(song.getInt("song_id")));

        // later, the stored files are used straight away, with no download
        Constant.song = "";
        // After a reopen, row 1 shows its use button without any preview, and one click finishes
        // the activity with no stepping at all, so no download runs.
        openMusic();
        RecyclerView again = genreList(0);
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.lin_use).getVisibility());
        again.getChildAt(1).findViewById(R.id.lin_use).performClick();
        assertTrue(music.isFinishing());
        assertEquals(track.getPath() + "?" + song.getString("song_name") + "?" + thumb.getPath(), Constant.song);

        // a song whose files the server cannot give is not recorded, and the screen stays
        openMusic();
        jazz = genreList(0);
        // The third Jazz song is used, and the test waits until its loading dialog is dismissed.
        jazz.getChildAt(2).findViewById(R.id.lin_use).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        host.waitFor(() -> !loading.isShowing());
        assertFalse(db.checkSongDownloaded(songs(1).getJSONObject(2).getInt("song_id")));
        assertFalse(music.isFinishing());

        // a song not yet downloaded needs the network
        openMusic();
        RecyclerView offline = genreList(0);
        // The network goes off only after the list has loaded, so the rows exist but row 0, never
        // downloaded, cannot be fetched.
        host.goOffline();
        Constant.song = "";
        offline.getChildAt(0).findViewById(R.id.lin_use).performClick();
        assertEquals("Please Turn On your Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constant.song);
    }
}
