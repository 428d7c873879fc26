/*
 * Drives the launch flow as a user would, answering the splash screen's terms dialog across
 * repeated launches. Declining finishes the splash. The next launch asks again, and agreeing
 * follows the app to MainActivity with its four tab labels and its total view. A third launch,
 * with the recorded dialogs cleared, must show no dialog and start MainActivity straight away, so
 * the agreement has to be kept between launches.
 */
package com.file.fileManage;

import android.widget.TextView;

import com.file.fileManage.ui.MainActivity;
import com.file.fileManage.ui.SplashActivity;
import com.dravetix.rar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Runs before the test so the media provider, account server and mounted storage exist before
     * any splash starts.
     */
    @Before
    public void setUp() {
        Host.boot();
    }

    @Test
    public void declineClosesAndAsksAgainThenAgreeReachesMainAndIsRemembered() throws Exception {
        SplashActivity first = Host.launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(first.isFinishing());

        SplashActivity second = Host.launch().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        MainActivity main = Host.follow(second);
        assertEquals("文件", ((TextView) main.findViewById(R.id.tab_file)).getText().toString());
        assertEquals("记录", ((TextView) main.findViewById(R.id.tab_record)).getText().toString());
        assertEquals("传输", ((TextView) main.findViewById(R.id.tab_transfer)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tab_setting)).getText().toString());
        assertNotNull(main.findViewById(R.id.tvTotal));

        // Clearing the recorded dialogs makes the null check below mean the third launch showed
        // none, not merely that earlier dialogs are gone.
        ShadowDialog.reset();
        SplashActivity third = Host.launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), Host.waitForStart(third).getComponent().getClassName());
    }
}
