/*
 * Shows the VIP offer and, on the buy button, asks the server to buy VIP, then shows its answer as
 * a toast.
 */
package com.file.fileManage.ui;

import android.view.View;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.pay.WelecomeInterface;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.R;

import org.json.JSONObject;

/** The VIP offer; buying goes through the server, which unlocks the features on the next login. */
public class VipActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_vip;
    }

    @Override
    public void init() {
        ((TitleVIew) findViewById(R.id.title)).setTitle("购买VIP");
        findViewById(R.id.btn_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_buy) {
            // The server call runs on a new thread so it does not block the UI, and the toast is
            // posted back with runOnUiThread.
            new Thread(() -> {
                JSONObject answer = WelecomeInterface.buyVip();
                // A true "ok" field gives the fixed success text; otherwise the server's "msg" is
                // shown.
                runOnUiThread(() -> showToast(answer.optBoolean("ok") ? "购买成功，重新登录后生效" : answer.optString("msg")));
            }).start();
        }
    }
}
