package beats.video.music.video.maker.with.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric: installs the manifest's providers, builds
 * each activity and service that the app starts, and runs the main looper while background work
 * finishes.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

    public AppHost() throws Exception {
        // Each test is a new process: the process-wide lifecycle starts again with no activity.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        for (String flag : new String[]{"mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
        // and its local broadcasts reach only the receivers of this process
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.setupContentProvider(type, provider.authority);
        }
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller.get());
        return controller.get();
    }

    /** Builds what the app asked the system to start since the last call; true if anything. */
    @SuppressWarnings("unchecked")
    public boolean startRequested() throws ClassNotFoundException {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
            any = true;
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            }
            any = true;
        }
        return any;
    }

    /** Adds a row to the device's MediaStore, as the device would; its file is left to the caller. */
    public Uri addMedia(Uri collection, ContentValues values) {
        return app.getContentResolver().insert(collection, values);
    }

    /** The file that a MediaStore row names, with its folder made. */
    public File fileOf(Uri row) {
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return file;
        }
    }

    /** Takes the device off the network, as a user who turns it off would. */
    public void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The newest activity that has not finished. */
    public Activity foreground() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Advances the main looper's clock by the step and lets the real background threads run. */
    public void step(Duration clock) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(clock);
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        startRequested();
    }

    /** Steps until the condition holds, for at most ten seconds of real time. */
    public void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            step(Duration.ofMillis(100));
        }
    }
}
