package com.file.fileManage.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravetix.rar.R;

/**
 * Sets the content view from getLayoutID and then runs init. Clicks reach onClick; the back button
 * btnBack of a TitleVIew closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected boolean hasDestroyed;

    public abstract int getLayoutID();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        hasDestroyed = true;
        super.onDestroy();
    }
}
