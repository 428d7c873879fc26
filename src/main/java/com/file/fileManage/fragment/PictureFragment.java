/*
 * Displays a four-column grid of picture sections that the hosting PictureActivity supplies, with
 * the "type" argument from newInstance choosing which set. Loading is deferred: startDo marks the
 * view prepared, and lazyLoad runs init only when both the prepared and visible flags are set,
 * then clears prepared so the grid is built once. initData copies the sections on an io thread
 * and, on the main thread, puts them into the adapter and hands that adapter to the activity.
 * onVisible hands the adapter over again, so the activity works with the grid of whichever
 * fragment is shown.
 */
package com.file.fileManage.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.fileManage.adapter.PictureAdapter;
import com.file.fileManage.base.BaseFragment;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.ui.PictureActivity;
import com.dravetix.rar.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment{
    RecyclerView rv;
    private final String LOG_TAG = "PictureFragment";
    public PictureAdapter mAdapter;
    public PictureActivity activity;
    public List<FileInfoSection> fileInfoSections = new ArrayList<>();

    /**
     * Type 1 selects all picture sections and type 2 the album sections; any other value leaves
     * the list empty, so the grid ends on the no-file view.
     */
    public static PictureFragment newInstance(int type) {
        PictureFragment pictureFragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        pictureFragment.setArguments(args);
        return pictureFragment;
    }


    /**
     * Marks the view ready and tries to load; if the fragment is not visible yet, lazyLoad returns
     * and the load waits for a later lazyLoad call made while visible.
     */
    @Override
    public void startDo() {
        isPrepared = true;
        lazyLoad();
    }


    @Override
    public void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        init();
        // With the flag cleared, later lazyLoad calls return early, so init and the data load run
        // once per prepared view.
        isPrepared = false;
    }

    private void init() {
        // The host must be a PictureActivity, since the section getters and setmAdapter are called
        // on it.
        activity = (PictureActivity) getActivity();
        rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getActivity(),4));
        mAdapter = new PictureAdapter(new ArrayList<>());
        rv.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(rv);
        // The loading layout is shown until onNext puts data in the adapter or swaps in the
        // no-file layout.
        mAdapter.setEmptyView(R.layout.loading);
        // A missing "type" argument reads as 0, which matches neither branch in initData.
        initData(getArguments().getInt("type", 0));
    }

    private void initData(int type) {
        // The copy from the activity runs on an io thread; the single emitted value only signals
        // the main-thread observer, which then reads fileInfoSections directly.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
              if (type==1){
                  fileInfoSections.addAll(activity.getAllPicSections());
              }else if (type==2){
                  fileInfoSections.addAll(activity.getAlbumPicSections());
              }
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            private Disposable d;
            @Override
            public void onSubscribe(Disposable d) {
                this.d = d;
            }

            @Override
            public void onNext(Integer integer) {
                //根据生命周期做及时销毁处理
                if(!isVisible()){d.dispose();}
                // With no sections, the loading view is replaced by the no-file layout before the
                // empty list reaches the adapter.
                if (fileInfoSections.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.no_file);
                }
                mAdapter.replaceData(fileInfoSections);
                activity.setmAdapter(mAdapter);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // activity stays null until init has run, so no adapter is handed over before the first
        // load.
        if(activity!=null){
            activity.setmAdapter(mAdapter);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_picture;
    }
}
