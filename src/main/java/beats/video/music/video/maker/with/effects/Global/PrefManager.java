/*
 * Reads and writes three keys in one private SharedPreferences file. The setters use apply, so
 * reads in the same process see a change at once while the disk write happens later.
 */
package beats.video.music.video.maker.with.effects.Global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's profile (name and picture path, "" when unset) and the number of saved videos.
 */
public class PrefManager {
    private static final String PREF_NAME = "beats_video_profile";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_VIDEO_COUNT = "video_count";
    /**
     * Opened in the constructor. Instances share one file because they open it by the same name.
     */
    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return pref.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        pref.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getProfile() {
        return pref.getString(KEY_PROFILE, "");
    }

    public void setProfile(String profile) {
        pref.edit().putString(KEY_PROFILE, profile).apply();
    }

    /**
     * Overwrites the stored count rather than adding to it.
     */
    public void setVideoCount(int count) {
        pref.edit().putInt(KEY_VIDEO_COUNT, count).apply();
    }
}
