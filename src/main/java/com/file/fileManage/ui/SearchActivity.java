/*
 * Runs a MediaStore title search as the user types and opens the chosen result. afterTextChanged
 * either searches at once or, while typing is fast, reposts message 100 to MHandler, which runs
 * search about a second later. search queries on an io thread into a fresh list and hands it to
 * the adapter on the main thread. The cancelTask flag is shared by the watcher, the handler, the
 * cursor loop and the observer. Tapping a zip offers extraction through a dialog and UnzipTask;
 * other files open through IntentBuilder, and an UnzipEvent closes this screen and opens
 * FileViewActivity at the event's path.
 */
package com.file.fileManage.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.file.fileManage.adapter.SearchFileAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.callback.DialogClickListener;
import com.file.fileManage.event.UnzipEvent;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.fileHelper.IntentBuilder;
import com.file.fileManage.fileHelper.UnzipTask;
import com.file.fileManage.weight.CustomDialog;
import com.dravetix.rar.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Searches MediaStore files by title as the user types. A search runs at once if the field was
 * idle for over a second, otherwise it is delayed. Matches are collected off the main thread and
 * handed to fileInfoList on the main thread.
 */
public class SearchActivity extends BaseActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {

    EditText etSearch;
    RecyclerView rv;
    /**
     * Replaced by each finished search's own list in onNext rather than filled in place; starts
     * empty with capacity 0.
     */
    public List<FileInfo> fileInfoList = new ArrayList<>(0);
    public SearchFileAdapter mAdapter;
    /**
     * Set in onDestroy and read by the observer so results that arrive after destruction are
     * dropped.
     */
    public boolean hasDestroyed;
    /**
     * Read by the io thread and written on the main thread: set true by fast typing to stop the
     * cursor loop and make onNext discard results, reset to false before a search starts.
     */
    public boolean cancelTask;
    /**
     * Time of the previous text change in ms; starting at 0 makes the first edit always search
     * immediately.
     */
    private long lastTime;
    private MHandler handler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnzipEvent(UnzipEvent event) {
        finish();
        startActivity(new Intent(SearchActivity.this, FileViewActivity.class)
                .putExtra("path", event.getLocationPath()));

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    public void init() {
        rv = findViewById(R.id.rv);
        etSearch = findViewById(R.id.etSearch);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        // Paired with the unregister in onDestroy; without it onUnzipEvent is never delivered.
        EventBus.getDefault().register(this);
        rv.setLayoutManager(new LinearLayoutManager(this));

        rv.setAdapter(mAdapter = new SearchFileAdapter());
        // Binding lets the later setEmptyView(layout id) calls inflate into this RecyclerView.
        mAdapter.bindToRecyclerView(rv);
        etSearch.addTextChangedListener(this);
        mAdapter.setOnItemClickListener(this);
        handler = new MHandler(this);
    }

    @Override
    public void onDestroy() {
        // Set before super so a search finishing during teardown sees it.
        hasDestroyed = true;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;

            case R.id.btnDelete:
                String keyword = etSearch.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Drops the last character, e.g. "abc" becomes "ab"; setText fires
                    // afterTextChanged, so a delete also runs a search.
                    keyword = keyword.substring(0, keyword.length() - 1);
                    etSearch.setText(keyword);
                    etSearch.setSelection(keyword.length());
                }
                break;

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        long nowTime = System.currentTimeMillis();
        // Example: an edit at 5000 ms after one at 3000 ms searches now; another at 5400 ms goes
        // to the delayed branch. Since lastTime updates on every edit, steady typing keeps
        // delaying, and the search runs a second after the last quick edit.
        if (nowTime - lastTime > 1000) {
            cancelTask = false;
            search(keyword);
        } else {
            // Typing quickly: postpone the search until input pauses
            cancelTask = true;
            // Removing the pending message first keeps at most one delayed search queued.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 1000);
        }
        lastTime = nowTime;
    }

    public void search(final String keyword) {
        // The loading view stays until onNext or onError replaces it.
        mAdapter.setEmptyView(R.layout.loading);
        // Each search collects into its own list, so two searches never fill one list at once.
        final List<FileInfo> found = new ArrayList<>();
        // The query runs on Schedulers.io and the result is observed on the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // An empty keyword skips the query and still emits, so the list is cleared and the
                // no_file view shows.
                if (!TextUtils.isEmpty(keyword)) {
                    ContentResolver cr = getContentResolver();
                    // Matches titles containing the keyword via SQL LIKE, so a typed % or _ acts
                    // as a wildcard; column 1 of the projection is DATA, the file path.
                    Cursor c = cr.query(MediaStore.Files.getContentUri("external"),
                            new String[]{MediaStore.Files.FileColumns._ID,
                                    MediaStore.Files.FileColumns.DATA,
                                    MediaStore.Files.FileColumns.SIZE,
                                    MediaStore.Files.FileColumns.DATE_MODIFIED},
                            "title LIKE ?",
                            new String[]{"%" + keyword + "%"},
                            null);

                    if (c != null) {
                        // Stops at the last row or as soon as newer typing sets cancelTask.
                        while (c.moveToNext() && !cancelTask) {
                            FileInfo fileinfo;
                            if (c == null || (c.getCount() == 0)) {
                                fileinfo = null;
                            } else {
                                fileinfo = FileUtil.GetFileInfo(c.getString(1));
                            }
                            // Only regular files are listed; entries FileUtil cannot resolve and
                            // directories are skipped.
                            if (fileinfo == null || fileinfo.isDir()) {
                                continue;
                            }
                            found.add(fileinfo);

                        }
                        c.close();
                    }
                }
                // A single emission signals that collection is done; the results travel through
                // the captured found list, not the emitted value.
                emitter.onNext(1);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            Disposable d;

            @Override
            public void onSubscribe(Disposable d) {
                this.d = d;
            }

            @Override
            public void onNext(Integer integer) {
                // Discards the result when the screen is gone or a newer edit cancelled this
                // search.
                if (hasDestroyed || cancelTask) {
                    d.dispose();
                    return;
                }
                fileInfoList = found;
                // With an empty result the no_file view is set first, so replaceData with no rows
                // shows it.
                if (fileInfoList.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.no_file);
                }
                mAdapter.replaceData(fileInfoList);
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from the query arrive here on the main thread.
                mAdapter.setEmptyView(R.layout.no_file);
                showToast("搜索失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which is the list from the last accepted
        // search.
        FileInfo fileInfo = mAdapter.getData().get(position);
        openFile(fileInfo.getFilePath());
    }


    private void openFile(String filePath) {
        // Any exception while opening is printed and otherwise ignored.
        try {

            File file = new File(filePath);
            // Only an extension equal to "zip" goes to extraction; everything else is handed to
            // IntentBuilder.viewFile.
            if (TextUtils.equals(FileUtil.getExtFromFilename(file.getName()), "zip")) {
                final CustomDialog newInputDialog = CustomDialog.newInputDialog("解压文件", "解压文件名", FileUtil.getNameFromFilename(file.getName()));
                newInputDialog.show(this, getSupportFragmentManager(), new DialogClickListener() {
                    @Override
                    public void onConfirmClicked(String inputKeyword) {
                        // The dialog stays open when the name already exists in the archive's
                        // folder, so the user can enter another.
                        if (FileUtil.isFileNameExist(file.getParent(), inputKeyword)) {
                            showToast("文件名已存在，请重新输入");
                            return;
                        } else {
                            newInputDialog.dismiss();
                            // The output folder is created beside the archive, named by the user's
                            // input.
                            File outFile = new File(file.getParent(), inputKeyword);
                            if (!outFile.exists()) {
                                outFile.mkdirs();
                            }
                            // Extraction runs on the shared AsyncTask thread pool with the archive
                            // and output folder as arguments.
                            new UnzipTask(SearchActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file, outFile);
                        }
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
            } else {
                IntentBuilder.viewFile(this, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so a queued delayed search does not keep a closed screen alive.
     */
    static class MHandler extends Handler {

        private WeakReference<SearchActivity> activity;

        public MHandler(SearchActivity activity) {
            this.activity = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                SearchActivity searchActivity = activity.get();
                if (searchActivity != null) {
                    // Clears the flag set by fast typing so the loop can run; the text read here
                    // is untrimmed, unlike in afterTextChanged.
                    searchActivity.cancelTask = false;
                    searchActivity.search(searchActivity.etSearch.getText().toString());
                }
            }
        }
    }
}
