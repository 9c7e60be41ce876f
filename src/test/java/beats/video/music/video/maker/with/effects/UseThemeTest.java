/*
 * Follows a theme tap on the home screen through to the scene. A theme not yet downloaded has its
 * files fetched into a hidden ".data" folder in the external files directory, its row is marked
 * downloaded, the server's download count goes up by one, and the scene starts with extras built
 * from the stored offline paths. A theme already downloaded opens even offline, while an
 * undownloaded one tapped offline only gets a toast. A file the server cannot supply leaves the
 * theme undownloaded. HomeScreenTest's openHome and showPage bring up home and the page at index
 * LOVE.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.Model.UpdateModel;

import com.ZalneRix.BeatsVideoLib.UnityPlayerActivity;

/** Tapping a theme on the home screen: download, count, and the Unity scene. */
@RunWith(RobolectricTestRunner.class)
public class UseThemeTest {
    /**
     * The page index passed to showPage. The tests expect that page's rows to follow the category
     * 1 themes in stored order, so row 1 is the second of those themes.
     */
    private static final int LOVE = 3;

    @Test
    public void firstTapDownloadsCountsAndOpensTheScene() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = HomeScreenTest.openHome(host);
        RecyclerView love = HomeScreenTest.showPage(host, home, LOVE);
        DatabaseManager db = new DatabaseManager(host.app);
        ThemeModel theme = db.retrieveThemeByCategoryId(1).get(1);
        // The server's count is read before the tap so the increase can be checked afterwards.
        int serverCount = StubServer.theme(theme.getTheme_id()).getInt("down_count");

        love.getChildAt(1).performClick();
        host.waitFor(() -> host.foreground() instanceof UnityPlayerActivity);
        ThemeModel stored = db.retrieveThemeFromDatabase(theme.getTheme_id());
        assertEquals(1, stored.getIsDownloaded());
        File dataDir = new File(host.app.getExternalFilesDir(null), ".data");
        // The offline paths must point into the ".data" folder, and the stored files must be
        // exactly as long as the stub's originals.
        assertEquals(new File(dataDir, "theme_song2.mp3").getPath(), stored.getSong_url_offline());
        // every file is whole on disk by the time the scene opens
        assertEquals(new File("stubs/server/files/theme2.png").length(), new File(stored.getTheme_img_url_offline()).length());
        assertEquals(new File("stubs/server/files/theme2.bundle").length(), new File(stored.getBundle_url_offline()).length());
        // The count can change after the scene has opened, so it is polled. Lookup failures are
        // rethrown as AssertionError because the lambda cannot throw checked exceptions.
        host.waitFor(() -> {
            try {
                return StubServer.theme(theme.getTheme_id()).getInt("down_count") == serverCount + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Intent scene = host.foreground().getIntent();
        assertEquals("from server", scene.getStringExtra("themeType"));
        assertEquals(stored.getTheme_img_url_offline(), scene.getStringExtra("downloadedImage"));
        // audioPath joins the offline song path, the song name and the offline song image path
        // with "?" between them, for example "/d/s.mp3?Name?/d/i.png".
        assertEquals(stored.getSong_url_offline() + "?" + theme.getSong_name() + "?" + stored.getSong_img_url_offline(),
                scene.getStringExtra("audioPath"));
        // The bundle is passed as a file URL with a localhost host that wraps the offline bundle
        // path.
        assertEquals("file://localhost" + stored.getBundle_url_offline(), scene.getStringExtra("bundleUrl"));
        assertEquals(theme.getPrefab_name(), scene.getStringExtra("prefabName"));
        // No profile was saved, so the profile name passed to the scene is empty.
        assertEquals("", scene.getStringExtra("profileName"));
        assertEquals(theme.getBundle_ver(), scene.getIntExtra("bundleVer", -1));
    }

    @Test
    public void downloadedThemeOpensAtOnceAndOfflineTapIsRefused() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = HomeScreenTest.openHome(host);
        RecyclerView love = HomeScreenTest.showPage(host, home, LOVE);
        DatabaseManager db = new DatabaseManager(host.app);
        ThemeModel first = db.retrieveThemeByCategoryId(1).get(0);
        // Only the first category 1 theme is marked downloaded, with a made-up song path; the
        // second stays undownloaded.
        UpdateModel done = new UpdateModel();
        done.setIsDownloaded(1);
        done.setSong_url_offline("/stored/song.mp3");
        db.updateThemeInDatabase(first.getTheme_id(), done);

        host.goOffline();
        // Offline, the undownloaded theme in row 1 is refused with a toast and home stays in
        // front.
        love.getChildAt(1).performClick();
        host.step(java.time.Duration.ZERO);
        assertEquals("Please Turn On your Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertTrue(host.foreground() instanceof MainActivity);

        // Row 0 still opens offline because its row is marked downloaded, and its audioPath starts
        // with the stored song path.
        love.getChildAt(0).performClick();
        host.startRequested();
        assertTrue(host.foreground() instanceof UnityPlayerActivity);
        assertTrue(host.foreground().getIntent().getStringExtra("audioPath").startsWith("/stored/song.mp3?"));
    }

    @Test
    public void aRefusedFileLeavesTheThemeUndownloaded() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = HomeScreenTest.openHome(host);
        DatabaseManager db = new DatabaseManager(host.app);
        int themeId = db.retrieveThemeByCategoryId(1).get(1).getTheme_id();
        // The bundle URL is changed in the table before showPage, so the list reads the row with a
        // file the stub does not serve.
        db.getWritableDatabase().execSQL("UPDATE themes SET bundle_url_online = ? WHERE theme_id = ?",
                new Object[]{"http://themes.example/files/missing.bundle", themeId});
        RecyclerView love = HomeScreenTest.showPage(host, home, LOVE);

        love.getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closing marks the end of the attempt. The theme must stay
        // undownloaded and no scene must open.
        host.waitFor(() -> !loading.isShowing());
        assertEquals(0, db.retrieveThemeFromDatabase(themeId).getIsDownloaded());
        assertTrue(host.foreground() instanceof MainActivity);
    }
}
