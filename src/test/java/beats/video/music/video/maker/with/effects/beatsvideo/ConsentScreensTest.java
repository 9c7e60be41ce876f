/*
 * Sets up the privacy-policy and consent-change screens under Robolectric, then checks the page
 * the web view loads and the value each consent button writes to shared preferences before its
 * screen closes.
 */
package beats.video.music.video.maker.with.effects.beatsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beats.video.music.video.maker.with.effects.R;

@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {

    @Test
    public void privacyPolicyShowsThePolicyPage() {
        Privacy_Policy_activity policy = Robolectric.setupActivity(Privacy_Policy_activity.class);
        WebView webView = policy.findViewById(R.id.webView);
        // Robolectric's shadow records the URL passed to the web view's last load call, and the
        // test compares against that.
        assertEquals("https://policy-site.example/privacy", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void changeConsentStoresEachChoiceAndCloses() {
        ChangeConsent_Activity change = Robolectric.setupActivity(ChangeConsent_Activity.class);
        change.findViewById(R.id.lin_no).performClick();
        // With a default of -1, the check fails if the click stored nothing under the key.
        assertEquals(1, change.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1));
        assertTrue(change.isFinishing());

        // The first screen is already finishing, so a fresh one is set up. Its click writes the
        // same key, overwriting the earlier 1 with 0.
        change = Robolectric.setupActivity(ChangeConsent_Activity.class);
        change.findViewById(R.id.lin_yes).performClick();
        assertEquals(0, change.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1));
        assertTrue(change.isFinishing());
    }
}
