/* Stand-in for the Unity engine's player, which is not rebuilt here: it only keeps the activity that hosts the scene. */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

public class UnityPlayer {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public void start() {
    }

    public void quit() {
    }
}
