/*
 * Supplies a chooser grid's adapter and receives the tapped position.
 */
package com.file.fileManage.callback;

import android.widget.BaseAdapter;

public interface GridChooseListener {
    void onItemClick(int position);

    BaseAdapter getAdapter();
}
