/*
 * Launch screen that shows the app name and icon, gets the user's agreement once, then starts SDKs
 * and moves to MainActivity. Without a stored agreement an AgreementDialog is shown; accepting it,
 * or an earlier acceptance, calls fetchSplashAd. That saves the agreement, starts crash reporting,
 * runs the app config and X5 setup on a worker thread, then posts message 100 to MyHandler after
 * 50 ms. MyHandler calls jumptoMain, which only records the request while the screen is paused or
 * stopped, and onResume carries it out. The ad listener also leads to jumptoMain, and an ad being
 * shown cancels the queued message.
 */
package com.file.fileManage.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.file.fileManage.base.BaseApplication;
import com.file.fileManage.net.net.BaseDto;
import com.file.fileManage.utils.NetUtils;
import com.file.fileManage.utils.PublicUtil;
import com.file.fileManage.weight.AgreementDialog;
import com.jaeger.library.StatusBarUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.interfaceimpl.ADListener;
import com.yingyongduoduo.ad.interfaceimpl.GlideRoundTransform;
import com.dravetix.rar.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private View mContentView;
    private View mPermissionView;
    private ViewGroup container;
    private long fetchSplashADTime;
    private MyHandler handler;
    /**
     * 在后台时不跳转首页，等回到前台（onResume）再跳转
     */
    private boolean isOnStop = false;
    /**
     * Records that a jump was requested, so onResume can make it if the request came while in the
     * background.
     */
    private boolean isToMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.container);

        TextView appName = findViewById(R.id.textView2);
        appName.setText(PublicUtil.getAppName());

        ImageView appIcon = findViewById(R.id.imageView4);
        int iconDrawable = PublicUtil.getIconDrawable();
        // A zero resource id means there is no icon to load, so the image view keeps its layout
        // default.
        if (iconDrawable != 0) {
            RequestOptions options = new RequestOptions().centerCrop().priority(Priority.HIGH).
                    diskCacheStrategy(DiskCacheStrategy.ALL);

            // Rounds the icon's corners with a radius of 10.
            options = options.transform(new GlideRoundTransform(10));
            Glide.with(this).load(iconDrawable).apply(options).into(appIcon);
        }
        StatusBarUtil.setColor(this, Color.WHITE);
        handler = new MyHandler(this);

        initPermissionViews();

    }


    private void initPermissionViews() {
        mContentView = findViewById(R.id.content_layout);
        mPermissionView = findViewById(R.id.permission_layout);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Same preferences file and key that setAgreeStatus writes.
        SharedPreferences sharedPreferences = getSharedPreferences("common_shared", MODE_PRIVATE);
        boolean isAgree = sharedPreferences.getBoolean("isAgree", false);
        // Already agreed: hide the agreement layout and go straight on.
        if (isAgree) {
            mContentView.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            fetchSplashAd();
        } else {
            // First launch, or agreement never accepted: the dialog decides whether to continue or
            // close.
            showFirstDialog();
        }
    }

    private void showFirstDialog() {
        AgreementDialog mAgreementDialog = new AgreementDialog(this);
        mAgreementDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                // Declining closes the splash without continuing.
                finish();
            }
        });
        mAgreementDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAgreementDialog.dismiss();
                // Continues the same way as a stored agreement; fetchSplashAd saves it, so the
                // dialog does not return next launch.
                fetchSplashAd();

            }
        });
        // Showing a dialog for a finishing activity would fail, so it is skipped then.
        if (!isFinishing()) {
            mAgreementDialog.show();
        }
    }


    private void jumptoMain() {
        isToMain = true;
        // While paused or stopped only the flag is set; onResume repeats the call.
        if (isOnStop) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnStop = false;
        if (isToMain) {
            jumptoMain();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also counts as stopped, so a splash that is only partly covered still waits for
        // onResume before jumping.
        isOnStop = true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

        }
    }


    private void setAgreeStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences("common_shared", MODE_PRIVATE);
        // Analytics starts only once the user has agreed, with the key and channel read through
        // PublicUtil.metadata.
        UMConfigure.init(this, PublicUtil.metadata("UMENG_APPKEY"), PublicUtil.metadata("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAgree", true);
        editor.apply();
    }

    /**
     * Picks the toast by connectivity, then closes the screen.
     */
    private void handleError() {
        if (NetUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "程序初始化失败，请重新启动App！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "请打开网络后重新启动App！", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Dismissal and failure both continue to the main screen; an ad being shown removes the queued
     * message 100, so the timed jump does not cut the ad off.
     */
    private ADListener listener = new ADListener() {

        @Override
        public void onAdDismissed() {
            next();
        }

        @Override
        public void onAdFailed(String msg) {
            next();
        }

        @Override
        public void onAdPresent() {
            if (null != handler) {
                handler.removeMessages(100);
            }
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdTick(long millisUntilFinished) {
        }

    };


    private void fetchSplashAd() {
        // Runs on both the first-accept and already-agreed paths, rewriting the stored agreement
        // each launch.
        setAgreeStatus();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Both init calls run off the main thread; the message is posted only after they return,
        // so the jump waits for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.Init(SplashActivity.this, "appstore", new BaseDto().application);
                BaseApplication.appContext.initX5Config();
                if (null != handler) {
                    // MyHandler was created on the main thread, so jumptoMain runs there about 50
                    // ms later.
                    handler.sendEmptyMessageDelayed(100, 50);
                }
            }
        }).start();

    }


    private void next() {
        jumptoMain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mContentView.setVisibility(View.VISIBLE);
        mPermissionView.setVisibility(View.GONE);
        fetchSplashAd();

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pending jumps are removed so a destroyed splash does not start MainActivity.
        handler.removeMessages(100);
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly so the delayed message cannot keep a finished splash in memory.
     */
    static class MyHandler extends Handler {

        private WeakReference<SplashActivity> act;

        public MyHandler(SplashActivity activity) {
            act = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = act.get();
            if (msg.what == 100 && activity != null) {
                activity.jumptoMain();
            }
        }
    }
}
