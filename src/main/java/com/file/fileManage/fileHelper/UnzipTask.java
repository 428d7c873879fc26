/*
 * Extracts a zip archive on AsyncTask's background thread and reports the result on the UI thread.
 * doInBackground walks every entry, creating directories and copying file entries through an 8 KB
 * buffer to paths under the target folder; any IOException ends the walk and returns false.
 * onPostExecute shows a toast and, only on success, records the target in RecordStore and posts
 * UnzipEvent and RefreshFileViewEvent so open screens can react. The target field carries the
 * folder from the background step to the UI step.
 */
package com.file.fileManage.fileHelper;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.event.RefreshFileViewEvent;
import com.file.fileManage.event.UnzipEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unzips the archive params[0] into the folder params[1], nested entries included. */
public class UnzipTask extends AsyncTask<File, Void, Boolean> {
    private final Activity activity;
    private File target;

    public UnzipTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        // Stored before the archive is opened, so onPostExecute can read it on the UI thread once
        // the work is done.
        target = files[1];
        try (ZipFile zip = new ZipFile(files[0])) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for file entries as well, because an archive may list
                // a file without listing its directory first.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, and the loop stops on any count
                    // that is not above zero.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Files already extracted before the failure are not removed.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Toast.makeText(activity, success ? "解压成功" : "解压失败", Toast.LENGTH_SHORT).show();
        // A failure only shows the toast; no record is written and no event is posted.
        if (success) {
            RecordStore.add(activity, RecordStore.UNZIP, target.getPath());
            EventBus.getDefault().post(new UnzipEvent(target.getPath()));
            EventBus.getDefault().post(new RefreshFileViewEvent());
        }
    }
}
