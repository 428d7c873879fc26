/*
 * Shows FileInfo search results in the item_file layout with a fixed file icon. Each row shows the
 * size from convertStorage, then two spaces, then the full path. The check mark is always hidden,
 * since these rows have no edit mode.
 */
package com.file.fileManage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileUtil;
import com.dravetix.rar.R;

/** Search results: name, size and folder of each file. */
public class SearchFileAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    public SearchFileAdapter() {
        super(R.layout.item_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo item) {
        helper.setImageResource(R.id.ivIcon, R.drawable.ic_file)
                .setText(R.id.tvName, item.fileName)
                .setText(R.id.tvInfo, FileUtil.convertStorage(item.fileSize) + "  " + item.filePath)
                .setGone(R.id.ivCheck, false);
    }
}
