/*
 * Callback for a dialog's two buttons; confirm passes on the entered text.
 */
package com.file.fileManage.callback;

public interface DialogClickListener {
    void onCancelClicked();

    void onConfirmClicked(String content);
}
