package com.file.fileManage.fragment;

import android.os.Bundle;

import com.file.fileManage.base.BaseFragment;
import com.dravetix.rar.R;

/** One tab of the documents screen: 0 lists all documents, else one FileCategory value. */
public class DocumentFragment extends BaseFragment {
    public static DocumentFragment newInstance(int type) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_picture;
    }

    @Override
    public void startDo() {
    }
}
