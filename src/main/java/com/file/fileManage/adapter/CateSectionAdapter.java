/*
 * Reuses FileAdapter's file rows and adds section headers. Each position picks the header layout
 * or the file layout from its FileInfoSection. convert fills in a header's title itself and hands
 * every file row to FileAdapter.convert.
 */
package com.file.fileManage.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.dravetix.rar.R;

import java.util.List;

/** FileAdapter's rows under section headers. */
public class CateSectionAdapter extends FileAdapter {
    public CateSectionAdapter(List<FileInfoSection> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return mData.get(position).isHeader ? R.layout.item_section_header : mLayoutResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoSection item) {
        if (item.isHeader) {
            helper.setText(R.id.tvHeader, item.header);
        } else {
            super.convert(helper, item);
        }
    }
}
