/*
 * Drives the category screens reached from the main screen's shortcuts against files written under
 * the storage root, and checks what each lists, how rows are grouped and what a tap starts. put
 * dates fixtures by hour, open follows a shortcut from one main screen reused per test, page
 * selects a tab and returns its list, load waits out the loading row, and rows flattens the
 * sections to strings. Tabbed screens are read through page, and single-list screens are read from
 * their rv directly.
 */
package com.file.fileManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.file.fileManage.adapter.CommonPagerAdapter;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.ui.DocumentActivity;
import com.file.fileManage.ui.FileViewActivity;
import com.file.fileManage.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.dravetix.rar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    /**
     * Midnight of 1 Jan 2024 in the default time zone. Fixtures add whole hours, so hour 36 lands
     * at noon on 2 Jan and the file groups under the "2024-01-02" header.
     */
    private static final long JAN1 = new GregorianCalendar(2024, 0, 1).getTimeInMillis();
    private File root;
    private MainActivity main;

    @Before
    public void setUp() {
        root = Host.boot();
        // Storage permissions are granted up front so the shortcuts open their screens instead of
        // the permission tip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private void put(int hour, String... paths) throws Exception {
        for (String path : paths) {
            File f = new File(root, path);
            f.getParentFile().mkdirs();
            // Each file holds its own path as content, so none is empty.
            Files.write(f.toPath(), path.getBytes());
            // Set after the write, because the write would otherwise overwrite the modification
            // time.
            f.setLastModified(JAN1 + hour * 3600_000L);
        }
    }

    private Activity open(int shortcut) throws Exception {
        // Main starts lazily once per test, so a loop over several shortcuts clicks them all on
        // the same main screen.
        if (main == null) {
            main = Host.startToMain().get();
        }
        main.findViewById(shortcut).performClick();
        return Host.follow(main);
    }

    private static RecyclerView page(Activity a, int i) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Selecting a tab needs the pager adapter first. The page fragment's root is the list, so
        // its view is cast to RecyclerView once it has been created.
        Host.await(() -> pager.getAdapter() != null);
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).select();
        Host.await(() -> ((CommonPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return (RecyclerView) ((CommonPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static List<?> load(RecyclerView rv) throws Exception {
        // Ready once the first item is not the loading layout. An empty result also passes,
        // because position 0 then has the no_file type.
        Host.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemViewType(0) != R.layout.loading);
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private static List<String> rows(List<?> sections) {
        List<String> rows = new ArrayList<>();
        for (Object o : sections) {
            FileInfoSection s = (FileInfoSection) o;
            // Headers become "#" plus the header text and files become their name, in adapter
            // order.
            rows.add(s.isHeader ? "#" + s.header : s.t.fileName);
        }
        return rows;
    }

    @Test
    public void docTabsListTheirTypesUnderOneHeaderADayATapOpensOne() throws Exception {
        put(12, "Documents/a.doc", "c.xls", "Download/e.pptx", "g.png");
        put(36, "Documents/b.docx", "d.txt", "Download/f.pdf");
        Activity docs = open(R.id.btnDoc);
        // Each entry is a tab label followed by a day-to-files map: hour 12 files fall on
        // 2024-01-01, hour 36 files on 2024-01-02, and g.png appears in no document tab.
        String[] want = {"全部{2024-01-01=[a.doc, c.xls, e.pptx], 2024-01-02=[b.docx, d.txt, f.pdf]}",
                "DOC{2024-01-01=[a.doc], 2024-01-02=[b.docx]}", "XLS{2024-01-01=[c.xls]}", "TXT{2024-01-02=[d.txt]}",
                "PPT{2024-01-01=[e.pptx]}", "PDF{2024-01-02=[f.pdf]}"};
        for (int i = 0; i < want.length; i++) {
            Map<String, TreeSet<String>> groups = new TreeMap<>();
            TreeSet<String> group = null;
            for (String row : rows(load(page(docs, i)))) {
                if (row.startsWith("#")) {
                    // put returns null only for a new key, so a day header repeated within a tab
                    // fails the test. A file row before any header would hit a null group.
                    assertNull(groups.put(row.substring(1), group = new TreeSet<>()));
                } else {
                    // The group is a TreeSet, so the order of files within a day is not checked.
                    group.add(row);
                }
            }
            assertEquals(want[i], ((TabLayout) docs.findViewById(R.id.tabLayout)).getTabAt(i).getText() + groups.toString());
        }
        // Tab 5 is the PDF tab. Position 0 is its single header, so position 1 is f.pdf.
        RecyclerView pdfs = page(docs, 5);
        Host.await(() -> pdfs.findViewHolderForAdapterPosition(1) != null);
        pdfs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap opens another screen first, and that screen starts the viewer with the PDF type.
        assertEquals("application/pdf", shadowOf(Host.<Activity>follow(docs)).getNextStartedActivity().getType());
    }

    @Test
    public void documentsLeftBeforeTheirQueryEndsBuildNoTabsAFailedQueryStillEndsLoading() throws Exception {
        put(12, "Documents/a.doc");
        main = Host.startToMain().get();
        // Clicked directly instead of through open, so the started intent can be reused to build a
        // second copy of the screen.
        main.findViewById(R.id.btnDoc).performClick();
        TestScheduler io = new TestScheduler();
        // IO work scheduled from here on is queued on the test scheduler, so the copy's query
        // cannot finish before the copy is destroyed.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        Activity left = Robolectric.buildActivity(DocumentActivity.class, Host.waitForStart(main)).setup().destroy().get();
        // Reset straight after building the copy, so the screens opened later in this test use the
        // real IO scheduler.
        RxJavaPlugins.reset();
        // Runs the queued query only now, after destroy. The idle then delivers its result on the
        // main thread.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ViewPager) left.findViewById(R.id.viewPager)).getAdapter());
        ShadowContentResolver.registerProviderInternal("media", null); // no media index
        // With the provider gone the query fails. The first tab must still leave the loading
        // state, with zero rows, and show the failure toast.
        assertEquals(0, load(page(open(R.id.btnDoc), 0)).size());
        assertEquals("读取文档失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesByDayAndOneAlbumAFolderATapOpensOne() throws Exception {
        // Hours 60 and 59 fall on 3 Jan (noon and 11:00), hour 36 on 2 Jan and hour 12 on 1 Jan.
        put(60, "DCIM/Camera/p1.jpg");
        put(59, "Pictures/Shots/s2.gif");
        put(36, "Pictures/Shots/s1.jpg");
        put(12, "DCIM/Camera/p2.png");
        Activity pics = open(R.id.btnPic);
        RecyclerView all = page(pics, 0);
        // Days run newest first, and files run newest first within a day, so p1.jpg (hour 60)
        // comes before s2.gif (hour 59).
        assertEquals("[#2024-01-03, p1.jpg, s2.gif, #2024-01-02, s1.jpg, #2024-01-01, p2.png]", rows(load(all)).toString());
        Host.await(() -> all.findViewHolderForAdapterPosition(1) != null);
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("image/jpeg", Host.waitForStart(pics).getType());
        // The second tab groups by parent folder name. Within Shots, s2.gif (hour 59) comes before
        // s1.jpg (hour 36).
        assertEquals("[#Camera, p1.jpg, p2.png, #Shots, s2.gif, s1.jpg]", rows(load(page(pics, 1))).toString());
    }

    @Test
    public void listScreensShowTheirFilesNestedOnesIncludedAnUnzipOpensItsFolder() throws Exception {
        // Nested and deep paths must be found. The dot-named .w3.jpg and the unmatched other.txt
        // appear in no list, while n1.zip shows in both the archive list and the btnBdyun list.
        put(10, "Music/a.mp3", "Music/b.flac", "Movies/c.mp4", "Movies/d.mkv", "Download/e.apk", "Download/f.zip",
                "Tencent/MicroMsg/Download/w1.pdf", "Tencent/MicroMsg/WeiXin/sub/w2.jpg", "Pictures/WeiXin/.w3.jpg",
                "Android/data/com.tencent.mm/MicroMsg/Download/w4.doc", "Tencent/QQfile_recv/q1.txt",
                "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/deep/er/q2.dat", "Tencent/other.txt",
                "BaiduNetdisk/n1.zip");
        int[] shortcuts = {R.id.btnMusic, R.id.btnVideo, R.id.btnApk, R.id.btnZip, R.id.btnWx, R.id.btnQQ, R.id.btnBdyun};
        String[] want = {"音乐[a.mp3, b.flac]", "视频[c.mp4, d.mkv]", "安装包[e.apk]", "压缩包[f.zip, n1.zip]",
                "微信[w1.pdf, w2.jpg, w4.doc]", "QQ[q1.txt, q2.dat]", "百度网盘[n1.zip]"};
        for (int i = 0; i < shortcuts.length; i++) {
            Activity list = open(shortcuts[i]);
            List<String> rows = rows(load(list.findViewById(R.id.rv)));
            // Sorted so that only membership is compared.
            Collections.sort(rows);
            assertEquals(want[i], ((TextView) list.findViewById(R.id.tvTitle)).getText() + rows.toString());
        }
        // Rewrites f.zip as a real archive holding in.txt before it is unpacked.
        FolderBrowserTest.zip("Download/f.zip", "in.txt");
        Activity zips = open(R.id.btnZip);
        FolderBrowserTest.tap(zips, "f.zip");
        // The folder name typed into the unpack dialog. The started browser must open on
        // Download/f.
        FolderBrowserTest.answer((FragmentActivity) zips, "f");
        Intent unpacked = Host.waitForStart(zips);
        assertEquals(FileViewActivity.class.getName() + root + "/Download/f",
                unpacked.getComponent().getClassName() + unpacked.getStringExtra("path"));
    }

    @Test
    public void emptyListsShowNoFile() throws Exception {
        put(10, "Download/readme.md");
        for (int shortcut : new int[]{R.id.btnDoc, R.id.btnPic, R.id.btnWx}) {
            Activity a = open(shortcut);
            // List screens have no view pager, so their rv is read directly. Tabbed screens use
            // their first tab.
            RecyclerView rv = a.findViewById(R.id.viewPager) == null ? a.findViewById(R.id.rv) : page(a, 0);
            assertEquals(0, load(rv).size());
            // Only readme.md exists, and none of these three screens lists it, so each one shows
            // the no_file view.
            assertEquals(R.layout.no_file, rv.getAdapter().getItemViewType(0));
        }
    }
}
