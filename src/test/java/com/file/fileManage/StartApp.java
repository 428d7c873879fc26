/*
 * Runs the app from the launcher start to MainActivity, then lets the main looper advance about
 * two seconds of looper time. Short real sleeps between steps also give the app's own threads wall
 * time. The decor view is drawn into an ARGB_8888 bitmap in native graphics mode, so draw paints
 * real pixels, and the result is saved as a PNG under target. The decor view must already be laid
 * out, since its width and height set the bitmap size.
 */
package com.file.fileManage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.file.fileManage.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as a phone would, from the launcher to
 * MainActivity, and writes a PNG of that screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.boot();
        MainActivity main = Host.startToMain().get();
        // Twenty idles of 100 ms advance 2 s of looper time; each 50 ms sleep lets background work
        // finish between them.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + main.getClass().getSimpleName() + "; screen written to " + png.getAbsolutePath());
    }
}
