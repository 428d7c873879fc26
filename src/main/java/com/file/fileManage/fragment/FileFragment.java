/*
 * Runs a file manager's home screen: storage usage with an animated bar, file counts per category,
 * and counts of files in the app folder sets keyed "wx", "qq" and "bdyun". startDo calls init,
 * which registers on EventBus, binds views and click handlers, and creates the FileCategoryHelper.
 * onResume then redraws the storage figures and may start five recount jobs, each scanning on an
 * IO thread and drawing its labels on the main thread. Each category button first passes
 * checkPermission, whose tip dialog leads to the permission request. A granted result, a delete
 * event or a settings trip sets isNeedRefresh, so the next onResume recounts.
 */
package com.file.fileManage.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.file.fileManage.adapter.ClearAppAdapter;
import com.file.fileManage.base.BaseFragment;
import com.file.fileManage.callback.GridChooseListener;
import com.file.fileManage.dao.AppInfoBean;
import com.file.fileManage.event.AutoLoginEvent;
import com.file.fileManage.event.DeleteRefreshFileEvent;
import com.file.fileManage.event.RegisterLoginEvent;
import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.net.net.CacheUtils;
import com.file.fileManage.net.net.constants.FeatureEnum;
import com.file.fileManage.ui.DocumentActivity;
import com.file.fileManage.ui.FileViewActivity;
import com.file.fileManage.ui.PictureActivity;
import com.file.fileManage.ui.LoginActivity;
import com.file.fileManage.ui.MainActivity;
import com.file.fileManage.ui.MusicActivity;
import com.file.fileManage.ui.SearchActivity;
import com.file.fileManage.ui.VideoActivity;
import com.file.fileManage.ui.VideoAndImageCompressSettingActivity;
import com.file.fileManage.ui.VipActivity;
import com.file.fileManage.ui.WXFileActivity;
import com.file.fileManage.utils.AppUtils;
import com.file.fileManage.utils.PublicUtil;
import com.file.fileManage.utils.ScreenUtils;
import com.file.fileManage.weight.CommonTipDialog2;
import com.file.fileManage.weight.GridChooseDialog;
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
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to FileUtil.requestPermission and matched in onRequestPermissionsResult; a result
     * carrying any other code falls through the switch and is ignored.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    ProgressBar progressBar;
    SimpleToolbar toolBar;
    private PopupWindow popupWindow;
    private Button btnClear, btnBuyVip;
    TextView tvApkCount, tvDocCount, tvMovCount, tvMusCount, tvPicCount, tvTotal, tvZipCount;
    public FileCategoryHelper fileCategoryHelper;
    private CommonTipDialog2 mPermissionTipDialog;
    /**
     * Set by a granted permission result, the "去授权" tap, a DeleteRefreshFileEvent or a successful
     * settings launch. It forces a recount in onResume only while read/write permission is held,
     * and a recount clears it.
     */
    private boolean isNeedRefresh = false;
    /**
     * Start time in milliseconds of the last recount. Starting at 0 makes the first onResume
     * always recount, since the current time minus 0 is far above 30000.
     */
    long refreshTime = 0;
    /**
     * Each recount puts a new list here and fills it on an IO thread through onRefreshFileList;
     * the main thread reads them to draw the count labels.
     */
    private List<FileInfo> wxFileList = new ArrayList<>(0),
            qqFileList = new ArrayList<>(0),
            bdyunFileList = new ArrayList<>(0);
    /**
     * Rebuilt each time the clear dialog is shown and handed to the dialog through getAdapter.
     */
    private ClearAppAdapter clearAppAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_file;
    }

    @Override
    public void startDo() {
        init();
    }

    /**
     * The isRegistered guard keeps a repeated init from registering the same subscriber twice;
     * onDestroyView undoes the registration.
     */
    private void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        progressBar = rootView.findViewById(R.id.progressBar);
        toolBar = rootView.findViewById(R.id.toolBar);
        tvApkCount = rootView.findViewById(R.id.tvApkCount);
        tvDocCount = rootView.findViewById(R.id.tvDocCount);
        tvMovCount = rootView.findViewById(R.id.tvMovCount);
        tvMusCount = rootView.findViewById(R.id.tvMusCount);
        tvPicCount = rootView.findViewById(R.id.tvPicCount);
        tvTotal = rootView.findViewById(R.id.tvTotal);
        tvZipCount = rootView.findViewById(R.id.tvZipCount);

        rootView.findViewById(R.id.btnApk).setOnClickListener(this);
        rootView.findViewById(R.id.btnDoc).setOnClickListener(this);
        rootView.findViewById(R.id.btnMusic).setOnClickListener(this);
        rootView.findViewById(R.id.btnPhoneMemory).setOnClickListener(this);
        rootView.findViewById(R.id.btnPic).setOnClickListener(this);
        rootView.findViewById(R.id.btnQQ).setOnClickListener(this);
        rootView.findViewById(R.id.btnBdyun).setOnClickListener(this);
        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);
        rootView.findViewById(R.id.btnVideo).setOnClickListener(this);
        rootView.findViewById(R.id.btnWx).setOnClickListener(this);
        rootView.findViewById(R.id.btnZip).setOnClickListener(this);
        rootView.findViewById(R.id.img_more).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tvAppName)).setText(PublicUtil.getAppName());

        rootView.findViewById(R.id.image_compress_layout).setOnClickListener(this);
        rootView.findViewById(R.id.video_compress_layout).setOnClickListener(this);
        initTool();
        // The recount jobs started from onResume read this helper and the labels bound above, so
        // they rely on init having run first.
        fileCategoryHelper = new FileCategoryHelper(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null result clears the usage label and leaves the progress bar unanimated.
        FileUtil.SDCardInfo sdCardInfo = FileUtil.getSDCardInfo();
        if (sdCardInfo != null) {
            long used = sdCardInfo.total - sdCardInfo.free;
            long total = sdCardInfo.total;
            tvTotal.setText("已使用" + FileUtil.convertStorage(used) + "/" + FileUtil.convertStorage(total));
            // Worked in long arithmetic before the int cast: with total 128000 and free 32000,
            // used is 96000 and 96000*100/128000 gives 75.
            int percent = (int) ((sdCardInfo.total - sdCardInfo.free) * 100 / sdCardInfo.total);
            setAnimation(percent);
        } else {
            tvTotal.setText("");
        }
        // Example: refreshTime 1000 and now 25000 give 24000, not above 30000, so only a set
        // isNeedRefresh with permission held starts a recount. At 32000 the time rule alone
        // recounts, whatever the permission state.
        if (System.currentTimeMillis() - refreshTime > 30 * 1000 ||
                (isNeedRefresh && FileUtil.isHasWriteReadPermission(getActivity()))) {
            Log.e("FileFragment","-----------------刷新--------------------");
            // The five jobs run independently and may finish in any order; each draws only the
            // labels it owns.
            calculateCategorySize();
            calculateZip2CategorySize();
            calculateWxOrQQSize("wx");
            calculateWxOrQQSize("qq");
            calculateWxOrQQSize("bdyun");
            // Stamped when the jobs start, not when they finish, so a resume during a slow scan
            // inside the 30-second window starts no second round.
            refreshTime = System.currentTimeMillis();
            isNeedRefresh = false;
        }
    }

    /**
     * Four folders under the SD directory joined by commas with no spaces, so getAppFolders can
     * split them back apart; each keeps its trailing slash.
     */
    private static String buildWxPath() {
        String sdDirectory = FileUtil.getSdDirectory();
        return sdDirectory + "/Tencent/MicroMsg/Download/," +
                sdDirectory + "/Tencent/MicroMsg/WeiXin/," +
                sdDirectory + "/Android/data/com.tencent.mm/MicroMsg/Download/," +
                sdDirectory + "/Pictures/WeiXin/";
    }

    /**
     * The folders counted for extra: "wx", "qq" or "bdyun", case-insensitive. Any other value
     * leaves path empty. That splits to one empty string, which onRefreshFileList rejects as
     * missing.
     */
    public static String[] getAppFolders(String extra) {
        String path = "";
        if ("wx".equalsIgnoreCase(extra)) {
            path = buildWxPath();
        } else if ("qq".equalsIgnoreCase(extra)) {
            String text1 = FileUtil.getSdDirectory() + "/Tencent/QQfile_recv";
            String text2 = FileUtil.getSdDirectory() + "/Tencent/QQ_Images";
            String text3 = FileUtil.getSdDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
            // Three folders joined the same comma-separated way as the "wx" set.
            path = text1 + "," + text2 + "," + text3;
        } else if ("bdyun".equalsIgnoreCase(extra)) {
            // A single folder with no comma, so the split yields a one-element array.
            path = FileUtil.getSdDirectory() + "/BaiduNetdisk";
        }
        return path.split(",");
    }

    /**
     * extra chooses which list is replaced by a new one and filled: "wx", "qq" or "bdyun",
     * case-insensitive. Any other value scans nothing, so only the labels get redrawn. A scan
     * still running from an earlier recount fills only its own, replaced list.
     */
    private void calculateWxOrQQSize(String extra) {
        // The field points at found from here on, so labels drawn by another job before this scan
        // ends show how many files it had added by then.
        List<FileInfo> found = new ArrayList<>(0);
        if ("wx".equalsIgnoreCase(extra)) {
            wxFileList = found;
        } else if ("qq".equalsIgnoreCase(extra)) {
            qqFileList = found;
        } else if ("bdyun".equalsIgnoreCase(extra)) {
            bdyunFileList = found;
        }
        // Only building the folder list runs on the main thread; the directory walk below runs on
        // an IO thread.
        String[] finalPath = getAppFolders(extra);
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Missing folders just make onRefreshFileList return false, which is ignored, so a
                // set with no folders present yields a count of 0.
                for (String p : finalPath) {
                    onRefreshFileList(p, found);
                }
                // The emitted value is unused; it only moves control to onNext on the main thread
                // once every folder is scanned.
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Integer integer) {
                        // All three labels are redrawn from the current fields, not only the one
                        // for extra, so each of the three jobs refreshes every app-folder count.
                        int fileCount = wxFileList.size();
                        ((TextView) rootView.findViewById(R.id.tv_wx_file_count)).setText("(" + fileCount + ")");

                        fileCount = qqFileList.size();
                        ((TextView) rootView.findViewById(R.id.tv_qq_file_count)).setText("(" + fileCount + ")");

                        fileCount = bdyunFileList.size();
                        ((TextView) rootView.findViewById(R.id.tv_bdyun_file_count)).setText("(" + fileCount + ")");

                    }

                    // An exception thrown during the scan lands here and leaves the labels as they
                    // were.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Recursively collects regular files under path into fileList. Returns false
     * when path is missing or is not a directory, and true otherwise, including for an empty
     * folder. The result of the recursive calls is ignored.
     */
    public static boolean onRefreshFileList(String path, List<FileInfo> fileList) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        // 获取所有文件
        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be read; that case is treated like an
        // empty folder.
        if (files == null || files.length == 0) {
            return true;
        }

        // 添加所有文件
        for (File child : files) {
            String filePath = child.getAbsolutePath();
            // An entry failing either FileUtil check is dropped before any FileInfo is built, so a
            // rejected folder's contents are never visited.
            if (!FileUtil.isNormalFile(filePath) || !FileUtil.shouldShowFile(filePath)) {
                // 不是普通文件，直接略过
                continue;
            }

            // 获取文件信息
            FileInfo fileInfo = FileUtil.GetFileInfo(child, false);
            // Entries for which GetFileInfo returns null are skipped without stopping the walk.
            if (fileInfo == null) {
                continue;
            }

            // Subfolders recurse into the same list, so nested files count toward it.
            if (fileInfo.isDir()) {
                onRefreshFileList(fileInfo.getFilePath(), fileList);
            } else {
                // Folders themselves are never added. Example: a folder holding a.txt and
                // sub/b.pdf leaves fileList with two entries, a.txt and b.pdf.
                fileList.add(fileInfo);
            }
        }
        return true;
    }

    /**
     * The cast requires the fragment to be hosted by MainActivity. The more icon is shown only
     * when payment is needed and the ZIP feature is not usable; onHiddenChanged and both login
     * handlers repeat the same expression, and showMoreMenu uses its inverse for btnBuyVip.
     */
    private void initTool() {
        toolBar.setMainTitle(PublicUtil.getAppName());
        toolBar.showImgTitleBack(false);
        ((MainActivity) getActivity()).setSupportActionBar(toolBar);
        rootView.findViewById(R.id.img_more)
                .setVisibility(!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.ZIP) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show, so a pay-state change made elsewhere is reflected when the
        // fragment becomes visible again.
        super.onHiddenChanged(hidden);
        rootView.findViewById(R.id.img_more)
                .setVisibility(!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.ZIP) ? View.GONE : View.VISIBLE);
    }

    //计算文件分类的数量
    private void calculateCategorySize() {
        // refreshCategoryInfo runs on an IO thread; onNext then reads five categories from the
        // helper's map on the main thread, and a category missing from that map fails with
        // NullPointerException there.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                fileCategoryHelper.refreshCategoryInfo();
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        tvMusCount.setText("" + Objects.requireNonNull(fileCategoryHelper.getCategoryInfos().get(FileCategoryHelper.FileCategory.Music)).count);
                        tvApkCount.setText("" + Objects.requireNonNull(fileCategoryHelper.getCategoryInfos().get(FileCategoryHelper.FileCategory.Apk)).count);
                        tvDocCount.setText("" + Objects.requireNonNull(fileCategoryHelper.getCategoryInfos().get(FileCategoryHelper.FileCategory.Doc)).count);
                        tvMovCount.setText("" + Objects.requireNonNull(fileCategoryHelper.getCategoryInfos().get(FileCategoryHelper.FileCategory.Video)).count);
                        tvPicCount.setText("" + Objects.requireNonNull(fileCategoryHelper.getCategoryInfos().get(FileCategoryHelper.FileCategory.Picture)).count);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //计算压缩包的数量
    private void calculateZip2CategorySize() {
        // Runs as its own job, so the zip count may arrive before or after the five other category
        // counts, though it reads the same map.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                fileCategoryHelper.refreshZipCategoryInfo();
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        tvZipCount.setText("" + fileCategoryHelper.getCategoryInfos().get(FileCategoryHelper.FileCategory.Zip).count);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Moves the bar from 0 to i over 800 ms, slow at first and faster toward the end; with i = 75
     * the bar climbs 0 to 75. Each call restarts from 0, so every onResume replays the fill.
     */
    private void setAnimation(int i) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, i).setDuration(800);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(currentValue);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Category targets are gated by checkPermission, and a refused check opens the tip dialog
        // and starts nothing. The popup items and menu icons are not gated.
        Intent toActivity = null;
        switch (v.getId()) {
            case R.id.btnApk:
                if (checkPermission()) {
                    // btnApk and btnZip open the same MusicActivity and differ only in the extra,
                    // 102 or 101.
                    toActivity = new Intent(getActivity(), MusicActivity.class).putExtra("music_activity_extra", 102);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnBdyun:
                if (checkPermission()) {
                    // btnWx, btnQQ and btnBdyun all open WXFileActivity and differ only in the
                    // extra value 103, 104 or 105.
                    toActivity = new Intent(getActivity(), WXFileActivity.class).putExtra("wx_activity_extra", 105);
                    startActivity(toActivity);
                }

                break;
            case R.id.btnBuyVip:
                //  购买VIP，跳转购买界面
                if (CacheUtils.isLogin()) {
                    toActivity = new Intent(getActivity(), VipActivity.class);
                    startActivity(toActivity);
                } else {
                    LoginActivity.startMe(getActivity());
                }
                // The popup is closed after acting so it does not stay over the next screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.btnClear:
                //   清理缓存

                showClearDialog();
                // The popup closes at once; the clear dialog appears later, when the background
                // lookup finishes.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.btnDoc:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), DocumentActivity.class);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnMusic:
                //影音类
                if (checkPermission()) {
                    // btnMusic and btnVideo go through VideoActivity's own static launchers rather
                    // than a plain Intent.
                    VideoActivity.goMusic(getActivity());
                }
                break;
            case R.id.btnPhoneMemory:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), FileViewActivity.class);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnPic:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), PictureActivity.class);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnQQ:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), WXFileActivity.class).putExtra("wx_activity_extra", 104);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnSearch:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), SearchActivity.class);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnVideo:
                if (checkPermission()) {
                    VideoActivity.goVideo(getActivity());
                }
                break;
            case R.id.btnWx:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), WXFileActivity.class).putExtra("wx_activity_extra", 103);
                    startActivity(toActivity);
                }
                break;
            case R.id.btnZip:
                if (checkPermission()) {
                    toActivity = new Intent(getActivity(), MusicActivity.class).putExtra("music_activity_extra", 101);
                    startActivity(toActivity);
                }
                break;
            case R.id.image_compress_layout:
                if (checkPermission()) {
                    // The image layout passes 2 and the video layout passes 1 to the same settings
                    // screen.
                    VideoAndImageCompressSettingActivity.startMe(getActivity(), 2);
                }
                break;
            case R.id.video_compress_layout:
                if (checkPermission()) {
                    VideoAndImageCompressSettingActivity.startMe(getActivity(), 1);
                }
                break;
            // Both ids open the same popup.
            case R.id.imgTitleMenuLeft:
                showMoreMenu();
                break;
            case R.id.img_more:
                showMoreMenu();
                break;
        }
    }

    /**
     * 查找已安装的管家、卫士类应用，供用户选择打开
     */
    private void showClearDialog() {
        // The app lookup runs off the main thread. Its result is posted back through a main-looper
        // Handler because the dialog and toast must be built on the UI thread. The lookup keeps
        // the activity it started from, and nothing is shown once the fragment has left it.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two name searches are concatenated without removing duplicates.
                final ArrayList<AppInfoBean> appInfoBeans = AppUtils.getPackageNameByAppName(activity, "管家");
                appInfoBeans.addAll(AppUtils.getPackageNameByAppName(activity, "卫士"));
                // UI改变只能由主线程改
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // An empty result gives only a toast; no dialog is built.
                        if (appInfoBeans.size() == 0) {
                            Toast.makeText(getActivity(), "没有找到任何相关应用", Toast.LENGTH_SHORT).show();
                        } else {
                            GridChooseDialog dialog = new GridChooseDialog();

                            // Kept in the field because the listener's getAdapter returns it on
                            // request.
                            clearAppAdapter = new ClearAppAdapter(appInfoBeans, getActivity());
                            dialog.show(getActivity(), getActivity().getSupportFragmentManager(), new GridChooseListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    // position indexes appInfoBeans, the same list the adapter was
                                    // built from, so the grid cell and launched app match.
                                    intent.setComponent(appInfoBeans.get(position).getComponentName());
                                    startActivity(intent);
                                }

                                @Override
                                public BaseAdapter getAdapter() {
                                    return clearAppAdapter;
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    private void showMoreMenu() {
        // Built once and reused, so btnBuyVip's visibility is fixed at first opening and later
        // pay-state changes do not update it.
        if (popupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.file_more_menu, null, false);
            btnClear = view.findViewById(R.id.btnClear);
            btnBuyVip = view.findViewById(R.id.btnBuyVip);
            //  vip 会员
            if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.ZIP)) {
                btnBuyVip.setVisibility(View.VISIBLE);
            } else {
                btnBuyVip.setVisibility(View.GONE);
            }
            btnClear.setOnClickListener(this);
            btnBuyVip.setOnClickListener(this);
            int menuHeight = (int) ScreenUtils.dip2px(52);
            // Width is 120 dp; both branches of the height choice give 52 dp, so the height is
            // always 52 dp. The final true makes the popup focusable.
            popupWindow = new PopupWindow(view, (int) ScreenUtils.dip2px(120),
                    (!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.ZIP)) ? (int) ScreenUtils.dip2px(52) : menuHeight, true);
            popupWindow.setElevation(10);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
        }
        // Anchored below the more icon and shifted 10 pixels upward.
        popupWindow.showAsDropDown(rootView.findViewById(R.id.img_more), 0, -10);
    }

    private boolean checkPermission() {
        // When permission is missing the caller gets false and starts nothing; the user must tap
        // again after granting.
        if (!FileUtil.isHasWriteReadPermission(getActivity())) {
            showPermissionTipDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                boolean hasExtraPermission = true;
                // Every result must be granted; an empty grantResults array leaves
                // hasExtraPermission true.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasExtraPermission = false;
                        break;
                    }
                }
                if (!hasExtraPermission) {
                    showPermissionTipDialog();
                } else {
                    // No recount starts here; the flag waits for the next onResume, which also
                    // rechecks permission.
                    isNeedRefresh = true;
                }
                break;
        }
    }

    private void showPermissionTipDialog() {
        // Built once and reused; its listeners read the field, so later calls only show the same
        // dialog again.
        if (mPermissionTipDialog == null) {
            mPermissionTipDialog = new CommonTipDialog2(getActivity());
            mPermissionTipDialog.setTip(getString(R.string.permission_des));
            mPermissionTipDialog.setOnCancelButtonClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPermissionTipDialog.dismiss();
                }
            });

            mPermissionTipDialog.setOnOkButtonClickListener("去授权", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPermissionTipDialog.dismiss();
                    // Set before the request is made. If permission is still missing at the next
                    // onResume, the flag stays set until some recount runs.
                    isNeedRefresh = true;
                    FileUtil.requestPermission(getActivity(), REQUEST_CODE_PERMISSION);
                }
            });
        }

        // Skips showing when the activity is gone or finishing, and avoids stacking a second show
        // on an open dialog.
        if (getActivity() != null && !getActivity().isFinishing() && !mPermissionTipDialog.isShowing()) {
            mPermissionTipDialog.show();
        }
    }

    /**
     * 前往应用详情界面
     */
    public void startAppDetailActivity(Activity activity) {
        // Opens the system details page for this app's package. isNeedRefresh is set only when
        // startActivity does not throw; otherwise a toast asks the user to enable storage
        // permission by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            isNeedRefresh = true;
        } catch (Exception e) {
            Toast.makeText(activity, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteToRefresh(DeleteRefreshFileEvent event) {
        // Delivered on the main thread; it only marks the counts stale, and the recount waits for
        // the next onResume.
        isNeedRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processAutoLoginEvent(AutoLoginEvent event) {
        // Only a successful auto-login redraws the more icon from the current pay state.
        if (event != null && event.isSuccess()) {
            rootView.findViewById(R.id.img_more)
                    .setVisibility(!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.ZIP) ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterAndLoginEvent(RegisterLoginEvent event) {
        // Null events are ignored, and failed ones change nothing.
        if (event == null) {
            return;
        }
        if (event.success) {
            rootView.findViewById(R.id.img_more)
                    .setVisibility(!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.ZIP) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in init, so no event handler touches rootView after the view is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
