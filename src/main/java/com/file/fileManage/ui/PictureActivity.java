/*
 * Holds a two-page pager of PictureFragment pages created with 1 and 2, and gives them two section
 * builders. Each builder runs its own picture-category query: getAllPicSections groups the
 * pictures through PictureUtils.pickGroup, and getAlbumPicSections groups them by parent folder
 * itself. Each page gives its adapter back through setmAdapter, so taps reach onItemClick, which
 * skips header rows.
 */
package com.file.fileManage.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.file.fileManage.adapter.CommonPagerAdapter;
import com.file.fileManage.adapter.PictureAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.fileHelper.IntentBuilder;
import com.file.fileManage.fragment.PictureFragment;
import com.file.fileManage.utils.PictureUtils;
import com.file.fileManage.weight.SimpleToolbar;
import com.google.android.material.tabs.TabLayout;
import com.dravetix.rar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The pictures from the media index, newest first: tab 全部 by day, tab 相册 by folder. A tap opens one. */
public class PictureActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public int getLayoutID() {
        return R.layout.activity_picture;
    }

    @Override
    public void init() {
        SimpleToolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setMainTitle("图片");
        toolbar.setBackClickListener(this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The tab titles and the fragments are parallel lists, so 全部 goes with page 1 and 相册 with
        // page 2.
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), Arrays.asList("全部", "相册"),
                Arrays.<Fragment>asList(PictureFragment.newInstance(1), PictureFragment.newInstance(2))));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    /** Runs on an io thread. */
    public List<FileInfoSection> getAllPicSections() {
        return PictureUtils.pickGroup(new FileCategoryHelper(this).queryFiles(FileCategoryHelper.FileCategory.Picture));
    }

    /** One section a folder, headed by the folder's name; runs on an io thread. */
    public List<FileInfoSection> getAlbumPicSections() {
        // LinkedHashMap keeps folders in the order their first picture appears, so the query's
        // order decides the order of the albums.
        Map<String, List<FileInfoSection>> albums = new LinkedHashMap<>();
        for (FileInfo info : new FileCategoryHelper(this).queryFiles(FileCategoryHelper.FileCategory.Picture)) {
            String dir = new File(info.filePath).getParent();
            if (!albums.containsKey(dir)) {
                // The first picture seen in a folder starts that folder's list with a header
                // section, so each header always comes before its pictures.
                albums.put(dir, new ArrayList<>(Arrays.asList(new FileInfoSection(true, FileUtil.getNameFromFilepath(dir)))));
            }
            albums.get(dir).add(new FileInfoSection(info));
        }
        List<FileInfoSection> sections = new ArrayList<>();
        // The albums are flattened into one list; for example, two pictures in A and one in B give
        // A, a1, a2, B, b1.
        for (List<FileInfoSection> album : albums.values()) {
            sections.addAll(album);
        }
        return sections;
    }

    /** Called by the visible page. */
    public void setmAdapter(PictureAdapter mAdapter) {
        // The adapter is not stored; only this activity's click listener is attached to it.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileInfoSection section = (FileInfoSection) adapter.getData().get(position);
        // Header rows carry no file, so a tap on a header does nothing.
        if (!section.isHeader) {
            IntentBuilder.viewFile(this, section.t.getFilePath());
        }
    }
}
