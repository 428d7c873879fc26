/*
 * Drives a screen's file list by listening for row taps and for the three edit-bar buttons the
 * host exposes through OnMenuClickedListener. Outside edit mode, a tap opens a folder through the
 * host, offers to extract a zip, or opens the file. In edit mode, taps toggle selection and the
 * buttons delete, compress or cancel. setAdapter must run before anything else, because every path
 * reads the adapter.
 */
package com.file.fileManage.fileHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.callback.DialogClickListener;
import com.file.fileManage.callback.OnMenuClickedListener;
import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.event.DeleteRefreshFileEvent;
import com.file.fileManage.event.RefreshFileViewEvent;
import com.file.fileManage.net.net.CacheUtils;
import com.file.fileManage.net.net.constants.FeatureEnum;
import com.file.fileManage.ui.LoginActivity;
import com.file.fileManage.ui.VipActivity;
import com.file.fileManage.weight.CustomDialog;
import com.dravetix.rar.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Handles taps, selection and the edit bar's actions for a screen's file list. */
public class FileViewInteractionHub implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private final FragmentActivity activity;
    private final OnMenuClickedListener listener;
    private FileAdapter adapter;
    private boolean isEdit;

    public FileViewInteractionHub(Activity activity, OnMenuClickedListener listener) {
        // The cast means the caller must pass a FragmentActivity; the name dialogs need its
        // support fragment manager.
        this.activity = (FragmentActivity) activity;
        this.listener = listener;
    }

    public void setAdapter(FileAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnItemClickListener(this);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /** Shows or hides the edit bar; leaving edit mode clears the selection. */
    public void setEditStatus(boolean edit) {
        isEdit = edit;
        listener.getViewById(R.id.editBar).setVisibility(edit ? View.VISIBLE : View.GONE);
        // These listeners are set again on every toggle; setOnClickListener replaces the old one,
        // so they never pile up.
        for (int id : new int[]{R.id.btnEditDelete, R.id.btnEditCompress, R.id.btnEditCancel}) {
            listener.getViewById(id).setOnClickListener(this);
        }
        adapter.setEdit(edit);
        // Leaving edit mode unchecks every file, so the next edit session starts with nothing
        // selected.
        if (!edit) clearSelection();
    }

    public void clearSelection() {
        for (FileInfoSection section : adapter.getData()) {
            if (!section.isHeader) section.t.selected = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter a, View view, int position) {
        FileInfoSection section = adapter.getData().get(position);
        if (section.isHeader) return;
        FileInfo info = section.t;
        File file = new File(info.getFilePath());
        if (isEdit) {
            info.selected = !info.selected;
            adapter.notifyItemChanged(position);
        } else if (info.isDir()) {
            listener.notifyPathChanged(info.getFilePath());
        } else if (TextUtils.equals(FileUtil.getExtFromFilename(file.getName()), "zip")) {
            // A tap on a zip opens the naming dialog, but only an extension spelled exactly zip
            // counts, so a.ZIP goes to the viewer instead. The dialog proposes the archive's base
            // name as a folder beside it, and the folder is created before the background
            // extraction starts.
            askName("解压文件", "解压文件名", FileUtil.getNameFromFilename(file.getName()), "", file.getParentFile(), out -> {
                out.mkdirs();
                new UnzipTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file, out);
            });
        } else {
            IntentBuilder.viewFile(activity, info.getFilePath());
        }
    }

    @Override
    public void onClick(View v) {
        List<File> selected = new ArrayList<>();
        // Loops over a copy, so delete can remove rows from the adapter's list without breaking
        // the loop.
        for (FileInfoSection section : new ArrayList<>(adapter.getData())) {
            if (!section.isHeader && section.t.selected) {
                selected.add(new File(section.t.getFilePath()));
                // Rows leave the list before their files are deleted; the setEditStatus call that
                // follows refreshes the view.
                if (v.getId() == R.id.btnEditDelete) adapter.getData().remove(section);
            }
        }
        // Cancel, or any button pressed with nothing selected, only leaves edit mode.
        if (v.getId() == R.id.btnEditCancel || selected.isEmpty()) {
            setEditStatus(false);
        } else if (v.getId() == R.id.btnEditDelete) {
            for (File f : selected) delete(f);
            setEditStatus(false);
            EventBus.getDefault().post(new DeleteRefreshFileEvent());
            EventBus.getDefault().post(new RefreshFileViewEvent());
        } else if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.ZIP)) {
            // When payment applies and ZIP is not unlocked, compression stops: a signed-in user
            // goes to VipActivity and anyone else goes to login.
            if (CacheUtils.isLogin()) activity.startActivity(new Intent(activity, VipActivity.class));
            else LoginActivity.startMe(activity);
        } else {
            File first = selected.get(0);
            // The first selected entry names the archive and decides its folder; selecting
            // notes.txt and pics proposes notes.zip next to notes.txt.
            askName("压缩文件", "压缩文件名", FileUtil.getNameFromFilename(first.getName()), ".zip", first.getParentFile(),
                    zip -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                        boolean ok = true;
                        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                            // Cutting the parent path and its slash makes entry names relative;
                            // /sdcard/a/b.txt becomes b.txt, and the folder /sdcard/a/pics becomes
                            // pics/ with pics/x.jpg inside.
                            for (File f : selected) write(out, f, f.getParent().length() + 1);
                        } catch (IOException e) {
                            ok = false;
                        }
                        boolean success = ok;
                        // The toast, the record and the view reset run back on the UI thread, and
                        // only a successful archive is recorded.
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, success ? "压缩成功" : "压缩失败", Toast.LENGTH_SHORT).show();
                            if (success) RecordStore.add(activity, RecordStore.COMPRESS, zip.getPath());
                            setEditStatus(false);
                            EventBus.getDefault().post(new RefreshFileViewEvent());
                        });
                    }));
        }
    }

    /** Asks for a name in dir (ext appended); a taken name keeps the dialog open, a free one goes to action. */
    private void askName(String title, String hint, String text, String ext, File dir, Consumer<File> action) {
        CustomDialog dialog = CustomDialog.newInputDialog(title, hint, text);
        dialog.show(activity, activity.getSupportFragmentManager(), new DialogClickListener() {
            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onConfirmClicked(String content) {
                // The name is checked with the extension added, so typing notes for compression
                // tests notes.zip.
                if (FileUtil.isFileNameExist(dir.getPath(), content + ext)) {
                    Toast.makeText(activity, "文件名已存在，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed by hand here, because a taken name has to leave it open
                // for another try.
                dialog.dismiss();
                action.accept(new File(dir, content + ext));
            }
        });
    }

    private static void delete(File f) {
        // Deletes depth-first, because a folder that still holds entries cannot be removed; for a
        // plain file listFiles gives null, so only the delete runs.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        f.delete();
    }

    /** Adds f (a folder with all it holds) under its path less the first cut characters. */
    private static void write(ZipOutputStream out, File f, int cut) throws IOException {
        String name = f.getPath().substring(cut);
        if (f.isDirectory()) {
            // Each folder gets its own entry ending in a slash, so empty folders also appear in
            // the archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : f.listFiles()) write(out, child, cut);
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(f)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        out.closeEntry();
    }
}
