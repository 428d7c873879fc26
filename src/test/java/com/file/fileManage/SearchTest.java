/*
 * Exercises the search screen reached from MainActivity's search button. setUp writes two matching
 * files in different folders and a file inside Download/reports, grants storage permissions and
 * opens the search page. The tests then type into the field and watch the results list. They check
 * that matches come from file names and leave out folders, and that results depend on the media
 * provider. They also check that a new keystroke holds a loading row before searching, that a tap
 * opens the result in the app or in an outside viewer, and that a zip asks for a free folder and
 * unzips into it.
 */
package com.file.fileManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.ui.FileDisplayActivity;
import com.file.fileManage.ui.FileViewActivity;
import com.file.fileManage.ui.SearchActivity;
import com.dravetix.rar.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set up anew before each test: the storage root, the search screen, its input and its results
     * list.
     */
    private File root;
    private SearchActivity search;
    private EditText et;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        root = Host.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (String path : new String[]{"Download/report.txt", "Documents/repair.doc", "Download/reports/a.md"}) {
            new File(root, path).getParentFile().mkdirs();
            Files.write(new File(root, path).toPath(), path.getBytes());
        }
        Activity main = Host.startToMain().get();
        main.findViewById(R.id.btnSearch).performClick();
        search = Host.follow(main);
        et = search.findViewById(R.id.etSearch);
        rv = search.findViewById(R.id.rv);
    }

    /**
     * A sorted set makes the string independent of result order and repeats, for example
     * [repair.doc, report.txt].
     */
    private String found() {
        TreeSet<String> names = new TreeSet<>();
        for (FileInfo f : search.mAdapter.getData()) {
            names.add(f.fileName);
        }
        return names.toString();
    }

    /**
     * Waits up to the await limit for the results to equal want, then asserts so that a timeout
     * fails showing the actual list.
     */
    private void expect(String want) throws Exception {
        Host.await(() -> want.equals(found()));
        assertEquals(want, found());
    }

    private void tapFirst() throws Exception {
        // The first row's view holder exists only once the list has laid out after results arrive.
        Host.await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void typingListsTitleMatchesNoFoldersDeleteSearchesAgainClearEmpties() throws Exception {
        et.setText("zzz");
        // A search with no match yields a single row whose view type is the no_file layout.
        Host.await(() -> rv.getAdapter().getItemCount() == 1 && rv.getAdapter().getItemViewType(0) == R.layout.no_file);
        assertEquals(R.layout.no_file, rv.getAdapter().getItemViewType(0));
        et.setText("repo");
        // The folder reports is not listed, although its name starts with repo.
        expect("[report.txt]");
        // After btnDelete the results widen to both files, so the remaining query must match
        // repair.doc too.
        search.findViewById(R.id.btnDelete).performClick();
        expect("[repair.doc, report.txt]");
        // With the media provider unregistered, a query matching both files finds nothing, so the
        // results come through that provider.
        ShadowContentResolver.registerProviderInternal("media", null); // no media index
        et.setText("rep");
        Host.await(() -> rv.getAdapter().getItemViewType(0) == R.layout.no_file);
        assertEquals(R.layout.no_file, rv.getAdapter().getItemViewType(0));
        // Empty input must leave the adapter's data empty, not hold stale matches.
        et.setText("");
        expect("[]");
    }

    @Test
    public void aQuickSecondKeystrokeWaitsAndTheLastTextWins() throws Exception {
        et.setText("repo");
        search.findViewById(R.id.btnDelete).performClick();
        // For 800 ms of main-looper time after the delete, the list must still show only the
        // loading row.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            assertEquals(R.layout.loading, rv.getAdapter().getItemViewType(0));
        }
        // The text left after the delete wins over repo once the wait ends.
        expect("[repair.doc, report.txt]");
    }

    /** Also File display's jobs. */
    @Test
    public void aTapOpensTheResultAndCancelCloses() throws Exception {
        et.setText("report");
        expect("[report.txt]");
        tapFirst();
        // A .txt result opens in FileDisplayActivity, with the name as title and a file URL for
        // the storage path loaded in its web view.
        FileDisplayActivity display = Host.follow(search);
        assertEquals("report.txt", ((TextView) display.findViewById(R.id.tvTitle)).getText());
        assertEquals("file://" + root + "/Download/report.txt", ((WebView) display.findViewById(R.id.smttWebView)).getUrl());
        et.setText("repair");
        expect("[repair.doc]");
        tapFirst();
        display = Host.follow(search);
        // A .doc is handed on instead: the display starts ACTION_VIEW with the msword type and a
        // file provider URI, and finishes itself.
        Intent view = shadowOf(display).getNextStartedActivity();
        assertTrue(display.isFinishing());
        assertEquals(Intent.ACTION_VIEW + " application/msword content://com.dravetix.rar.fileprovider/external/Documents/repair.doc",
                view.getAction() + " " + view.getType() + " " + view.getDataString());
        search.findViewById(R.id.btnCancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aZipAsksForAFreeFolderUnzipsIntoItAndOpensIt() throws Exception {
        // A folder named taken already exists, so the first name offered must be refused with a
        // toast.
        new File(root, "Download/taken").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "Download/pack.zip")))) {
            zip.putNextEntry(new ZipEntry("inner/x.txt"));
        }
        et.setText("pack");
        expect("[pack.zip]");
        tapFirst();
        // The folder-name prompt is a DialogFragment tagged CustomDialog that appears after the
        // tap, so the test waits for it.
        Host.await(() -> search.getSupportFragmentManager().findFragmentByTag("CustomDialog") != null);
        DialogFragment dialog = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        EditText input = dialog.getView().findViewById(R.id.etInput);
        input.setText("taken");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("文件名已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        input.setText("out");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        Intent next = Host.waitForStart(search);
        // On success search finishes and starts FileViewActivity on the new folder, with the
        // entry's inner path kept beneath it.
        assertTrue(search.isFinishing() && new File(root, "Download/out/inner/x.txt").exists());
        assertEquals(FileViewActivity.class.getName() + root + "/Download/out",
                next.getComponent().getClassName() + next.getStringExtra("path"));
    }
}
