/*
 * A tip dialog with a message and two buttons. The caller sets each button's label and click
 * action. The views are looked up once in the constructor and kept in fields for the setters.
 */
package com.file.fileManage.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravetix.rar.R;

/** A tip with a cancel and an OK button, each with its own text and action. */
public class CommonTipDialog2 extends Dialog {
    private final TextView tvTip;
    private final TextView btnCancel, btnOk;

    public CommonTipDialog2(Context context) {
        super(context);
        setContentView(R.layout.dialog_common_tip);
        // The lookups only work after setContentView has inflated the layout, so the order in the
        // constructor matters.
        tvTip = findViewById(R.id.tvTip);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
    }

    public void setTip(String tip) {
        tvTip.setText(tip);
    }

    /**
     * Sets the label and replaces the click handler. The dialog does not dismiss itself, so the
     * listener must do it.
     */
    public void setOnCancelButtonClickListener(String text, View.OnClickListener listener) {
        btnCancel.setText(text);
        btnCancel.setOnClickListener(listener);
    }

    public void setOnOkButtonClickListener(String text, View.OnClickListener listener) {
        btnOk.setText(text);
        btnOk.setOnClickListener(listener);
    }
}
