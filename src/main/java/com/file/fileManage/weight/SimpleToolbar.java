/*
 * A toolbar that fills itself from layout_simple_toolbar. It exposes a title, a back button and
 * three menu buttons. The three menu setters share setMenu, which optionally changes the
 * background, makes the button visible and attaches the listener.
 */
package com.file.fileManage.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dravetix.rar.R;

/**
 * A title bar with a back button and up to three menu buttons. A menu button shows once a listener
 * is set; a resource of 0 keeps the button's own look.
 */
public class SimpleToolbar extends Toolbar {
    private final TextView tvTitle;
    private final View btnBack, menuLeft, menuMid, menuRight;

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout as this toolbar's child, so the lookups
        // below find the inflated views.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_toolbar, this, true);
        // Clearing the relative content insets lets the custom layout start at the toolbar's edge
        // instead of after the default inset.
        setContentInsetsRelative(0, 0);
        tvTitle = findViewById(R.id.tvTitle);
        btnBack = findViewById(R.id.btnBack);
        menuLeft = findViewById(R.id.imgTitleMenuLeft);
        menuMid = findViewById(R.id.imgTitleMenuMiddle);
        menuRight = findViewById(R.id.imgTitleMenuRight);
    }

    public void setMainTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden back button frees its space for the title.
     */
    public void showImgTitleBack(boolean show) {
        btnBack.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackClickListener(OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void setMenuLeft(int res, OnClickListener listener) {
        setMenu(menuLeft, res, listener);
    }

    public void setMenuRight(int res, OnClickListener listener) {
        setMenu(menuRight, res, listener);
    }

    public void setMenuMid(int res, OnClickListener listener) {
        setMenu(menuMid, res, listener);
    }

    /**
     * Changes only the background; unlike the other setters, it neither shows the button nor
     * attaches a listener.
     */
    public void setMenuMid(int res) {
        if (res != 0) {
            menuMid.setBackgroundResource(res);
        }
    }

    /**
     * A res of 0 leaves the current background. The button is made visible even when the listener
     * is null.
     */
    private void setMenu(View menu, int res, OnClickListener listener) {
        if (res != 0) {
            menu.setBackgroundResource(res);
        }
        menu.setVisibility(VISIBLE);
        menu.setOnClickListener(listener);
    }
}
