package com.file.fileManage.ui;

import com.file.fileManage.adapter.PictureAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.dravetix.rar.R;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
    private PictureAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_picture;
    }

    @Override
    public void init() {
    }

    public List<FileInfoSection> getAllPicSections() {
        return new ArrayList<>();
    }

    public List<FileInfoSection> getAlbumPicSections() {
        return new ArrayList<>();
    }

    public void setmAdapter(PictureAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }
}
