package com.file.fileManage.fileHelper;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;

/** Unzips params[0] into the folder params[1]. */
public class UnzipTask extends AsyncTask<File, Void, Boolean> {
    private final Activity activity;

    public UnzipTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        return false;
    }
}
