/*
 * A password prompt dialog. Cancel closes it, and the caller's listener on the OK button reads the
 * password with getInputText.
 */
package com.file.fileManage.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dravetix.rar.R;

/** Asks for the password before the account is deleted. */
public class LogoutDialog extends Dialog {
    private final EditText etPassword;

    public LogoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_logout);
        etPassword = findViewById(R.id.etPassword);
        // Only cancel closes the dialog itself; the OK listener set later must dismiss it.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public String getInputText() {
        // Trimmed, so a password of only spaces reads as empty.
        return etPassword.getText().toString().trim();
    }

    public void setOnLogoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_ok).setOnClickListener(listener);
    }
}
