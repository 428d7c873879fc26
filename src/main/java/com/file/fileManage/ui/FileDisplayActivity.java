/*
 * Displays one file whose path arrives in the "path" extra, usually set through the static show
 * helper. init titles the toolbar with the file name and picks a viewer by extension: txt and html
 * load in the WebView, and other types go to FileReaderView. When FileReaderView reports that it
 * cannot open the file, the TBS reader is shown in frameContent, loading its engine first if
 * needed. A nonzero result from the TBS reader hands the file to an external app through
 * openFailProcess and closes this screen. An empty path closes the activity at once.
 */
package com.file.fileManage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fanneng.android.web.file.FileReaderView;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.fileHelper.IntentBuilder;
import com.file.fileManage.weight.SimpleToolbar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.dravetix.rar.R;

@SuppressLint("JavascriptInterface")
public class FileDisplayActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Only one of the three viewers is visible at a time. frameContent hosts the TBS reader.
     */
    private FileReaderView mDocumentReaderView;
    private SimpleToolbar toolBar;
    private FrameLayout frameContent;
    private WebView smttWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        init();
    }

    public void init(){
        mDocumentReaderView=findViewById(R.id.documentReaderView);
        toolBar=findViewById(R.id.toolBar);
        toolBar.setBackClickListener(this);
        // show stores the path with putSerializable, and a String stored that way still reads back
        // through getStringExtra.
        String path=getIntent().getStringExtra("path");
        toolBar.setMainTitle(FileUtil.getNameFromFilepath(path));
        frameContent=findViewById(R.id.frameContent);
        smttWebView=findViewById(R.id.smttWebView);
        // All viewers are hidden first, and the branch below shows exactly one.
        if(!TextUtils.isEmpty(path)){
            frameContent.setVisibility(View.GONE);
            mDocumentReaderView.setVisibility(View.GONE);
            smttWebView.setVisibility(View.GONE);
            // The extension check ignores case, so "notes.TXT" goes to the WebView and
            // "report.pdf" goes to FileReaderView.
            if("txt".equalsIgnoreCase(getFileType(path))||"html".equalsIgnoreCase(getFileType(path))){
                smttWebView.setVisibility(View.VISIBLE);
                initWebView();
            }else{
                mDocumentReaderView.setVisibility(View.VISIBLE);
                mDocumentReaderView.show(path, new FileReaderView.OnOpenListener() {
                    @Override
                    public void open(boolean isOpen) {
                        // Only failure is handled here. On success, FileReaderView stays visible.
                        if(!isOpen){
                            mDocumentReaderView.setVisibility(View.GONE);
                            frameContent.setVisibility(View.VISIBLE);
                            initTbsReader(path);
                        }
                    }
                });
            }
        }else{
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(){
        WebSettings webSetting = smttWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setDomStorageEnabled(true);
        String filePath = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(filePath)) {
            String finalPath = "";
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                finalPath = filePath;
            } else {
                finalPath = "file://" + filePath;
            }
            smttWebView.loadUrl(finalPath);
        }
    }

    /**
     * If the engine is already loaded, the file opens directly. Otherwise initEngineAsync loads
     * it, and the callback opens the file only when action 7002 carries 0, falling back to an
     * external app for any other value.
     */
    private void initTbsReader(final String path){
        ITbsReaderCallback readerCallback= (actionType, args, result) -> {
            if (7002 == actionType) {
                int ret = (Integer) args;
                Log.e("11111", "ITbsReaderCallback ret = " + ret);
                if (ret == 0) {
                    loadedOpenReaderView(path);
                } else {
                    // 文件打开失败
                    openFailProcess(path);
                }
            }
        };

        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            // 预加载文档阅读内核插件
            Log.e("11111", "isEngineLoaded = false");
            TbsFileInterfaceImpl.initEngineAsync(this, readerCallback);
        } else {
            loadedOpenReaderView(path);
        }
    }

    /**
     * 通过腾讯打开文件
     */
    private void loadedOpenReaderView(final String path){
        Bundle params = new Bundle();
        params.putString("filePath", path);
        params.putString("fileExt", getFileType(path));
        params.putString("tempPath", FileUtil.getRootPathAPI30()+"/" + "TbsReaderTemp");
        ITbsReaderCallback callBack=new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
                if (7002 == actionType) {
                    int ret = (Integer) args;
                    Log.e("11111", "TbsFileInterfaceImpl ret = " + ret);
                    if (ret != 0) {
                        // 文件打开失败
                        openFailProcess(path);
                    }
                }
            }
        };
        TbsFileInterfaceImpl.getInstance().openFileReader(FileDisplayActivity.this, params, callBack, frameContent);
    }

    /**
     * Finishing here stops this activity from staying behind the external viewer with nothing
     * shown.
     */
    private void openFailProcess(String path){
        IntentBuilder.viewFile(this,path,true);
        finish();
    }

    /**
     * Returns the trimmed text after the last dot, so "/a/report.docx" gives "docx". An empty path
     * or a path with no dot gives "".
     */
    private String getFileType(String path)
    {
        String str = "";

        if (TextUtils.isEmpty(path)) {
            return str;
        }

        int i = path.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }

        str = path.substring(i + 1);
        return str.trim();
    }

    /**
     * All teardown shares one try block, so an exception in any step is printed and the remaining
     * steps are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(mDocumentReaderView != null){
                mDocumentReaderView.stop();
            }
            smttWebView.destroy();
            // 调用 TBS 提供的关闭阅读器方法
            TbsFileInterfaceImpl.getInstance().closeFileReader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnBack) {
            finish();
        }
    }

    /**
     * Packs the path into the extras under "path", the key init reads, and starts the activity
     * from the given context.
     */
    public static void show(Context context, String path){
        Intent intent=new Intent(context, FileDisplayActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("path",path);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
