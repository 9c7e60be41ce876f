/*
 * Static helpers open the app's other screens from any Context and pass one string extra; the
 * share and main helpers also quit the shared Unity player and finish Unity's current activity
 * after launching.
 */
package beats.video.music.video.maker.with.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;

public class AndroidBridge extends AppCompatActivity {

    public static void selectAudio(Context context, String text){
        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra("themeId", text);
        // Both extras carry the same text argument.
        intent.putExtra("seconds", text);
        context.startActivity(intent);
    }

    public static void openShareActivity(Context activity, String videoPath){
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("videoPath", videoPath);
        activity.startActivity(intent);
        // Reads the static player held by MainActivity, so that field must already be set or this
        // call throws.
        MainActivity.unityPlayer.quit();
        UnityPlayer.currentActivity.finish();
    }

    public static void openMainActivity(Context activity, String reason){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("reason", reason);
        activity.startActivity(intent);
        MainActivity.unityPlayer.quit();
        UnityPlayer.currentActivity.finish();
    }

    /**
     * Unlike the share and main helpers, this leaves the Unity player and its activity running.
     */
    public static void openImageActivity(Context activity, String reason){
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        intent.putExtra("reason", reason);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
