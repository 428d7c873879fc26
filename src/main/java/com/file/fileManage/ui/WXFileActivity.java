package com.file.fileManage.ui;

import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fragment.FileFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The files in the folders the home tab counts for WeChat (extra wx_activity_extra 103), QQ (104)
 * or Baidu netdisk (105), nested ones included.
 */
public class WXFileActivity extends FileListActivity {
    private int index() {
        return getIntent().getIntExtra("wx_activity_extra", 103) - 103;
    }

    @Override
    protected String getTitleText() {
        return new String[]{"微信", "QQ", "百度网盘"}[index()];
    }

    @Override
    protected List<FileInfo> getFiles() {
        List<FileInfo> files = new ArrayList<>();
        for (String path : FileFragment.getAppFolders(new String[]{"wx", "qq", "bdyun"}[index()])) {
            FileFragment.onRefreshFileList(path, files);
        }
        return files;
    }
}
