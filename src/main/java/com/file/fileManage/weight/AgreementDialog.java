/*
 * Shows the first-run terms dialog. The caller attaches its own agree and decline actions.
 */
package com.file.fileManage.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravetix.rar.R;

/** The first-run terms: agree or decline. */
public class AgreementDialog extends Dialog {
    public AgreementDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_agreement);
        // With cancelling off, the back key and outside touches cannot close it, so one of the two
        // buttons must be pressed.
        setCancelable(false);
    }

    /**
     * The listener replaces the button's click handling, and nothing here dismisses the dialog, so
     * the caller's listener must close it.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_ok).setOnClickListener(listener);
    }
}
