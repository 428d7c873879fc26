/*
 * Routes a file path to a viewer. The two-argument viewFile records a visit in RecordStore, then
 * uses the lowercased extension to choose between the in-app display and the three-argument
 * overload. That overload wraps the file in a FileProvider URI whose authority is the package name
 * plus .fileprovider, and fires an ACTION_VIEW intent that grants read access to the receiving
 * app.
 */
package com.file.fileManage.fileHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.ui.FileDisplayActivity;

import java.io.File;
import java.util.Locale;

/** Opens a file: documents in FileDisplayActivity, others in the system's viewer. */
public class IntentBuilder {
    /** Opens the file and keeps a visit record of it. */
    public static void viewFile(Context context, String filePath) {
        // The visit is recorded before the extension check, so it is kept whichever viewer opens
        // the file, and even when no app can open it.
        RecordStore.add(context, RecordStore.VISIT, filePath);
        // Lowercasing with a fixed locale makes an upper-case extension such as PDF compare as
        // pdf, whatever the device language is.
        String ext = FileUtil.getExtFromFilename(filePath).toLowerCase(Locale.US);
        // html goes to the in-app display along with any extension found in
        // FileUtil.docFileExtName; every other extension goes to an outside app.
        if (FileUtil.docFileExtName.contains(ext) || "html".equals(ext)) {
            FileDisplayActivity.show(context, filePath);
        } else {
            viewFile(context, filePath, true);
        }
    }

    /** Hands the file to the system's viewer through a content URI that this app grants. */
    public static void viewFile(Context context, String filePath, boolean systemViewer) {
        // The authority must match the FileProvider this app declares; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtil.getExtFromFilename(filePath).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
