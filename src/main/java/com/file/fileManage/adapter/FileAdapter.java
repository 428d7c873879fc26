/*
 * Shows FileInfoSection rows as file or folder entries in item_file. A shared edit flag controls
 * the check mark on every row. bind wraps plain FileInfo objects into sections, sets a vertical
 * list layout and installs the adapter with an empty view; subclasses reuse convert for their file
 * rows.
 */
package com.file.fileManage.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.fileHelper.FileUtil;
import com.dravetix.rar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Rows of files and folders: icon, name, size or entry count, date; a check box in edit mode. */
public class FileAdapter extends BaseQuickAdapter<FileInfoSection, BaseViewHolder> {
    /**
     * The US locale keeps the digits Western whatever language the device uses.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private boolean isEdit;

    public FileAdapter(List<FileInfoSection> data) {
        super(R.layout.item_file, data);
    }

    /** A list of files in rv, one row each, with the no_file view while it is empty. */
    public static FileAdapter bind(RecyclerView rv, List<FileInfo> files) {
        List<FileInfoSection> sections = new ArrayList<>();
        for (FileInfo info : files) {
            sections.add(new FileInfoSection(info));
        }
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        FileAdapter adapter = new FileAdapter(sections);
        adapter.bindToRecyclerView(rv);
        // The empty layout id is inflated into the bound RecyclerView, so binding has to come
        // first.
        adapter.setEmptyView(R.layout.no_file);
        return adapter;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Rebinds every row, because each row reads isEdit for its check mark.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoSection item) {
        FileInfo info = item.t;
        // A folder shows its entry count with a unit suffix and a file shows its size through
        // convertStorage, so 2048 bytes gives 2.0 KB; the date follows after two spaces. setGone's
        // flag means visible, so the check mark shows only in edit mode.
        helper.setImageResource(R.id.ivIcon, info.isDir() ? R.drawable.ic_folder : R.drawable.ic_file)
                .setText(R.id.tvName, info.fileName)
                .setText(R.id.tvInfo, (info.isDir() ? info.count + "项" : FileUtil.convertStorage(info.fileSize))
                        + "  " + DATE_FORMAT.format(new Date(info.modifiedDate)))
                .setGone(R.id.ivCheck, isEdit);
        // Set on every bind, so a recycled row never keeps another file's selection.
        helper.getView(R.id.ivCheck).setSelected(info.selected);
    }
}
