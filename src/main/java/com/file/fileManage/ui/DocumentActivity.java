/*
 * Lists the device's document files from the media store and shows them on six tabbed pages by
 * type. init binds the views and starts getFiles, which runs getDocuments on an IO thread: it
 * builds a LIKE filter from FileUtil.docFileExtName, turns each matching row's path into a
 * FileInfo, and addFiles places it in the all-documents list and in at most one per-type list.
 * Back on the main thread, initOther creates the FileViewInteractionHub and the ViewPager pages,
 * and the public getters expose each list grouped into sections. setmAdapter and the edit-mode
 * handlers all go through the hub, so they only work once initOther has run.
 */
package com.file.fileManage.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.file.fileManage.adapter.CateSectionAdapter;
import com.file.fileManage.adapter.CommonPagerAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.callback.OnMenuClickedListener;
import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.fileHelper.FileViewInteractionHub;
import com.file.fileManage.fragment.DocumentFragment;
import com.file.fileManage.utils.LogUtils;
import com.file.fileManage.utils.PictureUtils;
import com.file.fileManage.utils.ScreenUtils;
import com.file.fileManage.weight.SimpleToolbar;
import com.google.android.material.tabs.TabLayout;
import com.dravetix.rar.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentActivity extends BaseActivity implements OnMenuClickedListener, TabLayout.OnTabSelectedListener {
    private final String LOG_TAG = "DocumentActivity";

    LinearLayout rootView;
    TabLayout tabLayout;
    SimpleToolbar toolbar;
    ViewPager viewPager;
    /**
     * Made visible by getFiles and hidden once the query result arrives on the main thread.
     */
    View loadingView;

    /**
     * Stays null until setmAdapter is called, so the edit menu does nothing before an adapter is
     * registered.
     */
    private CateSectionAdapter mAdapter;
    /**
     * Created only in initOther, after loading ends, so it is null while the query runs; onKeyDown
     * checks for that.
     */
    private FileViewInteractionHub fileViewInteractionHub;

    /**
     * These lists are filled on the IO thread by addFiles. documents gets every matched file, and
     * each other list gets only files of its category.
     */
    private List<FileInfo> docs = new ArrayList<>(0);
    private List<FileInfo> documents = new ArrayList<>(0);
    private List<FileInfo> excels = new ArrayList<>(0);
    private List<FileInfo> pdfs = new ArrayList<>(0);
    private List<FileInfo> ppts = new ArrayList<>(0);
    private List<FileInfo> txts = new ArrayList<>(0);

    /**
     * Views must be bound first, because setupTool uses the toolbar and getFiles shows the loading
     * view.
     */
    @Override
    public void init() {
        loadingView=findViewById(R.id.loadingView);
        rootView = findViewById(R.id.rootView);
        tabLayout = findViewById(R.id.tabLayout);
        toolbar = findViewById(R.id.toolBar);
        viewPager = findViewById(R.id.viewPager);
        setupTool();
        getFiles();
    }

    /**
     * Titles and fragments are paired by index, six of each. The first page passes 0 instead of a
     * category value, and the other five pass the value of their FileCategory.
     */
    public void initOther() {
        fileViewInteractionHub=new FileViewInteractionHub(this,this);

        List<String> tabTitle=new ArrayList<>();
        tabTitle.add("全部");
        tabTitle.add("DOC");
        tabTitle.add("XLS");
        tabTitle.add("TXT");
        tabTitle.add("PPT");
        tabTitle.add("PDF");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DocumentFragment.newInstance(0));
        fragments.add(DocumentFragment.newInstance(FileCategoryHelper.FileCategory.Doc.getValue()));
        fragments.add(DocumentFragment.newInstance(FileCategoryHelper.FileCategory.Xls.getValue()));
        fragments.add(DocumentFragment.newInstance(FileCategoryHelper.FileCategory.Txt.getValue()));
        fragments.add(DocumentFragment.newInstance(FileCategoryHelper.FileCategory.Ppt.getValue()));
        fragments.add(DocumentFragment.newInstance(FileCategoryHelper.FileCategory.Pdf.getValue()));
        // A limit equal to the tab count keeps all six page fragments alive, so swiping never
        // rebuilds a page.
        viewPager.setOffscreenPageLimit(tabTitle.size());
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), tabTitle, fragments));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Runs after setupWithViewPager, because the tab views it resizes are only created by that
        // call.
        reflex(tabLayout);
    }

    private void getFiles() {
        loadingView.setVisibility(View.VISIBLE);
        Observable.create( new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                getDocuments();
                // The emitted value only signals that loading finished. If getDocuments throws,
                // onError is reached instead; it still ends the loading and builds the tabs.
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    // Kept so onNext can cancel the subscription if the activity was destroyed
                    // before the query finished.
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable=d;
                    }

                    @Override
                    public void onNext(Integer o) {
                        // Without this check, initOther would build pages and fragments for an
                        // activity that has already been destroyed.
                        if(hasDestroyed){
                            mDisposable.dispose();
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        initOther();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("读取文档失败");
                        onNext(1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each call regroups the current list through PictureUtils.pickGroup, and nothing is cached
     * here. The other getters work the same way.
     */
    public List<FileInfoSection> getDocs(){
        return PictureUtils.pickGroup(docs);
    }
    public List<FileInfoSection> getExcels(){
        return PictureUtils.pickGroup(excels);
    }
    public List<FileInfoSection> getPdfs(){
        return PictureUtils.pickGroup(pdfs);
    }
    public List<FileInfoSection> getPpts(){
        return PictureUtils.pickGroup(ppts);
    }
    public List<FileInfoSection> getTxts(){
        return PictureUtils.pickGroup(txts);
    }
    public List<FileInfoSection> getAllDocs(){
        return PictureUtils.pickGroup(documents);
    }

    /**
     * The back button and the left menu both report to onClick. setSupportActionBar makes the
     * custom toolbar the action bar.
     */
    private void setupTool() {
        toolbar.setMainTitle("文档");
        toolbar.setBackClickListener(this);
        toolbar.setMenuLeft(0,this);
        setSupportActionBar(toolbar);
    }

    /**
     * Posted so it runs after layout. It reads each tab view's private mTextView by reflection,
     * removes the tab's padding, sizes the tab to the text width and adds a fixed margin on each
     * side. For example, text 48px wide with dip2px(10) = 30px at 3x density gives a 48px tab with
     * 30px margins. If the field is missing or inaccessible, the stack trace is printed and the
     * default tab layout stays.
     */
    public void reflex(TabLayout tabs) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tab strip holding the tab views is the TabLayout's first child.
                    LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
                    int padding = (int) ScreenUtils.dip2px(10.0f);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        Field f = child.getClass().getDeclaredField("mTextView");
                        f.setAccessible(true);
                        TextView textView = (TextView) f.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        if (width == 0) {
                            // A spec of 0 is MeasureSpec.UNSPECIFIED, so the text reports its
                            // natural width even before it is laid out.
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnBack) {
            finish();
        } else if (i == R.id.imgTitleMenuLeft) {
            if (mAdapter != null) {
                mAdapter.setEdit(true);
                fileViewInteractionHub.setEditStatus(true);
            }
        }
    }

    @Override
    public void notifyPathChanged(String path) {

    }

    /**
     * Called on the IO thread from getFiles. Only the DATA column is read, at index 1 of the
     * projection, so the projection order must stay in step with getFileInfo.
     */
    public void getDocuments() {
        Uri uri = MediaStore.Files.getContentUri("external");
        if (uri == null) {
            LogUtils.e(LOG_TAG, "invalid uri, category:file");
            return;
        }
        ContentResolver resolver = getContentResolver();
        Cursor cu = resolver.query(uri, new String[]{FileColumns._ID, FileColumns.DATA,
                FileColumns.SIZE, FileColumns.DATE_MODIFIED}, buildDocSelection(), null, null);
        // For an empty result moveToFirst is false, the loop is skipped, and all lists stay empty.
        if (cu.moveToFirst()) {
            do {
                FileInfo c = getFileInfo(cu);
                if (c != null) {
                    addFiles(c);
                }
            } while (cu.moveToNext());
        }
        cu.close();
    }

    /**
     * The switch has no default, so a file in any other category is kept only in documents.
     */
    private void addFiles(FileInfo c) {
        documents.add(c);
        FileCategoryHelper.FileCategory fileCategory=FileCategoryHelper.getFileCategory(c.getFilePath());
        switch (fileCategory){
            case Xls:
                excels.add(c);
                break;
            case Txt:
                txts.add(c);
                break;
            case Ppt:
                ppts.add(c);
                break;
            case Pdf:
                pdfs.add(c);
                break;
            case Doc:
                docs.add(c);
                break;
        }
    }

    /**
     * Reads the path from projection column 1 (DATA) of the current row. A null result is skipped
     * by getDocuments.
     */
    private FileInfo getFileInfo(Cursor cu) {
        FileInfo fileInfo = null;
        if (cu != null && cu.getCount() != 0) {
            String path = cu.getString(1);
            fileInfo = FileUtil.GetFileInfo(path);
        }
        return fileInfo;
    }

    /**
     * Joins one LIKE clause per extension with "or" inside parentheses, then excludes some paths.
     * With extensions doc and pdf, the result is "(_data LIKE '%doc' or _data LIKE '%pdf') and
     * _data not LIKE '%.plugin.%' and _data not LIKE '%tbslog.txt%'". The leading % means each
     * clause matches paths that end with that extension.
     */
    private String buildDocSelection() {
        StringBuilder selection = new StringBuilder();
        Iterator<String> iterator = FileUtil.docFileExtName.iterator();
        selection.append("(");
        while (iterator.hasNext()) {
            selection.append(FileColumns.DATA + " LIKE '%" + iterator.next());
            if (iterator.hasNext()) {
                selection.append("' or ");
            } else {
                selection.append("'");
            }
        }
        // The exclusions are ANDed after the closing parenthesis, so they apply to every extension
        // match.
        selection.append(") and "+FileColumns.DATA + " not LIKE '%.plugin.%'");
        selection.append(" and "+FileColumns.DATA + " not LIKE '%tbslog.txt%'");
        return selection.toString();
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    @Override
    public View getViewById(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Must be called only after initOther, because it passes the adapter straight to the hub.
     */
    public void setmAdapter(CateSectionAdapter mAdapter) {
        this.mAdapter = mAdapter;
        fileViewInteractionHub.setAdapter(mAdapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    /**
     * Leaving a page ends edit mode, so a selection does not carry over to another tab.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (fileViewInteractionHub.isEdit()) {
            fileViewInteractionHub.setEditStatus(false);
        }
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The first back press while editing only leaves edit mode and consumes the key. Otherwise the
     * default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fileViewInteractionHub != null && fileViewInteractionHub.isEdit()) {
                    fileViewInteractionHub.setEditStatus(false);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The layout must contain every id bound in init, or those findViewById calls return null.
     */
    @Override
    public int getLayoutID() {
        return R.layout.activity_picture;
    }
}
