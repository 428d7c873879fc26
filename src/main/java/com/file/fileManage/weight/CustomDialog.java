/*
 * A text-input dialog fragment. newInputDialog stores title, hint and preset text in the
 * arguments, and show stores the DialogClickListener. onCreateView fills the views from the
 * arguments and routes both buttons to that listener. Cancel notifies and closes; confirm passes
 * the trimmed text and stays open.
 */
package com.file.fileManage.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.file.fileManage.callback.DialogClickListener;
import com.dravetix.rar.R;

/** Asks for one line of text. Confirm hands the text on and leaves closing to the caller. */
public class CustomDialog extends DialogFragment {
    /**
     * Set only by show and read by both button handlers, so show must be called before the view is
     * created.
     */
    private DialogClickListener listener;

    public static CustomDialog newInputDialog(String title, String hint, String text) {
        CustomDialog dialog = new CustomDialog();
        // Keeping the texts in the arguments bundle lets the fragment manager restore them when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentActivity activity, FragmentManager fm, DialogClickListener listener) {
        this.listener = listener;
        show(fm, "CustomDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        // requireArguments throws if the fragment was created without newInputDialog.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.tvTitle)).setText(args.getString("title"));
        EditText etInput = view.findViewById(R.id.etInput);
        etInput.setHint(args.getString("hint"));
        etInput.setText(args.getString("text"));
        // The listener is notified before dismiss, so it runs while the dialog is still attached.
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            listener.onCancelClicked();
            dismiss();
        });
        // The text is trimmed; "  notes.txt " arrives as "notes.txt". No dismiss here, so the
        // caller can reject the input and keep the dialog open.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> listener.onConfirmClicked(etInput.getText().toString().trim()));
        return view;
    }
}
