/*
 * Backs a chooser grid of apps: each row shows one AppInfoBean's icon and label in item_app, and
 * rows are read by position from the list the caller passes in.
 */
package com.file.fileManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.fileManage.dao.AppInfoBean;
import com.dravetix.rar.R;

import java.util.List;

/** The found apps, icon and label each, for GridChooseDialog. */
public class ClearAppAdapter extends BaseAdapter {
    private final List<AppInfoBean> apps;
    private final Context context;

    public ClearAppAdapter(List<AppInfoBean> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfoBean getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids only stay matched to apps while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only a new one is inflated; parent is passed for
        // layout params but the view is not attached to it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        AppInfoBean app = apps.get(position);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(R.id.tvName)).setText(app.getLabel());
        return view;
    }
}
