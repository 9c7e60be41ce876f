/*
 * Shows the consent form and links the privacy policy. A tap on either answer becomes one stored
 * int, and then the activity closes; nothing is returned to the caller.
 */
package beats.video.music.video.maker.with.effects.beatsvideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import beats.video.music.video.maker.with.effects.R;

/**
 * Asks again between personalised (ads_const 0) and non-personalised (ads_const 1) ads, stores the
 * answer in "pref_ads" as SplashActivity does, then closes.
 */
public class ChangeConsent_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_form_beats_video);
        TextView policy = findViewById(R.id.txt_privacy);
        // The policy text is built as an HTML link, but the tap is handled by the listener below,
        // which opens Privacy_Policy_activity inside the app.
        policy.setText(Html.fromHtml("<a href='" + Privacy_Policy_activity.POLICY_URL + "'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChangeConsent_Activity.this, Privacy_Policy_activity.class));
            }
        });
        findViewById(R.id.lin_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChoice(0);
            }
        });
        findViewById(R.id.lin_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChoice(1);
            }
        });
    }

    /**
     * commit() writes synchronously, so the choice is on disk before finish() closes the screen
     * and whatever reads "pref_ads" next sees it; a repeated tap just overwrites the same key.
     */
    private void saveChoice(int adsConst) {
        SharedPreferences.Editor editor = getSharedPreferences("pref_ads", MODE_PRIVATE).edit();
        editor.putInt("ads_const", adsConst);
        editor.commit();
        finish();
    }
}
