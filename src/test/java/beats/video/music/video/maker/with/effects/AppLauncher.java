package beats.video.music.video.maker.with.effects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as a device would: launches the manifest's LAUNCHER activity, builds every activity
 * and service that the app asks for, and prints each screen that it settles on, with its dialog and
 * toast. It ends when nothing new happens. Run by ./run.sh app; the user's taps, if any, come as
 * view id names in -Dtaps=a,b,c and are made one at a time on the settled screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        String printed = "";
        while (true) {
            String screen = settle(host);
            if (!screen.equals(printed)) {
                System.out.println(screen);
                printed = screen;
            }
            if (taps.isEmpty()) {
                return;
            }
            String tap = taps.poll();
            View target = find(host, tap);
            System.out.println(">> tap " + tap + (target == null ? ": not on this screen" : ""));
            if (target != null) {
                target.performClick();
            }
        }
    }

    /** Runs the app until its screen stays the same for three seconds of real time. */
    private String settle(AppHost host) throws Exception {
        String screen = describe(host);
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60_000;
        while (System.currentTimeMillis() - quietSince < 3_000 && System.currentTimeMillis() < end) {
            host.step(Duration.ofMillis(250));
            String now = describe(host);
            if (!now.equals(screen)) {
                screen = now;
                quietSince = System.currentTimeMillis();
            }
        }
        return screen;
    }

    private View find(AppHost host, String idName) {
        int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : host.foreground().findViewById(id);
    }

    private String describe(AppHost host) {
        Activity activity = host.foreground();
        StringBuilder out = new StringBuilder("== " + (activity == null ? "no screen" : activity.getClass().getName()) + "\n");
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), out, "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  [dialog]\n");
            texts(dialog.getWindow().getDecorView(), out, "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
