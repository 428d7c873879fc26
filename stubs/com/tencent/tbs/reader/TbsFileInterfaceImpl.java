/*
 * Stand-in for the TBS file reader (not served; renderers are not rebuilt): its engine never loads
 * here, so init and open both report failure (action 7002, a non-zero result) to the caller.
 */
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsFileInterfaceImpl {
    private static final int ACTION_OPEN_RESULT = 7002;
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static boolean isEngineLoaded() {
        return false;
    }

    public static void initEngineAsync(Context context, ITbsReaderCallback callback) {
        callback.onCallBackAction(ACTION_OPEN_RESULT, -1, null);
    }

    public int openFileReader(Context context, Bundle params, ITbsReaderCallback callback, FrameLayout container) {
        callback.onCallBackAction(ACTION_OPEN_RESULT, -1, null);
        return -1;
    }

    public void closeFileReader() {
    }
}
