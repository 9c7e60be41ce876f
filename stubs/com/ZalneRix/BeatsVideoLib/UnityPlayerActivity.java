/*
 * Stand-in for the Unity scene's activity, which is not rebuilt here: a plain screen that lists the
 * extras it was started with, so a user sees which theme, audio and bundle it got. Like the
 * engine's activity it hosts a UnityPlayer, so the scene's calls back into AndroidBridge act on it.
 */
package com.ZalneRix.BeatsVideoLib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.TreeSet;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        StringBuilder text = new StringBuilder("Unity scene\n");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
