/*
 * Feedback form with a phone field and a text field capped at 200 characters, with a live counter.
 * Confirm checks the phone number first, then that the text is not empty, and on success only
 * shows a toast.
 */
package com.file.fileManage.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_suggest;
    private TextView tv_count;
    private Button btn_confirm;

    @Override
    public void init() {
        et_phone = findViewById(R.id.et_phone);
        et_suggest = findViewById(R.id.et_suggest);
        tv_count = findViewById(R.id.tv_count);
        btn_confirm = findViewById(R.id.btn_confirm);
        TitleVIew title = findViewById(R.id.title);
        title.setTitle("用户反馈");
        et_suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting text that makes 230 characters cuts it to the first 200 and
                // moves the cursor to the end; setText runs this watcher again with 200, which
                // takes the else branch.
                int num = s.length();
                if (num > 200) {
                    et_suggest.setText(s.subSequence(0, 200));
                    et_suggest.setSelection(200);
                    tv_count.setText("200/200");
                } else {
                    tv_count.setText(num + "/200");
                }
            }
        });
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_confirm:
                String phone = et_phone.getText().toString().trim();
                // Phone is checked first, so an empty phone shows the phone message even when the
                // text is empty too.
                if (!isMobileNO(phone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    String suggest = et_suggest.getText().toString().trim();
                    if (TextUtils.isEmpty(suggest)) {
                        Toast.makeText(this, "请输入您的反馈内容", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
        }
    }


    /**
     * 验证手机号码是否正确函数
     *
     * @param mobileNum 电话号码
     */
    public static boolean isMobileNO(String mobileNum) {
        // Null or empty input returns false before any regex is built.
        if (TextUtils.isEmpty(mobileNum)) {
            return false;
        } else {
            // Accepts exactly 11 digits starting with 1: "12345678901" matches, while a 10-digit
            // number or one with a + prefix or spaces does not.
            Pattern p = Pattern.compile("^(1)\\d{10}$");
            Matcher m = p.matcher(mobileNum);
            return m.matches();
        }
    }

}
