/*
 * Shows a browsable list of the folders and files under the storage root from
 * FileUtil.getSdDirectory, with a horizontal breadcrumb bar of the folders between that root and
 * the current one. Each navigation (breadcrumb tap, root button, back key, notifyPathChanged, sort
 * change, refresh event) sets currentPath and calls onRefreshFileList. That method lists the
 * folder on an IO thread and hands the sorted result to FileAdapter on the main thread. pathBeans
 * must stay in step with currentPath, one entry per level below the root, because the back key
 * pops one entry while moving to the parent. computeScrollPosition keeps a stack of scroll offsets
 * so that going back up restores the earlier position.
 */
package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.adapter.PathAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.callback.DialogClickListener;
import com.file.fileManage.callback.OnMenuClickedListener;
import com.file.fileManage.event.RefreshFileViewEvent;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.fileHelper.FileSortHelper;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.fileHelper.FileViewInteractionHub;
import com.file.fileManage.fileHelper.PathBean;
import com.file.fileManage.fileHelper.PathScrollPositionItem;
import com.file.fileManage.weight.CustomDialog;
import com.file.fileManage.weight.SimpleToolbar;
import com.dravetix.rar.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileViewActivity extends BaseActivity implements View.OnClickListener, OnMenuClickedListener {
    private FileAdapter mAdapter;
    /**
     * Initial list given to FileAdapter; later loads deliver new lists through
     * mAdapter.replaceData and never mutate this field.
     */
    private ArrayList<FileInfoSection> fileList = new ArrayList<>(0);
    /**
     * Stack of saved scroll offsets as (folder, first visible index) pairs, ordered from
     * shallowest to deepest folder; maintained only by computeScrollPosition.
     */
    private ArrayList<PathScrollPositionItem> mScrollPositionList = new ArrayList<>(0);
    SimpleToolbar toolbar;
    TextView tvFileName, tvFileSize, tvModifyDate;
    private FileSortHelper sortHelper;
    /**
     * Folder passed to the previous computeScrollPosition call, used to tell a descent (new path
     * starts with it) from a move up or across.
     */
    private String mPreviousPath;
    private static boolean isBackFinish;

    RecyclerView pathRv;
    RecyclerView rv;
    LinearLayout rootView;
    View sortView;
    private View loadingView;

    public PathAdapter pathAdapter;
    /**
     * Breadcrumb entries, each holding the full path of one folder level below the root, in order;
     * empty means the current folder is the root.
     */
    public List<PathBean> pathBeans = new ArrayList<>(0);
    public String currentPath;

    private FileViewInteractionHub fileViewInteractionHub;

    /**
     * Opens this screen at the given path; showPathNav replaces an empty path, or one outside the
     * storage root, with the root.
     */
    public static void gotoFileViewBackFinish(Context context, String path) {
        Intent intent = new Intent(context, FileViewActivity.class);
        intent.putExtra("path", path);
        isBackFinish = true;
        context.startActivity(intent);
    }

    /**
     * Reloads the current folder whenever a RefreshFileViewEvent is posted, delivered on the main
     * thread because the reload touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFileViewEvent(RefreshFileViewEvent refreshFileViewEvent) {
        onRefreshFileList(currentPath);
    }

    @Override
    public void init() {
        loadingView = findViewById(R.id.loadingView);
        pathRv = findViewById(R.id.pathRv);
        rootView = findViewById(R.id.rootView);
        rv = findViewById(R.id.rv);
        sortView = findViewById(R.id.sortView);
        toolbar = findViewById(R.id.toolBar);
        tvFileName = findViewById(R.id.tvFileName);
        tvFileSize = findViewById(R.id.tvFileSize);
        tvModifyDate = findViewById(R.id.tvModifyDate);

        findViewById(R.id.emptyView).setOnClickListener(this);
        findViewById(R.id.btnRootPath).setOnClickListener(this);
        tvFileName.setOnClickListener(this);
        tvFileSize.setOnClickListener(this);
        tvModifyDate.setOnClickListener(this);
        // setupRv must run before showPathNav, which fills pathAdapter, and before the hub is
        // given mAdapter.
        setupTool();
        setupRv();

        sortHelper = new FileSortHelper();
        sortHelper.setSortMethod(FileSortHelper.SortMethod.name);
        showPathNav();
        // The hub is created after the first load, so that load finds it null and skips the
        // edit-mode check in onRefreshFileList.
        fileViewInteractionHub = new FileViewInteractionHub(this,this);
        fileViewInteractionHub.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, tying event delivery to the activity's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * Resolves the start folder from the "path" extra, builds one breadcrumb per folder level
     * below the root, then loads the folder.
     */
    private void showPathNav(){
        currentPath = getIntent().getStringExtra("path");
        String rootPath = FileUtil.getSdDirectory();
        if (TextUtils.isEmpty(currentPath) || !currentPath.startsWith(rootPath)) {
            currentPath = rootPath;
        }
        if (!TextUtils.equals(currentPath, rootPath)) {
            // Example: with root /sd and path /sd/A/B, the remainder "/A/B" splits into "", "A",
            // "B"; the empty piece is skipped and the shared StringBuilder yields breadcrumbs
            // /sd/A and then /sd/A/B.
            String[] childDirs = currentPath.substring(rootPath.length()).split("/");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(rootPath);
            for (int i = 0; i < childDirs.length; i++) {
                if (!TextUtils.isEmpty(childDirs[i]))
                    pathBeans.add(new PathBean(stringBuilder.append("/").append(childDirs[i]).toString()));
            }
            pathAdapter.replaceData(pathBeans);
        }

        onRefreshFileList(currentPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers this activity as the click listener for the three toolbar menu slots and the back
     * button, which onClick handles by view id.
     */
    private void setupTool() {
        toolbar.setMainTitle("手机存储");
        toolbar.setMenuLeft(0, this);
        toolbar.setMenuRight(0, this);
        toolbar.setMenuMid(0, this);
        toolbar.setBackClickListener(this);
        setSupportActionBar(toolbar);
    }

    private void setupRv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathRv.setLayoutManager(manager);
        pathRv.setAdapter(pathAdapter = new PathAdapter());
        pathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a breadcrumb jumps to that folder and drops every breadcrumb after it;
                // tapping position 0 of /sd/A, /sd/A/B leaves only /sd/A.
                currentPath = pathAdapter.getData().get(position).getPathName();
                onRefreshFileList(currentPath);
                pathBeans = pathBeans.subList(0, position + 1);
                pathAdapter.replaceData(pathBeans);
                pathRv.scrollToPosition(pathBeans.size() - 1);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter = new FileAdapter(fileList));
        mAdapter.bindToRecyclerView(rv);
    }

    private Disposable d;

    /**
     * Loads the folder at path and shows it; an empty path is ignored. The hub's selection is
     * always cleared first, and in edit mode the method returns there without reloading.
     */
    public void onRefreshFileList(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (fileViewInteractionHub != null) {
            boolean isInEdit = fileViewInteractionHub.isEdit();
            fileViewInteractionHub.clearSelection();
            if (isInEdit) return;
        }
        // Hidden again by whichever of onNext, onError or onComplete fires first.
        loadingView.setVisibility(View.VISIBLE);

        // The directory is read on an IO thread and the result is observed on the main thread,
        // since onNext updates views.
        Observable.create(new ObservableOnSubscribe<ArrayList<FileInfoSection>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<FileInfoSection>> emitter) throws Exception {
                ArrayList<FileInfoSection> fileList = new ArrayList<>(0);
                ArrayList<FileInfo> fileListInfo = new ArrayList<>(0);

                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // listFiles returns null when the folder can't be read, unlike the empty array
                    // an empty folder gives.
                    File[] ff = file.listFiles();
                    // 列表读取失败时发出空列表，让界面隐藏加载圈并显示空视图
                    if (ff == null) {
                        Log.e("FileViewActivity", "文件夹列表为空");
                        emitter.onNext(fileList);
                        return;
                    }

                    for (File f : ff) {
                        String filePath = f.getAbsolutePath();
                        // Only entries passing both FileUtil checks and yielding a non-null
                        // FileInfo are kept; they are sorted with the current sortHelper
                        // comparator before each is wrapped in a FileInfoSection.
                        if (FileUtil.isNormalFile(filePath) && FileUtil.shouldShowFile(filePath)) {
                            FileInfo lFileInfo = FileUtil.GetFileInfo(f, false);
                            if (lFileInfo != null) fileListInfo.add(lFileInfo);
                        }
                    }
                    Collections.sort(fileListInfo, sortHelper.getComparator());
                    for (FileInfo fileInfo : fileListInfo) fileList.add(new FileInfoSection(fileInfo));

                    emitter.onNext(fileList);
                    emitter.onComplete();
                } else {
                    // 路径不存在或不是文件夹时也发出空列表
                    Log.e("FileViewActivity", "当前路径不存在或非文件夹");
                    emitter.onNext(fileList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<FileInfoSection>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps only the latest subscription. An earlier load is disposed, so its
                        // stale listing can't replace this folder's.
                        if (FileViewActivity.this.d != null) FileViewActivity.this.d.dispose();
                        FileViewActivity.this.d = d;
                    }

                    @Override
                    public void onNext(ArrayList<FileInfoSection> fileList) {
                        loadingView.setVisibility(View.GONE);

                        if (hasDestroyed) d.dispose();

                        mAdapter.replaceData(fileList);
                        if (fileList.size() == 0) {
                            // An empty result shows the no_file layout as the adapter's empty
                            // view.
                            mAdapter.setEmptyView(R.layout.no_file);
                        } else {
                            // The saved offset is clamped to the last item: a saved index 12 with
                            // 5 items scrolls to index 4.
                            int scrollPos = computeScrollPosition(path);
                            if (scrollPos >= fileList.size()) {
                                scrollPos = fileList.size() - 1 < 0 ? 0 : fileList.size() - 1;
                            }
                            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(scrollPos, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the item index to scroll to after loading path. When path starts with mPreviousPath,
     * the first visible index of mPreviousPath is saved: it updates the top stack entry if that
     * entry is mPreviousPath and returns that index, or it is pushed as a new entry and 0 is
     * returned. Any other move restores the offset of the deepest stacked folder that prefixes
     * path, then pops that entry and all deeper ones.
     */
    private int computeScrollPosition(String path) {
        int pos = 0;
        // The first call only records the path and returns 0.
        if (mPreviousPath == null) {
            mPreviousPath = path;
        } else {
            if (path.startsWith(mPreviousPath)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                if (mScrollPositionList.size() != 0 && mPreviousPath.equals(mScrollPositionList.get(mScrollPositionList.size() - 1).getPath())) {
                    mScrollPositionList.get(mScrollPositionList.size() - 1).setPos(firstVisiblePos);
                    pos = firstVisiblePos;
                } else {
                    PathScrollPositionItem newPSPItem = new PathScrollPositionItem(mPreviousPath, firstVisiblePos);
                    mScrollPositionList.add(newPSPItem);
                }
                mPreviousPath = path;
            } else {
                // Example: stack /sd (5), /sd/A (2), previous /sd/A/B, path /sd/A: both stacked
                // paths prefix it, so count is 2, pos becomes 2, and index 1 onward is removed,
                // leaving /sd (5).
                int count = 0;
                while (count < mScrollPositionList.size()) {
                    if (path.startsWith(mScrollPositionList.get(count).getPath())) {
                        count++;
                    } else
                        break;
                }
                if (count > 0)
                    pos = mScrollPositionList.get(count - 1).getPos();
                // Removes from the deepest entry down to index count-1; when count is 0 the whole
                // stack is cleared.
                for (int i = mScrollPositionList.size() - 1; i >= count - 1 && i >= 0; i--) {
                    mScrollPositionList.remove(i);
                }
                mPreviousPath = path;
            }
        }
        return pos;
    }

    /**
     * Back key: leaves edit mode first. At the root, with no breadcrumbs, or with an empty current
     * path it falls through to the default handling. Otherwise it pops one breadcrumb, moves to
     * the parent folder and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fileViewInteractionHub.isEdit()) {
                    fileViewInteractionHub.setEditStatus(false);
                    return true;
                }
                if (TextUtils.equals(currentPath, FileUtil.getSdDirectory())) {// 当前已经在SD卡根目录
                    return super.onKeyDown(keyCode, event);
                } else {

                    if (pathBeans.size() == 0) {//没有列表了，直接关闭当前页面
                        return super.onKeyDown(keyCode, event);
                    } else {
                        if (TextUtils.isEmpty(currentPath)) {
                            return super.onKeyDown(keyCode, event);
                        } else {//内容列表对应的记录向上移动，更新adapter 否则界面的item 和文件夹列表会错位
                            pathBeans.remove(pathBeans.size() - 1);
                            pathAdapter.replaceData(pathBeans);
                        }
                        currentPath = new File(currentPath).getParent();
                        onRefreshFileList(currentPath);
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the sort panel and restores the unhighlighted sort icon.
     */
    private void closeSortView() {
        sortView.setVisibility(View.GONE);
        toolbar.setMenuMid(R.mipmap.title_sort);
    }

    /**
     * Shows the label of the active sort method in the darker color and dims the other two, then
     * closes the sort panel and reloads so the new comparator applies.
     */
    private void sortChange() {
        switch (sortHelper.getSortMethod()) {
            case name:
                tvFileName.setTextColor(Color.parseColor("#FF333333"));
                tvModifyDate.setTextColor(Color.parseColor("#FF999999"));
                tvFileSize.setTextColor(Color.parseColor("#FF999999"));
                break;
            case date:
                tvFileName.setTextColor(Color.parseColor("#FF999999"));
                tvModifyDate.setTextColor(Color.parseColor("#FF333333"));
                tvFileSize.setTextColor(Color.parseColor("#FF999999"));
                break;
            case size:
                tvFileName.setTextColor(Color.parseColor("#FF999999"));
                tvModifyDate.setTextColor(Color.parseColor("#FF999999"));
                tvFileSize.setTextColor(Color.parseColor("#FF333333"));
                break;
            default:
                break;
        }
        toolbar.setMenuMid(R.mipmap.title_sort);
        sortView.setVisibility(View.GONE);
        onRefreshFileList(currentPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnRootPath:
                // Jumping to the root clears all breadcrumbs, keeping pathBeans empty at the root
                // as onKeyDown expects.
                currentPath = FileUtil.getSdDirectory();
                onRefreshFileList(currentPath);
                pathBeans.clear();
                pathAdapter.replaceData(pathBeans);
                break;
            // Tapping emptyView only closes the sort panel.
            case R.id.emptyView:
                closeSortView();
                break;
            case R.id.imgTitleMenuMiddle://排序
                if (sortView.getVisibility() == View.VISIBLE) closeSortView();
                else {
                    sortView.setVisibility(View.VISIBLE);
                    toolbar.setMenuMid(R.mipmap.title_sort_highlight);
                }
                break;
            case R.id.imgTitleMenuLeft://编辑
                // While the sort panel is open, the left and right menu buttons only close it; the
                // next tap performs their action.
                if (sortView.getVisibility() == View.VISIBLE) closeSortView();
                else {
                    // Edit mode is set on both the adapter and the hub; onKeyDown turns it off
                    // again through the hub.
                    mAdapter.setEdit(true);
                    fileViewInteractionHub.setEditStatus(true);
                }
                break;
            case R.id.imgTitleMenuRight://新建文件夹
                if (sortView.getVisibility() == View.VISIBLE) closeSortView();
                else makeDir();
                break;
            case R.id.tvFileName:
                sortHelper.setSortMethod(FileSortHelper.SortMethod.name);
                sortChange();
                break;
            case R.id.tvFileSize:
                sortHelper.setSortMethod(FileSortHelper.SortMethod.size);
                sortChange();
                break;
            case R.id.tvModifyDate:
                sortHelper.setSortMethod(FileSortHelper.SortMethod.date);
                sortChange();
                break;
        }
    }

    /**
     * Prompts for a folder name and creates it under currentPath. An existing name shows a toast
     * and leaves the dialog open; otherwise the folder is created, the list reloaded and the
     * dialog dismissed.
     */
    private void makeDir() {
        CustomDialog newInputDialog = CustomDialog.newInputDialog("新建文件夹", "输入文件夹名称", "");
        newInputDialog.show(this, getSupportFragmentManager(), new DialogClickListener() {
            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onConfirmClicked(String content) {
                if (FileUtil.isFileNameExist(currentPath, content)) {
                    showToast("文件夹已存在");
                    return;
                }
                new File(currentPath + "/" + content).mkdirs();
                onRefreshFileList(currentPath);
                newInputDialog.dismiss();
            }
        });
    }

    /**
     * Lets the interaction hub look up views inside this screen's root layout.
     */
    @Override
    public View getViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Moves to path as a child of the current folder: reloads, appends its breadcrumb and scrolls
     * the bar to the end, keeping one breadcrumb per level for the back key.
     */
    @Override
    public void notifyPathChanged(String path) {
        currentPath = path;
        onRefreshFileList(currentPath);
        pathBeans.add(new PathBean(currentPath));
        pathAdapter.replaceData(pathBeans);
        pathRv.scrollToPosition(pathBeans.size() - 1);
    }

    /**
     * A RESULT_OK result for request code 100 closes this screen as well; other results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_file_view;
    }
}
