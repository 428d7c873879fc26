/*
 * Lays pictures out in a sectioned grid. Header rows use item_section_header and fill a whole row,
 * while picture rows use item_picture, take one cell and load their thumbnail from disk through
 * Glide.
 */
package com.file.fileManage.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.dravetix.rar.R;

import java.io.File;
import java.util.List;

/** A grid of picture thumbnails; each header spans the whole row. */
public class PictureAdapter extends BaseQuickAdapter<FileInfoSection, BaseViewHolder> {
    public PictureAdapter(List<FileInfoSection> data) {
        super(R.layout.item_picture, data);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return mData.get(position).isHeader ? R.layout.item_section_header : mLayoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The check runs at attach time, so the GridLayoutManager must be set before the adapter;
        // otherwise there is no span rule and headers take one cell.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // While the empty view shows, position 0 is that view and not a data row, so
                    // it gets the full width before mData is read. With 3 spans, a header returns
                    // 3 and a picture returns 1.
                    return isShowingEmpty() || mData.get(position).isHeader ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoSection item) {
        if (item.isHeader) {
            helper.setText(R.id.tvHeader, item.header);
        } else {
            ImageView imageView = helper.getView(R.id.ivPic);
            // centerCrop fills the cell; loading into the view lets Glide replace an earlier
            // request when the cell is recycled.
            Glide.with(imageView).load(new File(item.t.filePath)).centerCrop().into(imageView);
        }
    }
}
