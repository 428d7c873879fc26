/*
 * Drives the phone-memory browser over fixtures under external storage. start opens main and taps
 * the phone-memory tile, names and tap read and click the list, answer fills the name dialog, and
 * back sends a full back key press. Tests cover folder navigation with the breadcrumb bar, the
 * scroll position kept per level, sort orders, edit-mode selection with delete and compress, and
 * opening or unpacking files. CategoryScreensTest also uses the static helpers.
 */
package com.file.fileManage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.*;

import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.ui.*;
import com.dravetix.rar.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest {
    private File root;
    private ActivityController<MainActivity> main;
    private FileViewActivity fv;

    @Before
    public void setUp() {
        root = Host.boot();
    }

    /**
     * Writes size zero bytes, creating parent folders, and returns the file so callers can set its
     * modification time.
     */
    static File put(String path, int size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    static void zip(String path, String... entries) throws IOException {
        // put(path, 0) creates the file and its parents, and the archive then overwrites it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(put(path, 0)))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                // Each entry's content is its own name, so n/m/deep.txt later reads back as
                // "n/m/deep.txt".
                out.write(e.getBytes());
            }
        }
    }

    static void grantZipForTest() {
        // Marks the cached account as logged in with the ZIP feature, after which compress stops
        // redirecting to login. commit writes synchronously, so the next click sees the change.
        RuntimeEnvironment.getApplication().getSharedPreferences("account_cache", 0).edit().putBoolean("isLogin", true)
                .putString("features", "ZIP").commit();
    }

    static FileViewActivity open(ActivityController<MainActivity> main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions come first, so the tile opens the browser rather than the permission tip.
        click(main.get(), R.id.btnPhoneMemory);
        return Host.follow(main.get());
    }

    static List<String> names(Activity a) {
        // File names in adapter order, folders included.
        return ((FileAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter()).getData().stream().map(s -> s.t.fileName).toList();
    }

    static void shows(Activity a, String names) throws Exception {
        // Waits for an exact match on the list's string form. The expected text doubles as the
        // failure message.
        assertTrue(names, Host.await(() -> names(a).toString().equals(names)));
    }

    static void tap(RecyclerView rv, int pos) throws Exception {
        // Off-screen positions have no view holder, so the list is scrolled there first.
        rv.scrollToPosition(pos);
        Host.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Host.await(() -> true);
    }

    static void tap(Activity a, String name) throws Exception {
        Host.await(() -> names(a).contains(name));
        // indexOf picks the first row with that name.
        tap(a.findViewById(R.id.rv), names(a).indexOf(name));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static DialogFragment dialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialog");
    }

    static String answer(FragmentActivity a, String text) throws Exception {
        // The dialog's view exists only after the dialog is shown, so both are awaited.
        Host.await(() -> dialog(a) != null && dialog(a).getView() != null);
        EditText input = dialog(a).getView().findViewById(R.id.etInput);
        // The prefilled suggestion is returned so tests can check the offered name, e.g. "arc" for
        // arc.zip.
        String offered = input.getText().toString();
        input.setText(text);
        dialog(a).getView().findViewById(R.id.btn_ok).performClick();
        Host.await(() -> true);
        return offered;
    }

    private void start() throws Exception {
        main = Host.startToMain();
        fv = open(main);
    }

    private void back() throws Exception {
        // Down then up, as a real back press delivers it.
        fv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.await(() -> true);
    }

    private List<String> crumbs() {
        // Breadcrumb entries as full paths. At the top level the list is empty.
        return fv.pathAdapter.getData().stream().map(p -> p.getPathName()).toList();
    }

    @Test
    public void browseAndNewFolder() throws Exception {
        new File(root, "a/b/c").mkdirs();
        put("z.txt", 1);
        start();
        // The right title button opens the new-folder dialog.
        click(fv, R.id.imgTitleMenuRight);
        answer(fv, "a");
        // An existing name is refused with a toast and no folder is made. The next answer finds a
        // dialog still up.
        assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
        answer(fv, "n");
        assertTrue(new File(root, "n").isDirectory());
        // Folders come before files, and each group is in name order.
        shows(fv, "[a, n, z.txt]");
        tap(fv, "a");
        tap(fv, "b");
        assertEquals(List.of(root + "/a", root + "/a/b"), crumbs());
        tap(fv, "c");
        // c is empty, so the no-file view appears.
        assertTrue(Host.await(() -> fv.findViewById(R.id.tvNoFile) != null));
        // Tapping the first breadcrumb jumps back to root/a and drops the deeper crumb.
        tap(fv.findViewById(R.id.pathRv), 0);
        assertEquals(List.of(root + "/a"), crumbs());
        shows(fv, "[b]");
        tap(fv, "b");
        // Back from b returns one level, to a.
        back();
        assertEquals(List.of(root + "/a"), crumbs());
        shows(fv, "[b]");
        back();
        assertEquals(List.of(), crumbs());
        shows(fv, "[a, n, z.txt]");
        tap(fv, "a");
        // The root button jumps to the top from any depth and clears the crumbs.
        click(fv, R.id.btnRootPath);
        assertEquals(List.of(), crumbs());
        shows(fv, "[a, n, z.txt]");
        back();
        // Back at the top level finishes the screen.
        assertTrue(fv.isFinishing());
    }

    @Test
    public void scrollPositionStack() throws Exception {
        // Creates folders f10 to f49. All have two digits, so name order matches number order and
        // position 30 is f40.
        for (int i = 10; i < 50; i++) {
            put("f" + i + "/x", 1);
        }
        start();
        var lm = (LinearLayoutManager) ((RecyclerView) fv.findViewById(R.id.rv)).getLayoutManager();
        Host.await(() -> names(fv).size() == 40);
        lm.scrollToPositionWithOffset(30, 0);
        assertTrue(Host.await(() -> lm.findFirstVisibleItemPosition() == 30));
        // f43 is on screen after the scroll. Entering it starts the child list at the top.
        tap(fv, "f43");
        shows(fv, "[x]");
        assertEquals(0, lm.findFirstVisibleItemPosition());
        back();
        // Back restores the parent's first visible position of 30.
        assertTrue(Host.await(() -> names(fv).size() == 40 && lm.findFirstVisibleItemPosition() == 30));
    }

    @Test
    public void sort() throws Exception {
        new File(root, "d").mkdirs();
        // Sizes and times are chosen so that each sort column gives a different order.
        put("b.txt", 300).setLastModified(1000);
        put("a.txt", 100).setLastModified(2000);
        put("c.txt", 200).setLastModified(3000);
        start();
        // The default order is by name, with folder d first.
        shows(fv, "[d, a.txt, b.txt, c.txt]");
        int[] columns = {R.id.tvFileSize, R.id.tvModifyDate, R.id.tvFileName};
        // By size, largest first (300, 200, 100); by date, newest first (3000, 2000, 1000); then
        // by name again. d stays first in every order.
        String[] orders = {"[d, b.txt, c.txt, a.txt]", "[d, c.txt, a.txt, b.txt]", "[d, a.txt, b.txt, c.txt]"};
        for (int i = 0; i < 3; i++) {
            click(fv, R.id.imgTitleMenuMiddle);
            click(fv, columns[i]);
            shows(fv, orders[i]);
        }
    }

    @Test
    public void editAndDelete() throws Exception {
        put("a/sub/x.txt", 1);
        put("k.txt", 1);
        put("keep.txt", 1);
        start();
        TextView docCount = main.get().findViewById(R.id.tvDocCount);
        // x.txt, k.txt and keep.txt count as documents, the nested x.txt included.
        assertTrue(Host.await(() -> "3".contentEquals(docCount.getText())));
        // Pausing main lets the later resume reload the counts after the delete.
        main.pause();
        View editBar = fv.findViewById(R.id.editBar);
        // The left title button enters edit mode, where a tap selects a row instead of opening it.
        click(fv, R.id.imgTitleMenuLeft);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        tap(fv, "a");
        // Back leaves edit mode without closing the screen.
        back();
        assertEquals(View.GONE, editBar.getVisibility());
        assertFalse(fv.isFinishing());
        click(fv, R.id.imgTitleMenuLeft);
        // keep.txt is tapped twice, which toggles it off and leaves a and k.txt selected.
        for (String name : new String[]{"keep.txt", "keep.txt", "a", "k.txt"}) {
            tap(fv, name);
        }
        click(fv, R.id.btnEditDelete);
        // Folder a is deleted together with its contents.
        assertEquals(List.of("keep.txt"), List.of(root.list()));
        assertEquals(View.GONE, editBar.getVisibility());
        shows(fv, "[keep.txt]");
        main.resume();
        // After the resume, only keep.txt remains as a document.
        assertTrue(Host.await(() -> "1".contentEquals(docCount.getText())));
    }

    @Test
    public void compress() throws Exception {
        put("a/x.txt", 5);
        put("a/sub/y.txt", 7);
        put("k.txt", 3);
        put("taken.zip", 1);
        start();
        click(fv, R.id.imgTitleMenuLeft);
        tap(fv, "a");
        tap(fv, "k.txt");
        click(fv, R.id.btnEditCompress);
        // Without the ZIP feature, compress opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), Host.waitForStart(fv).getComponent().getClassName());

        grantZipForTest();
        click(fv, R.id.btnEditCompress);
        // The dialog offers "a". "taken" collides with taken.zip and is refused.
        assertEquals("a", answer(fv, "taken"));
        assertEquals("文件名已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        answer(fv, "out");
        shows(fv, "[a, k.txt, out.zip, taken.zip]");
        assertEquals(View.GONE, fv.findViewById(R.id.editBar).getVisibility());
        try (ZipFile z = new ZipFile(new File(root, "out.zip"))) {
            assertEquals("[a/:0, a/sub/:0, a/sub/y.txt:7, a/x.txt:5, k.txt:3]",
                    z.stream().map(e -> e.getName() + ":" + e.getSize()).sorted().toList().toString());
        }
    }

    @Test
    public void openAndUnzip() throws Exception {
        put("d.txt", 1);
        put("p.png", 1);
        new File(root, "taken").mkdirs();
        zip("arc.zip", "top.txt", "n/m/deep.txt");
        start();
        tap(fv, "d.txt");
        // A text file opens in the display screen.
        assertEquals(FileDisplayActivity.class.getName(), Host.waitForStart(fv).getComponent().getClassName());
        tap(fv, "p.png");
        Intent view = Host.waitForStart(fv);
        // A picture goes to a viewer through a content URI from the app's file provider, with read
        // permission. Masking the flags isolates that one bit.
        assertEquals(Intent.ACTION_VIEW + " content://com.dravetix.rar.fileprovider/external/p.png image/png " + Intent.FLAG_GRANT_READ_URI_PERMISSION,
                view.getAction() + " " + view.getData() + " " + view.getType() + " " + (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));

        tap(fv, "arc.zip");
        // The unpack dialog offers the name without .zip. A folder named taken already exists, so
        // that name is refused.
        assertEquals("arc", answer(fv, "taken"));
        assertEquals("文件名已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        answer(fv, "arc");
        shows(fv, "[arc, taken, arc.zip, d.txt, p.png]");
        // Unpacking creates the nested entry folders.
        assertEquals("n/m/deep.txt", Files.readString(new File(root, "arc/n/m/deep.txt").toPath()));
    }
}
