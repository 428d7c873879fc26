/*
 * Lists indexed pictures or videos, lets the user select one, and compresses it when the start
 * button is pressed. The quality is the position of the checked radio button, and that position
 * indexes the three level tables. Pictures are re-encoded as JPEG synchronously, and the result
 * text is set at once. Videos are handed to the Transcoder library, which reports progress and the
 * outcome through a listener that rewrites tvResult. Output goes to a "compress" folder under
 * FileUtil's root path, with the level in the file name.
 */
package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.fileHelper.FileCategoryHelper;
import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.R;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Compresses one picture (type 2) or one video (type 1) from the media index at the chosen quality
 * into the app's compress folder under external storage.
 */
public class VideoAndImageCompressSettingActivity extends BaseActivity {
    /**
     * JPEG quality (0–100) for each level. Level 0 keeps the most detail; for example, level 1
     * encodes at 50.
     */
    private static final int[] JPEG_QUALITY = {80, 50, 20};
    /**
     * Size limit for each level, passed to DefaultVideoStrategy.atMost. Higher levels allow
     * smaller frames.
     */
    private static final int[] VIDEO_SIZE = {1080, 720, 480};
    /**
     * Video bit rate in bits per second for each level: 4, 2 and 1 Mbit/s.
     */
    private static final long[] VIDEO_BITRATE = {4000000, 2000000, 1000000};
    /**
     * The same list object the adapter draws from, so selection flags set here show up after
     * notifyDataSetChanged.
     */
    private List<FileInfoSection> files;
    private FileAdapter adapter;
    private RadioGroup rgQuality;
    private TextView tvResult;
    private boolean isVideo;

    public static void startMe(Activity activity, int type) {
        activity.startActivity(new Intent(activity, VideoAndImageCompressSettingActivity.class).putExtra("type", type));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_compress;
    }

    @Override
    public void init() {
        // A missing extra defaults to 2, so only type 1 means video and everything else compresses
        // pictures.
        isVideo = getIntent().getIntExtra("type", 2) == 1;
        ((TitleVIew) findViewById(R.id.title)).setTitle(isVideo ? "视频压缩" : "图片压缩");
        rgQuality = findViewById(R.id.rgQuality);
        tvResult = findViewById(R.id.tvResult);
        findViewById(R.id.btnStart).setOnClickListener(this);
        adapter = FileAdapter.bind(findViewById(R.id.rv), new FileCategoryHelper(this).queryFiles(
                isVideo ? FileCategoryHelper.FileCategory.Video : FileCategoryHelper.FileCategory.Picture));
        files = adapter.getData();
        adapter.setEdit(true);
        // Keeps a single selection: a tap sets its own item's flag and clears the flag on every
        // other item.
        adapter.setOnItemClickListener((a, view, position) -> {
            for (int i = 0; i < files.size(); i++) {
                files.get(i).t.selected = i == position;
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        // Clicks other than the start button, such as the title's back button, are left to
        // BaseActivity.onClick.
        if (v.getId() != R.id.btnStart) {
            return;
        }
        // The scan keeps the last selected entry, and the tap handler allows at most one.
        FileInfo picked = null;
        for (FileInfoSection section : files) {
            if (section.t.selected) {
                picked = section.t;
            }
        }
        if (picked == null) {
            showToast(isVideo ? "请先选择视频" : "请先选择图片");
            return;
        }
        // The checked button's position among the group's children picks the level, so the order
        // of buttons in the layout decides which table entries apply.
        int quality = rgQuality.indexOfChild(findViewById(rgQuality.getCheckedRadioButtonId()));
        // mkdirs is a no-op when the folder already exists.
        File dir = new File(FileUtil.getRootPathAPI30(), "compress");
        dir.mkdirs();
        // The output name is FileUtil's name for the source plus "_" and the level. Compressing
        // "trip" at level 2 gives trip_2.jpg or trip_2.mp4, and repeating the same file at the
        // same level reuses that name.
        String name = FileUtil.getNameFromFilename(picked.fileName) + "_" + quality;
        if (isVideo) {
            compressVideo(picked.filePath, new File(dir, name + ".mp4"), quality);
        } else {
            compressImage(picked.filePath, new File(dir, name + ".jpg"), quality);
        }
    }

    private void compressImage(String source, File out, int quality) {
        // Decodes the whole picture into memory on the calling thread. decodeFile returns null
        // when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        try (OutputStream os = new FileOutputStream(out)) {
            // An undecodable source and a failed encode both raise the same IOException, so every
            // failure ends in one "compression failed" message.
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY[quality], os)) {
                throw new IOException("cannot decode " + source);
            }
            tvResult.setText("压缩完成，已保存到：" + out.getPath());
        } catch (IOException e) {
            tvResult.setText("压缩失败：" + e.getMessage());
        }
    }

    private void compressVideo(String source, File out, int quality) {
        // Transcoding runs asynchronously, so the status is set before starting, and every later
        // update comes from the listener.
        tvResult.setText("压缩中...");
        Transcoder.into(out.getPath())
                .addDataSource(source)
                .setVideoTrackStrategy(DefaultVideoStrategy.atMost(VIDEO_SIZE[quality])
                        .bitRate(VIDEO_BITRATE[quality]).build())
                .setListener(new TranscoderListener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // Progress arrives as a fraction; 0.427 is shown as 42%, because the cast
                        // truncates.
                        tvResult.setText("压缩中..." + (int) (progress * 100) + "%");
                    }

                    @Override
                    public void onTranscodeCompleted(int successCode) {
                        // SUCCESS_NOT_NEEDED means the library decided no transcoding was needed.
                        // The output path is then deleted, and the user is told the video needs no
                        // compression.
                        if (successCode == Transcoder.SUCCESS_NOT_NEEDED) {
                            out.delete();
                            tvResult.setText("视频无需压缩");
                            return;
                        }
                        tvResult.setText("压缩完成，已保存到：" + out.getPath());
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        tvResult.setText("压缩已取消");
                    }

                    @Override
                    public void onTranscodeFailed(Throwable exception) {
                        tvResult.setText("压缩失败：" + exception);
                    }
                }).transcode();
    }
}
