/*
 * Shows a title and a support contact taken from the cached SysConfigEnum.KEFU_QQ config, falling
 * back to PublicUtil.metadata and then to a fixed default.
 */
package com.file.fileManage.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.net.net.CacheUtils;
import com.file.fileManage.net.net.constants.SysConfigEnum;
import com.file.fileManage.utils.PublicUtil;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.R;

public class HelpActivity extends BaseActivity {

    private TextView tv_qq;

    @Override
    public void init() {

        tv_qq = findViewById(R.id.tv_qq);
        tv_qq.setOnClickListener(this);
        // Each fallback applies only when the previous source gives an empty or null string.
        String qqStr = CacheUtils.getConfig(SysConfigEnum.KEFU_QQ.getKeyName(), SysConfigEnum.KEFU_QQ.getValue());
        if (TextUtils.isEmpty(qqStr))
            qqStr = PublicUtil.metadata("KEFU_QQ");
        if (TextUtils.isEmpty(qqStr))
            qqStr = "support@helpdesk.example";
        tv_qq.setText(qqStr);

        TitleVIew title = findViewById(R.id.title);
        title.setTitle("客服");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The back button closes the screen.
            case R.id.btnBack:
                finish();
                break;

        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_help;
    }

}
