package com.file.fileManage.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates rootView from getLayoutRes and then runs startDo. A pager's visible hint sets isVisible
 * and calls onVisible, which runs lazyLoad; a fragment loads once it is both prepared and visible.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected boolean isPrepared;
    protected boolean isVisible;

    public abstract int getLayoutRes();

    public abstract void startDo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        startDo();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    public void lazyLoad() {
    }
}
