/*
 * Converts dp to pixels with the system display density, adding 0.5 so a later int cast rounds.
 */
package com.file.fileManage.utils;

import android.content.res.Resources;

public class ScreenUtils {
    public static float dip2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }
}
