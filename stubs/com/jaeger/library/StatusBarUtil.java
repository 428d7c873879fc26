/*
 * Stand-in for StatusBarUtil (no registry serves it): colours the window's status bar.
 */
package com.jaeger.library;

import android.app.Activity;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
