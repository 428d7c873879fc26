/*
 * Stand-in for the FileReaderView document renderer (not served; renderers are not rebuilt): it
 * cannot render here and reports every file as not opened, so the caller goes on to its next step.
 */
package com.fanneng.android.web.file;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FileReaderView extends FrameLayout {
    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String path, OnOpenListener listener) {
        listener.open(false);
    }

    public void stop() {
    }

    public interface OnOpenListener {
        void open(boolean isOpen);
    }
}
