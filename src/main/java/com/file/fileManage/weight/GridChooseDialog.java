/*
 * A dialog fragment showing a grid whose adapter comes from the GridChooseListener. A tapped
 * position goes back to that listener, and the dialog then closes.
 */
package com.file.fileManage.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.file.fileManage.callback.GridChooseListener;
import com.dravetix.rar.R;

/** A grid of choices from the listener's adapter; a tap hands the position on and closes it. */
public class GridChooseDialog extends DialogFragment {
    /**
     * Set by show before the fragment is shown; onCreateView needs it to get the adapter.
     */
    private GridChooseListener listener;

    public void show(FragmentActivity activity, FragmentManager fm, GridChooseListener listener) {
        this.listener = listener;
        show(fm, "GridChooseDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.dialog_grid_choose, container, false);
        gridView.setAdapter(listener.getAdapter());
        // The callback gets the adapter position and runs before dismiss, so a listener cannot
        // keep the dialog open.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemClick(position);
            dismiss();
        });
        return gridView;
    }
}
