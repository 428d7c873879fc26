/*
 * Checks the records tab end to end, and the record store on its own. The first test puts two zips
 * and three plain files in storage and reaches MainActivity. It takes the visit tile through its
 * permission dialog and a denial, then makes unzip, compress and visit records from the files
 * screen. Each records tile must then list its entries newest first, dated today, and reopen the
 * first one. The second test calls RecordStore directly and expects a list to keep one type only,
 * newest first.
 */
package com.file.fileManage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.ui.*;
import com.dravetix.rar.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.*;

import static com.file.fileManage.FolderBrowserTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Test
    public void tilesListRecordsNewestFirstAndOpenThem() throws Exception {
        File root = Host.boot();
        zip("u1.zip", "in.txt");
        zip("u2.zip", "in.txt");
        String[] files = {"v1.png", "v2.txt", "v3.mp3"};
        for (String name : files) {
            put(name, 1);
        }
        var main = Host.startToMain();
        MainActivity m = main.get();
        click(m, R.id.tab_record);
        click(m, R.id.ll_visit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Before storage permission is settled the visit tile shows only its dialog, and no
        // activity may start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Feeding a denied result back must bring the dialog up again; it is dismissed before the
        // test goes on.
        m.onRequestPermissionsResult(shadowOf(m).getLastRequestedPermission().requestCode, new String[0],
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        FileViewActivity fv = open(main);
        click(m, R.id.ll_visit);
        // Opened before any file has been visited, so the history page must reach its empty view.
        HistoryActivity empty = Host.follow(m);
        assertTrue(Host.await(() -> empty.findViewById(R.id.tvNoFile) != null));
        for (String name : new String[]{"u1", "u2"}) {
            tap(fv, name + ".zip");
            answer(fv, name);
            // The name given in answer to each unzip prompt must show up in the screen's names
            // before the next archive is tapped.
            Host.await(() -> names(fv).contains(name));
        }
        grantZipForTest();
        click(fv, R.id.imgTitleMenuLeft);
        tap(fv, "v1.png");
        click(fv, R.id.btnEditCompress);
        answer(fv, "c");
        Host.await(() -> names(fv).contains("c.zip"));
        for (String name : files) {
            tap(fv, name);
            // Every tap on a plain file must start some activity; the visit list checked below
            // shows that each tap left a record.
            Host.waitForStart(fv);
        }

        click(m, R.id.tab_record);
        String today = LocalDate.now().toString();
        int[] tiles = {R.id.ll_uncompress, R.id.ll_compress, R.id.ll_visit};
        String[] titles = {"解压记录", "压缩记录", "访问记录"};
        String[] lists = {"[u2, u1]", "[c.zip]", "[v3.mp3, v2.txt, v1.png]"};
        // Walks from visit down to unzip, where index i picks the tile, the expected title and the
        // expected list together.
        for (int i = 2; i >= 0; i--) {
            click(m, tiles[i]);
            HistoryActivity h = Host.follow(m);
            assertEquals(titles[i], ((TextView) h.findViewById(R.id.tvTitle)).getText().toString());
            shows(h, lists[i]);
            assertTrue(((TextView) h.findViewById(R.id.tvInfo)).getText().toString().contains(today));
            tap(h.findViewById(R.id.rv), 0);
            Intent opened = Host.waitForStart(h);
            String name = names(h).get(0);
            // Only unzip records (i == 0) open inside the app, as FileViewActivity with a path
            // extra under storage. Compress and visit records open through the app's file provider
            // URI ending in the file name, for example c.zip for the compress tile.
            assertEquals(i == 0 ? FileViewActivity.class.getName() + root + "/" + name : "content://com.dravetix.rar.fileprovider/external/" + name,
                    i == 0 ? opened.getComponent().getClassName() + opened.getStringExtra("path") : opened.getDataString());
        }
    }

    @Test
    public void storeListsOneTypeNewestFirst() {
        Context c = RuntimeEnvironment.getApplication();
        for (String path : new String[]{"/a", "/b", "/c"}) {
            // UNZIP entries are interleaved so that the visit list proves filtering by type as
            // well as order.
            RecordStore.add(c, RecordStore.VISIT, path);
            RecordStore.add(c, RecordStore.UNZIP, path + "u");
        }
        assertEquals(List.of("/c", "/b", "/a"), RecordStore.list(c, RecordStore.VISIT).stream().map(FileInfo::getFilePath).toList());
    }
}
