package com.file.fileManage.fileHelper;

import android.content.Context;

/** Opens a file: documents in FileDisplayActivity, others in the system's viewer. */
public class IntentBuilder {
    public static void viewFile(Context context, String filePath) {
    }

    public static void viewFile(Context context, String filePath, boolean systemViewer) {
    }
}
