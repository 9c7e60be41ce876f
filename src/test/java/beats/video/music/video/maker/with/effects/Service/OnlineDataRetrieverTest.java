/*
 * Runs the OnlineDataRetriever service against the stub server and checks which themes it writes
 * into the local database. runSync starts the service with one start command and waits until the
 * service stops itself, which the tests treat as the end of the sync. The tests then compare the
 * database with what StubServer returns from the same endpoints. When offline, the service is
 * expected to show a toast and stop without writing any themes.
 */
package beats.video.music.video.maker.with.effects.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import beats.video.music.video.maker.with.effects.AppHost;
import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineDataRetrieverTest {

    private OnlineDataRetriever runSync(AppHost host) throws Exception {
        // The arguments to startCommand are the flags (0) and the start id (1).
        OnlineDataRetriever service = Robolectric.buildService(OnlineDataRetriever.class).create().startCommand(0, 1).get();
        host.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void firstSyncStoresEveryThemeThenStops() throws Exception {
        AppHost host = new AppHost();
        runSync(host);
        JSONArray server = StubServer.post("get_beats_video_themes.php");
        DatabaseManager db = new DatabaseManager(host.app);
        // After a first sync every server theme is stored. The last one is checked field by field,
        // is stored as not downloaded, an unknown id gives null, and the popular list has as many
        // entries as the popular endpoint returns.
        assertEquals(server.length(), db.getTotalThemesCount());
        JSONObject last = server.getJSONObject(server.length() - 1);
        ThemeModel stored = db.retrieveThemeFromDatabase(last.getInt("theme_id"));
        assertEquals(last.getString("theme_name"), stored.getTheme_name());
        assertEquals(last.getString("bundle_url"), stored.getBundle_url_online());
        assertEquals(last.getInt("cat_id"), stored.getCategory_id());
        assertEquals(0, stored.getIsDownloaded());
        assertNull(db.retrieveThemeFromDatabase(-1));
        assertEquals(StubServer.post("get_popular_themes.php").length(), db.retrievePopular().size());
    }

    @Test
    public void laterSyncAppendsOnlyNewThemesAndRefreshesCounts() throws Exception {
        AppHost host = new AppHost();
        JSONArray server = StubServer.post("get_beats_video_themes.php");
        DatabaseManager db = new DatabaseManager(host.app);
        // Every theme except the last four is stored in advance with only its id and a marker
        // name. For example, with ten server themes the first six are stored, and the sync must
        // add only the remaining four to reach ten.
        int stored = server.length() - 4;
        for (int i = 0; i < stored; i++) {
            ThemeModel old = new ThemeModel();
            old.setTheme_id(server.getJSONObject(i).getInt("theme_id"));
            old.setTheme_name("kept name " + i);
            db.insertThemeInDatabase(old);
        }
        runSync(host);
        assertEquals(server.length(), db.getTotalThemesCount());
        JSONObject first = server.getJSONObject(0);
        ThemeModel kept = db.retrieveThemeFromDatabase(first.getInt("theme_id"));
        // A theme that was already stored keeps its local name, but its download count and
        // today-special flag are refreshed from the server.
        assertEquals("kept name 0", kept.getTheme_name());
        assertEquals(first.getInt("down_count"), kept.getDown_count());
        assertEquals(first.getInt("today_special"), kept.getToday_special());
        // Index stored is the first theme that was not stored in advance, so its name must come
        // from the server.
        JSONObject added = server.getJSONObject(stored);
        assertEquals(added.getString("theme_name"), db.retrieveThemeFromDatabase(added.getInt("theme_id")).getTheme_name());
    }

    @Test
    public void offlineStartsNoTaskAndSaysSo() throws Exception {
        AppHost host = new AppHost();
        host.goOffline();
        // The service is built directly rather than through runSync, because here it should
        // already have stopped after one second, not after an open-ended wait.
        OnlineDataRetriever service = Robolectric.buildService(OnlineDataRetriever.class).create().startCommand(0, 1).get();
        host.step(java.time.Duration.ofSeconds(1));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DatabaseManager(host.app).getTotalThemesCount());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
