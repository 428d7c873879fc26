/*
 * Lists the music or video entries of the media index through the base list screen. It supplies
 * only the title and the file query, and an int "type" extra set by goMusic or goVideo chooses
 * between them.
 */
package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;

import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileInfo;

import java.util.List;

/** The music (type 1) or video (type 2) files of the media index. */
public class VideoActivity extends FileListActivity {
    public static void goMusic(Activity activity) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("type", 1));
    }

    public static void goVideo(Activity activity) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("type", 2));
    }

    /**
     * A missing extra defaults to 2, so anything other than 1 is treated as video.
     */
    private boolean isMusic() {
        return getIntent().getIntExtra("type", 2) == 1;
    }

    @Override
    protected String getTitleText() {
        return isMusic() ? "音乐" : "视频";
    }

    @Override
    protected List<FileInfo> getFiles() {
        // Each call builds a new FileCategoryHelper and runs a fresh query for the chosen
        // category.
        return new FileCategoryHelper(this).queryFiles(isMusic()
                ? FileCategoryHelper.FileCategory.Music : FileCategoryHelper.FileCategory.Video);
    }
}
