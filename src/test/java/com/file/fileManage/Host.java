package com.file.fileManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import accountserver.AccountServer;
import com.android.providers.media.MediaProvider;
import com.file.fileManage.ui.MainActivity;
import com.file.fileManage.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, as a phone does it: media index, storage figures, launcher start. */
public final class Host {
    private Host() {
    }

    /** Registers the media index, and mounts external storage with its real size figures. */
    public static File boot() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // an earlier test's roots
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AccountServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / 4096),
                (int) (storage.getFreeSpace() / 4096), (int) (storage.getUsableSpace() / 4096));
        return storage;
    }

    /** Sends the manifest's launcher intent to the app, as a launcher does. */
    public static ActivityController<SplashActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** Lets the app's own threads and delayed messages run until done holds (or 10 s pass). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the app until it starts an activity, and returns that intent. */
    public static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the app started last from activity, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity activity) throws InterruptedException {
        Intent next = waitForStart(activity);
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app, agrees to the terms on a first run, and follows it to MainActivity. */
    public static ActivityController<MainActivity> startToMain() throws InterruptedException {
        SplashActivity splash = launch().get();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(com.dravetix.rar.R.id.btn_ok).performClick();
        }
        return Robolectric.buildActivity(MainActivity.class, waitForStart(splash)).setup();
    }
}
