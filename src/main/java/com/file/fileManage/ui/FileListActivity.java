/*
 * Base class for lists of a single file category. init builds the toolbar and an empty FileAdapter
 * that shows a loading view, and connects FileViewInteractionHub to the adapter for taps and edit
 * mode. It then runs getFiles on an io thread and, back on the main thread, wraps each file in one
 * FileInfoSection and swaps the list in. Edit mode is held by both the adapter and the hub: the
 * left menu turns both on, and back turns the hub off. UnzipEvent is received only between onStart
 * and onStop.
 */
package com.file.fileManage.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.callback.OnMenuClickedListener;
import com.file.fileManage.event.UnzipEvent;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.fileHelper.FileViewInteractionHub;
import com.file.fileManage.weight.SimpleToolbar;
import com.dravetix.rar.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of one kind of file: the subclass gives the title and the files. Taps and the edit
 * mode (left menu; back leaves it) go through the hub. An unzip done while it is shown opens the
 * unpacked folder.
 */
public abstract class FileListActivity extends BaseActivity implements OnMenuClickedListener {
    private FileAdapter mAdapter;
    private FileViewInteractionHub fileViewInteractionHub;

    protected abstract String getTitleText();

    /** Runs on an io thread. */
    protected abstract List<FileInfo> getFiles();

    @Override
    public int getLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    public void init() {
        SimpleToolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setMainTitle(getTitleText());
        toolbar.setBackClickListener(this);
        toolbar.setMenuLeft(0, this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FileAdapter(new ArrayList<>());
        mAdapter.bindToRecyclerView(rv);
        // The loading layout acts as the empty view until the query returns, so a list still
        // loading does not look like a list with no files.
        mAdapter.setEmptyView(R.layout.loading);
        fileViewInteractionHub = new FileViewInteractionHub(this, this);
        fileViewInteractionHub.setAdapter(mAdapter);
        // getFiles queries storage, so it runs off the main thread; observeOn brings the result
        // back so the adapter is only touched on the main thread.
        Observable.fromCallable(this::getFiles).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    List<FileInfoSection> sections = new ArrayList<>();
                    for (FileInfo info : files) {
                        sections.add(new FileInfoSection(info));
                    }
                    // The empty view switches to no_file only now, so that message appears only
                    // after the query has really come back empty.
                    mAdapter.setEmptyView(R.layout.no_file);
                    mAdapter.replaceData(sections);
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits events to the time the screen is
        // visible; an unzip that finishes while the screen is hidden is not seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnzipEvent(UnzipEvent event) {
        // Moves to the folder the unzip wrote to, which the event carries.
        FileViewActivity.gotoFileViewBackFinish(this, event.getLocationPath());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgTitleMenuLeft) {
            // The adapter and the hub are both told, so the list and the hub agree on edit mode.
            mAdapter.setEdit(true);
            fileViewInteractionHub.setEditStatus(true);
        } else {
            // Any other view, such as the back button set in init, falls through to the base
            // class.
            super.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, back leaves edit mode and consumes the key instead of closing the screen;
        // a second back then closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && fileViewInteractionHub.isEdit()) {
            fileViewInteractionHub.setEditStatus(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty because a flat category list has no folder path to show.
     */
    @Override
    public void notifyPathChanged(String path) {
    }

    @Override
    public View getViewById(int id) {
        // The lookup is limited to the rootView subtree, so the hub finds its views inside this
        // layout.
        return findViewById(R.id.rootView).findViewById(id);
    }
}
