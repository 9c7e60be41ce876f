/*
 * Chooses how the app starts after launch and always ends by opening Purchase_Activity through
 * HomeScreen. When offline it waits 3 seconds and goes on. When online it requests ad consent
 * status: for users in the EEA or at an unknown location the stored or chosen consent is written
 * to the "ads_const" preference that ShareActivity reads, while other users continue straight
 * away. ContinueAdsProcess then either counts down 5 seconds and shows an app-open ad through the
 * Application object, or skips ads when the user has purchased or ads are inactive.
 */
package beats.video.music.video.maker.with.effects;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import beats.video.music.video.maker.with.effects.beatsvideo.BeatsVideo_Const;
import beats.video.music.video.maker.with.effects.beatsvideo.PrefManagerPurchase;
import beats.video.music.video.maker.with.effects.beatsvideo.Privacy_Policy_activity;
import beats.video.music.video.maker.with.effects.beatsvideo.Purchase_Activity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class SplashActivity extends AppCompatActivity {

    public static int diff;
    public static int counts;
    /**
     * Length of the ad countdown in seconds, multiplied by 1000 in createTimer; 5 gives a 5000 ms
     * timer.
     */
    private static final long COUNTER_TIME = 5;
    ProgressBar progressBar;
    PrefManagerPurchase prefManager;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    /**
     * Set when the countdown ends while the app is not in the foreground, so onResume can open the
     * next screen later.
     */
    boolean countdownEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            // Makes the status bar translucent on API 21 and above.
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_splash);

        prefManager = new PrefManagerPurchase(this);
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        editor = spref.edit();
        progressBar = findViewById(R.id.progressBar);
        // Tints the indeterminate spinner white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"),
                PorterDuff.Mode.MULTIPLY);

        if (isOnline()) {
            String[] publisherIds = {BeatsVideo_Const.PUB_ID};
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // Consent only matters in the EEA or when the location is unknown; elsewhere
                    // ads_const is left untouched, so ShareActivity keeps an earlier value or its
                    // default of 0.
                    if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            editor.putInt("ads_const", 0);
                            editor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            editor.putInt("ads_const", 1);
                            editor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            showdailog();
                        }
                    } else {
                        ContinueAdsProcess();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // When the consent lookup fails, startup continues with ads and ads_const is
                    // left unchanged.
                    ContinueAdsProcess();
                }
            });
        } else {
            ContinueWithoutAdsProcess();
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void showdailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.consent_form_beats_video);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user has to pick yes or no; neither a tap outside nor back dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LinearLayout lin_no = dialog.findViewById(R.id.lin_no);
        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        TextView policy = dialog.findViewById(R.id.txt_privacy);
        policy.setText(Html.fromHtml("<a href='" + "https://policy-site.example/privacy" + "'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        // Tapping the notice opens the in-app privacy policy screen instead of following the link
        // in the text.
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("ads_const", 0);
                // commit writes synchronously, so the choice is stored before startup continues.
                editor.commit();
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });

        lin_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("ads_const", 1);
                editor.commit();
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });
        dialog.show();
    }

    public void ContinueAdsProcess() {
        // Ads are shown only when the user has not purchased and ads are active; otherwise the
        // home screen opens immediately.
        if (!prefManager.getvalue()) {
            if (BeatsVideo_Const.isActive_adMob) {
                createTimer(COUNTER_TIME);
            } else {
                HomeScreen();
            }
        } else {
            HomeScreen();
        }
    }

    private void createTimer(long time) {
        // Counts down in 1 second steps with nothing done per tick; only onFinish acts.
        new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Application application = getApplication();
                // When the Application is not BeatsVideo_Const, no ad can be shown, so startup
                // continues at once.
                if (!(application instanceof BeatsVideo_Const)) {
                    HomeScreen();
                    return;
                }
                // While the process is at least STARTED, HomeScreen is reached through the
                // ad-complete listener. Otherwise it opens when the user comes back, in onResume.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    ((BeatsVideo_Const) application).showAdIfAvailable(
                            SplashActivity.this,
                            new BeatsVideo_Const.OnShowAdCompleteListener() {
                                @Override
                                public void onShowAdComplete() {
                                    HomeScreen();
                                }
                            });
                } else {
                    countdownEnded = true;
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the startup that was held back because the countdown ended while the app was in
        // the background.
        if (countdownEnded) {
            HomeScreen();
        }
    }

    public void ContinueWithoutAdsProcess() {
        // Offline start: a fixed 3000 ms delay on the main looper before moving on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    public void HomeScreen() {
        Intent intent;

        intent = new Intent(SplashActivity.this, Purchase_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        // Finishing the splash keeps it out of the back stack, so back from the next screen does
        // not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExitApp();
    }

    public void ExitApp() {
        // Sends the task to the background, finishes this screen and then ends the process.
        this.moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
