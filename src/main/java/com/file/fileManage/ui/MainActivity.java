/*
 * Hosts four fragments in one container and keeps each one alive once it has been added. tabIds
 * and fragments are parallel arrays, so tab i's view id and its fragment share the index i.
 * current holds the index of the shown tab. init creates the fragments, shows tab 0 and starts
 * autoLogin in the background.
 */
package com.file.fileManage.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.fragment.FileFragment;
import com.file.fileManage.fragment.RecordFragment;
import com.file.fileManage.fragment.SettingFragment;
import com.file.fileManage.fragment.TransferFragment;
import com.file.fileManage.pay.WelecomeInterface;
import com.dravetix.rar.R;

/** The four tabs, each added once and switched with hide and show. */
public class MainActivity extends BaseActivity {
    private final int[] tabIds = {R.id.tab_file, R.id.tab_record, R.id.tab_transfer, R.id.tab_setting};
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab is shown yet, so the first showTab call skips the hide step.
     */
    private int current = -1;

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        fragments[0] = new FileFragment();
        fragments[1] = new RecordFragment();
        fragments[2] = new TransferFragment();
        fragments[3] = new SettingFragment();
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
        WelecomeInterface.autoLogin();
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // A fragment is added once and then only hidden and shown, so each tab keeps its views and
        // state across switches.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.container, fragments[index]);
        }
        // commitNow applies the change at once, so isAdded already returns true if the same tab is
        // shown again right away.
        transaction.commitNow();
        current = index;
        // The selected tab gets the first color and every other tab gets the second, matched by
        // index.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(Color.parseColor(i == index ? "#1E88E5" : "#666666"));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                showTab(i);
            }
        }
    }

    /** Hands the result on to the shown tab, which asked for it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // fragments[current] is used, so the result goes to whichever tab is shown when it
        // arrives.
        fragments[current].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
