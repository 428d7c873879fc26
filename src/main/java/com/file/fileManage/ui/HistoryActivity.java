/*
 * Shows the records that RecordStore keeps for one type, bound to the list by FileAdapter.bind. A
 * tap on a folder opens FileViewActivity with its path; a tap on a file goes to
 * IntentBuilder.viewFile, which also adds a visit record.
 */
package com.file.fileManage.ui;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.IntentBuilder;
import com.file.fileManage.weight.SimpleToolbar;
import com.dravetix.rar.R;

/** The records of one type (extra "type", a RecordStore type), newest first; a tap opens the file or folder. */
public class HistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private FileAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_list;
    }

    protected String getType() {
        return getIntent().getStringExtra("type");
    }

    @Override
    public void init() {
        String type = getType();
        SimpleToolbar toolbar = findViewById(R.id.toolBar);
        // type is a string from 1 to 4 that indexes the titles; for example, "3" picks the third.
        // A missing extra makes parseInt throw, and any number outside 1 to 4 is out of bounds.
        toolbar.setMainTitle(new String[]{"解压记录", "压缩记录", "访问记录", "传输记录"}[Integer.parseInt(type) - 1]);
        toolbar.setBackClickListener(this);
        mAdapter = FileAdapter.bind(findViewById(R.id.rv), RecordStore.list(this, type));
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each row is a section whose t holds the FileInfo; position indexes the adapter's data
        // directly.
        FileInfo info = mAdapter.getData().get(position).t;
        if (info.isDir()) {
            startActivity(new Intent(this, FileViewActivity.class).putExtra("path", info.getFilePath()));
        } else {
            // Opening a file from any history list, the visit list included, adds a new visit
            // record.
            IntentBuilder.viewFile(this, info.getFilePath());
        }
    }
}
