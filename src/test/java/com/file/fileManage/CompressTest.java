/*
 * Exercises the picture and video compress screens reached from main-screen tiles. Fixtures go
 * into DCIM or Movies; then a row is tapped, a quality chosen and Start pressed, and the result
 * text is read back. For pictures the output path is cut from that text and the file sizes are
 * compared. For video the in-progress text is later replaced by the transcoder's outcome.
 */
package com.file.fileManage;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.file.fileManage.ui.MainActivity;
import com.file.fileManage.ui.VideoAndImageCompressSettingActivity;
import com.dravetix.rar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressTest {
    private File storage;

    @Before
    public void setUp() {
        storage = Host.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts a fresh main screen on every call and returns the screen the tile opened.
     */
    private VideoAndImageCompressSettingActivity open(int tile) throws Exception {
        MainActivity main = Host.startToMain().get();
        main.findViewById(tile).performClick();
        return Host.follow(main);
    }

    /** Taps row, picks a quality, starts, and returns the shown outcome. */
    private String compress(VideoAndImageCompressSettingActivity act, int row, int quality) {
        // Idling first lets the list bind, so a view holder exists at the row before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) act.findViewById(R.id.rv)).findViewHolderForAdapterPosition(row).itemView.performClick();
        act.findViewById(quality).performClick();
        act.findViewById(R.id.btnStart).performClick();
        // Read at once after Start: for pictures this is already the outcome, and for video it is
        // the in-progress text.
        return ((TextView) act.findViewById(R.id.tvResult)).getText().toString();
    }

    private static File out(String outcome) {
        // Takes the path after the first full-width colon. With no colon, indexOf gives -1 and the
        // whole text is used.
        return new File(outcome.substring(outcome.indexOf('：') + 1));
    }

    @Test
    public void picturesGetSmallerCopiesAndLowerQualityIsSmallerStill() throws Exception {
        // A fixed seed makes the noise the same on every run. Random opaque pixels compress
        // poorly, so the quality-100 sources are large and lower qualities shrink visibly.
        Random random = new Random(1);
        File dcim = new File(storage, "DCIM");
        dcim.mkdirs();
        for (int size : new int[]{300, 150}) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // Alpha is forced to full, and RGB is random below 0xFFFFFF.
                    bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
                }
            }
            try (FileOutputStream os = new FileOutputStream(new File(dcim, "p" + size + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            }
        }
        VideoAndImageCompressSettingActivity act = open(R.id.image_compress_layout);
        // Both JPEGs in DCIM are listed, one row each.
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv)).getAdapter().getItemCount());
        for (int row = 0; row < 2; row++) {
            File high = out(compress(act, row, R.id.rbHigh));
            File low = out(compress(act, row, R.id.rbLow));
            // Row order is not assumed; the source is matched from the output file's name prefix.
            File source = new File(dcim, high.getName().startsWith("p300") ? "p300.jpg" : "p150.jpg");
            assertTrue(high.length() > 0 && high.length() < source.length());
            assertTrue(low.length() < high.length());
        }
    }

    @Test
    public void videoGoesToTheTranscoderAndItsOutcomeIsShown() throws Exception {
        new File(storage, "Movies").mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(storage, "Movies/clip.mp4"))) {
            os.write(new byte[4096]);
        }
        VideoAndImageCompressSettingActivity act = open(R.id.video_compress_layout);
        assertEquals("压缩中...", compress(act, 0, R.id.rbLow));
        TextView result = act.findViewById(R.id.tvResult);
        // Robolectric's media extractor finds no tracks, so the transcoder answers SUCCESS_NOT_NEEDED.
        assertTrue(Host.await(() -> result.getText().toString().equals("视频无需压缩")));
        // No output remains in the app's compress folder. list() would return null if that folder
        // were missing.
        assertEquals(0, new File(act.getExternalFilesDir(null), "compress").list().length);
    }

    @Test
    public void startingWithNothingPickedIsRefused() throws Exception {
        VideoAndImageCompressSettingActivity act = open(R.id.image_compress_layout);
        act.findViewById(R.id.btnStart).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the result text empty.
        assertEquals("", ((TextView) act.findViewById(R.id.tvResult)).getText().toString());
    }
}
