/*
 * Checks that the file display screen, started with an intent that carries no path, finishes
 * during setup and starts nothing else.
 */
package com.file.fileManage;

import android.content.Intent;

import com.file.fileManage.ui.FileDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Files opened: SearchTest. */
@RunWith(RobolectricTestRunner.class)
public class FileDisplayTest {
    @Test
    public void noPathClosesAtOnce() {
        // The bare Intent has no extras, so there is no path to show.
        FileDisplayActivity display = Robolectric.buildActivity(FileDisplayActivity.class, new Intent()).setup().get();
        assertTrue(display.isFinishing());
        assertNull(shadowOf(display).getNextStartedActivity());
    }
}
