package com.file.fileManage.callback;

import android.view.View;

/** The screen that hosts a FileViewInteractionHub. */
public interface OnMenuClickedListener {
    void notifyPathChanged(String path);

    View getViewById(int id);
}
