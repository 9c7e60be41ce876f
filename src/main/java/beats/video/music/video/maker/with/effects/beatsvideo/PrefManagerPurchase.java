/*
 * Wraps one boolean in a private preferences file; getvalue reads it with false as the default
 * when nothing was stored.
 */
package beats.video.music.video.maker.with.effects.beatsvideo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad-free purchase flag: false until Purchase_Activity records a completed purchase.
 */
public class PrefManagerPurchase {
    private static final String PREF_NAME = "beats_video_purchase";
    private static final String KEY_PURCHASED = "purchased";
    SharedPreferences pref;

    public PrefManagerPurchase(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getvalue() {
        return pref.getBoolean(KEY_PURCHASED, false);
    }

    public void setvalue(boolean purchased) {
        // apply() saves in the background, but a getvalue right after it already sees the new
        // value in memory.
        pref.edit().putBoolean(KEY_PURCHASED, purchased).apply();
    }
}
