/*
 * Lists PathBean entries as breadcrumbs in item_path, each labelled with only the last segment of
 * its path after " > ". For example, /storage/emulated/0/Download shows as " > Download".
 */
package com.file.fileManage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.fileHelper.PathBean;
import com.dravetix.rar.R;

/** Breadcrumbs: the folder names from the root down. */
public class PathAdapter extends BaseQuickAdapter<PathBean, BaseViewHolder> {
    public PathAdapter() {
        super(R.layout.item_path);
    }

    @Override
    protected void convert(BaseViewHolder helper, PathBean item) {
        helper.setText(R.id.tvPath, " > " + FileUtil.getNameFromFilepath(item.getPathName()));
    }
}
