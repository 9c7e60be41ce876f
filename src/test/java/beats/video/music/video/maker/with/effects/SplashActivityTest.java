/*
 * Checks the splash screen's route to Purchase_Activity. Online, a consent dialog asks about
 * personalised ads, the answer is stored as "ads_const" in the "pref_ads" preferences (0 for yes,
 * 1 for no), and a countdown then opens the purchase screen. Offline, no dialog appears and the
 * purchase screen follows after about three seconds. launchToConsent starts the splash and runs
 * pending work once, so the dialog is showing before a test taps it.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import beats.video.music.video.maker.with.effects.beatsvideo.Privacy_Policy_activity;
import beats.video.music.video.maker.with.effects.beatsvideo.Purchase_Activity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Dialog launchToConsent(AppHost host) throws Exception {
        host.start(SplashActivity.class, null);
        host.step(Duration.ZERO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void consentYesStoresPersonalisedThenPurchaseOpensAfterCountdown() throws Exception {
        AppHost host = new AppHost();
        launchToConsent(host).findViewById(R.id.lin_yes).performClick();
        assertEquals(0, host.app.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1));
        // After yes, the splash is still in front at 4 s and the purchase screen is in front by 6
        // s, so the switch lands in between.
        host.step(Duration.ofSeconds(4));
        assertTrue(host.foreground() instanceof SplashActivity);
        host.step(Duration.ofSeconds(2));
        assertTrue(host.foreground() instanceof Purchase_Activity);
    }

    @Test
    public void countdownEndingInTheBackgroundGoesOnOnReturn() throws Exception {
        AppHost host = new AppHost();
        // The splash is built through a controller so it can be paused, stopped and restarted. It
        // is added to host.activities by hand so that foreground() can see it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        host.activities.add(splash.get());
        host.step(Duration.ZERO);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        splash.pause().stop();
        // The countdown runs out while the screen is stopped. The screen must wait and move on
        // only after it is resumed.
        host.step(Duration.ofSeconds(6));
        assertTrue(host.foreground() instanceof SplashActivity);
        splash.restart().resume();
        host.step(Duration.ZERO);
        assertTrue(host.foreground() instanceof Purchase_Activity);
    }

    @Test
    public void consentNoStoresNonPersonalised() throws Exception {
        AppHost host = new AppHost();
        Dialog consent = launchToConsent(host);
        // back does not put the choice aside
        consent.onBackPressed();
        // The dialog is still showing after back, so a choice must be made through one of its
        // buttons.
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.lin_no).performClick();
        assertEquals(1, host.app.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1));
    }

    @Test
    public void policyLinkOpensPrivacyPolicy() throws Exception {
        AppHost host = new AppHost();
        launchToConsent(host).findViewById(R.id.txt_privacy).performClick();
        host.startRequested();
        assertTrue(host.foreground() instanceof Privacy_Policy_activity);
    }

    @Test
    public void offlineSkipsConsentAndGoesOnAfterThreeSeconds() throws Exception {
        AppHost host = new AppHost();
        host.goOffline();
        host.start(SplashActivity.class, null);
        // At 2.9 s there is still no dialog and no switch; by 3.1 s the purchase screen is in
        // front.
        host.step(Duration.ofMillis(2900));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(host.foreground() instanceof SplashActivity);
        host.step(Duration.ofMillis(200));
        assertTrue(host.foreground() instanceof Purchase_Activity);
    }
}
