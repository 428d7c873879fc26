/*
 * Shows one of two texts from string resources, and sets the title to match. Which text is chosen
 * by a string "type" extra that callers set with gotoAgreementByType.
 */
package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.R;

/** The user agreement (type "2") or the disclaimer (type "3"). */
public class UserAgreementActivity extends BaseActivity {
    /**
     * Static launcher, so callers only pass the type code and never build the intent or its extra
     * key themselves.
     */
    public static void gotoAgreementByType(String type, Activity activity) {
        activity.startActivity(new Intent(activity, UserAgreementActivity.class).putExtra("type", type));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void init() {
        // Only the exact string "3" picks the disclaimer. Any other value, or a missing extra,
        // shows the user agreement.
        boolean disclaimer = "3".equals(getIntent().getStringExtra("type"));
        ((TitleVIew) findViewById(R.id.title)).setTitle(disclaimer ? "免责声明" : "用户协议");
        ((TextView) findViewById(R.id.tv_content)).setText(disclaimer ? R.string.disclaimer : R.string.user_agreement);
    }
}
