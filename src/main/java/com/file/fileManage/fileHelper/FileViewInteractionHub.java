package com.file.fileManage.fileHelper;

import android.app.Activity;

import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.callback.OnMenuClickedListener;

/** Handles taps, selection and the edit bar's actions for a screen's file list. */
public class FileViewInteractionHub {
    private final Activity activity;
    private final OnMenuClickedListener listener;
    private FileAdapter adapter;
    private boolean isEdit;

    public FileViewInteractionHub(Activity activity, OnMenuClickedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAdapter(FileAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEditStatus(boolean edit) {
        isEdit = edit;
    }

    public void clearSelection() {
    }
}
