/*
 * Uses the music_activity_extra extra to choose whether FileListActivity lists apk or zip files:
 * 102 gives apk, and any other value or a missing extra gives zip. getFiles runs the category
 * query on the io thread the base class uses.
 */
package com.file.fileManage.ui;

import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileInfo;

import java.util.List;

/** The zip (extra music_activity_extra 101) or apk (102) files of the media index. */
public class MusicActivity extends FileListActivity {
    private boolean isApk() {
        return getIntent().getIntExtra("music_activity_extra", 101) == 102;
    }

    @Override
    protected String getTitleText() {
        return isApk() ? "安装包" : "压缩包";
    }

    @Override
    protected List<FileInfo> getFiles() {
        return new FileCategoryHelper(this).queryFiles(isApk()
                ? FileCategoryHelper.FileCategory.Apk : FileCategoryHelper.FileCategory.Zip);
    }
}
