/*
 * Shows one of the document lists that DocumentActivity has already gathered, chosen by the type
 * argument, in a RecyclerView. The isPrepared and isVisible flags from the base class decide when
 * that happens. Every list shares the fragment_picture layout and the no_file empty view.
 */
package com.file.fileManage.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.fileManage.adapter.CateSectionAdapter;
import com.file.fileManage.base.BaseFragment;
import com.file.fileManage.fileHelper.FileCategoryHelper.FileCategory;
import com.file.fileManage.ui.DocumentActivity;
import com.dravetix.rar.R;

/**
 * One tab of the documents screen: 0 lists all documents, else one FileCategory value. Loads once,
 * when both prepared and visible, and hands its adapter to DocumentActivity whenever it is shown.
 */
public class DocumentFragment extends BaseFragment {
    private CateSectionAdapter mAdapter;

    /**
     * The type is kept in the arguments bundle rather than in a field, so it survives the system
     * recreating the fragment.
     */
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
        // startDo may run before the page becomes visible; lazyLoad then returns early and runs
        // again later through the visibility path.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // The flag is cleared at once, so a later visibility change cannot build a second adapter
        // over the same list.
        isPrepared = false;
        DocumentActivity activity = (DocumentActivity) getActivity();
        int type = getArguments().getInt("type", 0);
        RecyclerView rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Any value that matches none of the five categories, including 0, falls through the chain
        // to getAllDocs.
        mAdapter = new CateSectionAdapter(type == FileCategory.Doc.getValue() ? activity.getDocs()
                : type == FileCategory.Xls.getValue() ? activity.getExcels()
                : type == FileCategory.Txt.getValue() ? activity.getTxts()
                : type == FileCategory.Ppt.getValue() ? activity.getPpts()
                : type == FileCategory.Pdf.getValue() ? activity.getPdfs() : activity.getAllDocs());
        mAdapter.bindToRecyclerView(rv);
        mAdapter.setEmptyView(R.layout.no_file);
        activity.setmAdapter(mAdapter);
    }

    @Override
    public void onVisible() {
        // Before the first load, the base visibility handling runs; after it, the existing adapter
        // is only registered again, so the activity acts on this page after a tab switch.
        if (mAdapter == null) {
            super.onVisible();
        } else {
            ((DocumentActivity) getActivity()).setmAdapter(mAdapter);
        }
    }
}
