package beats.video.music.video.maker.with.effects.beatsvideo;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The application: the ad unit ids, the ads switch, and the ad that SplashActivity shows before it
 * moves on.
 */
public class BeatsVideo_Const extends Application {
    // placeholder ids: the ads stand-in serves no ads
    public static final String PUB_ID = "pub-0000000000000000";
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";
    public static boolean isActive_adMob = true;

    private InterstitialAd loadedAd;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadAd();
    }

    private void loadAd() {
        InterstitialAd.load(this, INTRESTITIAL_AD_PUB_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loadedAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadedAd = null;
            }
        });
    }

    /**
     * Shows the loaded ad and calls the listener once it is closed, or at once when no ad is loaded.
     */
    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener listener) {
        if (loadedAd == null) {
            listener.onShowAdComplete();
            loadAd();
            return;
        }
        loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadedAd = null;
                listener.onShowAdComplete();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                loadedAd = null;
                listener.onShowAdComplete();
                loadAd();
            }
        });
        loadedAd.show(activity);
    }
}
