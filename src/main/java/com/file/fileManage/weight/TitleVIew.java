/*
 * A title bar from layout_title_view that shows a text title. Its back button is wired to the
 * hosting context when that context is a click listener.
 */
package com.file.fileManage.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.rar.R;

/** A title bar whose back button btnBack reports to the hosting screen's onClick. */
public class TitleVIew extends LinearLayout {
    private final TextView tvTitle;

    public TitleVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_view, this, true);
        tvTitle = findViewById(R.id.tvTitle);
        // The back button is wired only when the context passed in implements
        // View.OnClickListener, and the host then tells it apart by id in its onClick. Otherwise
        // the button has no handler.
        if (context instanceof View.OnClickListener) {
            findViewById(R.id.btnBack).setOnClickListener((View.OnClickListener) context);
        }
    }

    /**
     * Sets the text shown as the bar's title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
