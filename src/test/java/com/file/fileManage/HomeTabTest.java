/*
 * Checks the main screen's home tab: the per-category counts and storage bar taken from files on
 * storage, and the permission tip that blocks shortcuts until access is granted. It also covers
 * the more menu's clean and VIP entries and the static rules for categories, hidden files and size
 * text. Fixtures are 100-byte files placed under the storage root, and counts are read from the
 * tab's text views once they have filled in.
 */
package com.file.fileManage;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileCategoryHelper.FileCategory;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.ui.LoginActivity;
import com.file.fileManage.ui.MainActivity;
import com.dravetix.rar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private File storage;

    @Before
    public void setUp() {
        storage = Host.boot();
    }

    /**
     * Each file is 100 bytes and is created with its parent folders.
     */
    private void place(String... paths) throws Exception {
        for (String path : paths) {
            File file = new File(storage, path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[100]);
            }
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void storageUseAndCountsComeFromStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Expected counts: pictures 2 (extension case ignored, and the file under .hidden
        // skipped), documents 3 (pdf, docx and txt) and archives 2. The btnBdyun count is 2,
        // including the nested d1.dat, and the btnWx count is 2, with the dot-named .w3.dat left
        // out.
        place("DCIM/a.jpg", "DCIM/b.JPG", "Music/s.mp3", "Movies/m.mp4", "Docs/r.pdf", "Docs/w.docx",
                "Docs/n.txt", "Download/x.apk", "Download/y.zip", "Download/z.zip", "DCIM/.hidden/h.jpg",
                "Tencent/MicroMsg/Download/w1.dat", "Tencent/MicroMsg/WeiXin/sub/w2.dat",
                "Pictures/WeiXin/.w3.dat", "Tencent/QQfile_recv/q1.dat", "BaiduNetdisk/a/b/d1.dat",
                "BaiduNetdisk/d2.dat");
        MainActivity main = Host.startToMain().get();
        // The counts fill in asynchronously, so the test waits until several of them are set
        // before reading them all.
        assertTrue(Host.await(() -> !text(main, R.id.tvZipCount).isEmpty() && !text(main, R.id.tvPicCount).isEmpty()
                && text(main, R.id.tv_bdyun_file_count).equals("(2)")));
        assertEquals("2", text(main, R.id.tvZipCount));
        assertEquals("2", text(main, R.id.tvPicCount));
        assertEquals("1", text(main, R.id.tvMusCount));
        assertEquals("1", text(main, R.id.tvMovCount));
        assertEquals("3", text(main, R.id.tvDocCount));
        assertEquals("1", text(main, R.id.tvApkCount));
        assertEquals("(2)", text(main, R.id.tv_wx_file_count));
        assertEquals("(1)", text(main, R.id.tv_qq_file_count));

        StatFs statFs = new StatFs(storage.getPath());
        // Used space is taken as total minus available.
        long total = statFs.getTotalBytes(), used = total - statFs.getAvailableBytes();
        assertEquals("已使用" + FileUtil.convertStorage(used) + "/" + FileUtil.convertStorage(total), text(main, R.id.tvTotal));
        // Progress is an integer percentage: 30 used of 120 gives 3000 / 120 = 25. The long
        // product is divided before the int cast.
        assertTrue(Host.await(() -> ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress() == (int) (used * 100 / total)));
    }

    @Test
    public void withoutPermissionShortcutsShowTheTipAndAGrantReloadsCounts() throws Exception {
        ActivityController<MainActivity> controller = Host.startToMain();
        MainActivity main = controller.get();
        // Clears earlier dialogs so that getLatestDialog returns the one this click shows.
        ShadowDialog.reset();
        main.findViewById(R.id.btnDoc).performClick();
        // Without permission, the shortcut starts nothing and shows the tip dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.permission_des),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString());
        // OK on the tip requests the storage permissions with request code 100.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);

        main.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial leaves a tip dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Placed before the grant, so the reload after resume must find it.
        place("DCIM/new.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The pause and resume make the tab reload its counts, now with access.
        controller.pause().resume();
        assertTrue(Host.await(() -> text(main, R.id.tvPicCount).equals("1")));
        main.findViewById(R.id.btnDoc).performClick();
        // With access, the same shortcut opens the document screen.
        assertEquals("com.file.fileManage.ui.DocumentActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, to see that the menu's labels fit
    public void moreMenuLabelsFitCleansThroughFoundAppsAndBuysVipAfterLogin() throws Exception {
        MainActivity main = Host.startToMain().get();
        main.findViewById(R.id.img_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[]{R.id.btnClear, R.id.btnBuyVip}) {
            TextView button = menu.findViewById(id);
            // The height left after padding must hold at least one line, so the label is not
            // clipped.
            assertTrue(button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom() >= button.getLineHeight());
        }
        menu.findViewById(R.id.btnClear).performClick();
        // With no launcher apps known to the package manager, clean finds nothing and reports it
        // in a toast.
        assertTrue(Host.await(() -> "没有找到任何相关应用".equals(ShadowToast.getTextOfLatestToast())));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.guard";
        app.activityInfo.name = "com.example.guard.Home";
        app.activityInfo.nonLocalizedLabel = "手机管家";
        // Registers one launcher activity so that clean has an app to offer.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        main.findViewById(R.id.img_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnClear).performClick();
        assertTrue(Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("GridChooseDialog") != null));
        GridView grid = (GridView) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("GridChooseDialog")).getView();
        // The grid shows exactly the one registered app, and picking it launches that app's
        // component.
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(new ComponentName("com.example.guard", "com.example.guard.Home"),
                shadowOf(main).getNextStartedActivity().getComponent());

        main.findViewById(R.id.img_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnBuyVip).performClick();
        // Buying VIP without a login opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rulesCategoryHiddenFilesAndStorageText() {
        // The category comes from the file name's last extension, case ignored: a.tar.zip is Zip,
        // and a dot in a folder name (s.pdf) does not count.
        assertEquals(FileCategory.Picture, FileCategoryHelper.getFileCategory("/s/a.JPEG"));
        assertEquals(FileCategory.Xls, FileCategoryHelper.getFileCategory("/s/book.xlsx"));
        assertEquals(FileCategory.Zip, FileCategoryHelper.getFileCategory("/s/a.tar.zip"));
        assertEquals(FileCategory.Other, FileCategoryHelper.getFileCategory("/s.pdf/readme"));
        // A dot-named entry is hidden, but a dot inside a name, as in a.b, is not.
        assertFalse(FileUtil.shouldShowFile(Environment.getExternalStorageDirectory() + "/.thumbs"));
        assertTrue(FileUtil.shouldShowFile(Environment.getExternalStorageDirectory() + "/a.b/c"));
        // Bytes print as a whole number and KB and GB with one decimal, while 200 MB prints
        // without a decimal.
        assertEquals("512 B", FileUtil.convertStorage(512));
        assertEquals("1.5 KB", FileUtil.convertStorage(1536));
        assertEquals("200 MB", FileUtil.convertStorage(200L * 1024 * 1024));
        assertEquals("2.0 GB", FileUtil.convertStorage(2L * 1024 * 1024 * 1024));
    }
}
