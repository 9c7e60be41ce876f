/*
 * Calls the static AndroidBridge methods the scene uses to reach the app, on a UnityPlayerActivity
 * opened the way a user opens one: by tapping a theme on the home screen. openScene stores theme 7
 * already marked as downloaded with an empty bundle URL, so the tap goes straight to the scene
 * without a download. Each test then checks which screen the bridge call brings forward and what
 * the intent carries.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beats.video.music.video.maker.with.effects.Database.DatabaseManager;
import beats.video.music.video.maker.with.effects.Model.ThemeModel;
import beats.video.music.video.maker.with.effects.Model.UpdateModel;

import com.ZalneRix.BeatsVideoLib.UnityPlayerActivity;

/** The Unity scene's calls back into the app, from a scene opened on a theme as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private UnityPlayerActivity openScene(AppHost host) throws Exception {
        ThemeModel theme = new ThemeModel();
        theme.setTheme_id(7);
        theme.setTheme_name("Stored Theme");
        theme.setBundle_url_online("");
        new DatabaseManager(host.app).insertThemeInDatabase(theme);
        UpdateModel downloaded = new UpdateModel();
        // The downloaded flag is set through a separate update after the insert, as the tests in
        // this package do for stored themes.
        downloaded.setIsDownloaded(1);
        new DatabaseManager(host.app).updateThemeInDatabase(7, downloaded);
        MainActivity home = host.start(MainActivity.class, null);
        RecyclerView newest = home.findViewById(R.id.rvMenu1);
        // The home list fills some time after start, so the test waits for a row before tapping
        // the first one.
        host.waitFor(() -> newest.getChildCount() > 0);
        newest.getChildAt(0).performClick();
        host.startRequested();
        return (UnityPlayerActivity) host.foreground();
    }

    @Test
    public void selectAudioOpensTheMusicPicker() throws Exception {
        AppHost host = new AppHost();
        // The theme id is passed as a string.
        AndroidBridge.selectAudio(openScene(host), "7");
        host.startRequested();
        assertTrue(host.foreground() instanceof MusicActivity);
    }

    @Test
    public void openShareActivityShowsTheVideoAndEndsTheScene() throws Exception {
        AppHost host = new AppHost();
        UnityPlayerActivity scene = openScene(host);
        // The path must reach ShareActivity as its "videoPath" extra, and the scene must finish.
        AndroidBridge.openShareActivity(scene, "/videos/made.mp4");
        host.startRequested();
        assertTrue(scene.isFinishing());
        assertTrue(host.foreground() instanceof ShareActivity);
        assertEquals("/videos/made.mp4", host.foreground().getIntent().getStringExtra("videoPath"));
    }

    @Test
    public void openMainActivityReturnsHome() throws Exception {
        AppHost host = new AppHost();
        UnityPlayerActivity scene = openScene(host);
        // The second argument must arrive on the home screen's intent as the "reason" extra.
        AndroidBridge.openMainActivity(scene, "back");
        host.startRequested();
        assertTrue(scene.isFinishing());
        assertTrue(host.foreground() instanceof MainActivity);
        Intent intent = host.foreground().getIntent();
        assertEquals("back", intent.getStringExtra("reason"));
    }
}
