/*
 * Provides three history entries that open HistoryActivity with the type extra "1", "2" or "3",
 * and each tap first needs storage read/write permission. When FileUtil reports the permission
 * missing, a tip dialog explains it, and its confirm button requests the permission with
 * REQUEST_CODE_PERMISSION. If any requested permission comes back denied,
 * onRequestPermissionsResult shows the dialog again. The dialog is built once and reused, and
 * startAppDetailActivity offers a route to the system app-details settings page.
 */
package com.file.fileManage.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.file.fileManage.base.BaseFragment;
import com.file.fileManage.fileHelper.FileUtil;
import com.file.fileManage.ui.HistoryActivity;
import com.file.fileManage.weight.CommonTipDialog2;
import com.dravetix.rar.R;

public class RecordFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * Request code given to FileUtil.requestPermission and matched in onRequestPermissionsResult;
     * results with any other code are ignored here.
     */
    private final static int REQUEST_CODE_PERMISSION = 100;

    private LinearLayout ll_uncompress;
    private LinearLayout ll_compress;
    private LinearLayout ll_visit;

    private CommonTipDialog2 mPermissionTipDialog;

    /**
     * Looks up the three entries in rootView and routes their taps to onClick.
     */
    @Override
    public void startDo() {
        ll_uncompress =rootView.findViewById(R.id.ll_uncompress);
        ll_compress =rootView.findViewById(R.id.ll_compress);
        ll_visit =rootView.findViewById(R.id.ll_visit);
        ll_uncompress.setOnClickListener(this);
        ll_compress.setOnClickListener(this);
        ll_visit.setOnClickListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_record;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The check runs before the switch, so without storage permission no entry opens and the
        // tip dialog appears instead.
        if(!checkPermission()){
            return;
        }
        switch (v.getId()) {
            // The extra is a String, not an int: "1" for ll_uncompress, "2" for ll_compress and
            // "3" for ll_visit.
            case R.id.ll_uncompress:
                startActivity(new Intent(getActivity(), HistoryActivity.class).putExtra("type", "1"));
                break;
            case R.id.ll_compress:
                startActivity(new Intent(getActivity(), HistoryActivity.class).putExtra("type", "2"));
                break;
            case R.id.ll_visit:
                startActivity(new Intent(getActivity(), HistoryActivity.class).putExtra("type", "3"));
                break;
            default:
                break;
        }
    }

    private boolean checkPermission() {
        if(!FileUtil.isHasWriteReadPermission(getActivity())){
            showPermissionTipDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults array leaves allGranted true, so no dialog is shown; a single
            // denial ends the loop and reopens the tip.
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                showPermissionTipDialog();
            }
        }
    }

    private void showPermissionTipDialog() {
        // Built on first need and kept, so its tip text and button listeners are set only once.
        if(mPermissionTipDialog == null) {
            mPermissionTipDialog = new CommonTipDialog2(getActivity());
            mPermissionTipDialog.setTip(getString(R.string.permission_des));
            mPermissionTipDialog.setOnCancelButtonClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPermissionTipDialog.dismiss();
                }
            });
            mPermissionTipDialog.setOnOkButtonClickListener("去授权", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPermissionTipDialog.dismiss();
                    FileUtil.requestPermission(getActivity(), REQUEST_CODE_PERMISSION);
                }
            });
        }
        // Skips showing while the activity is missing or finishing, or when the dialog is already
        // open, so repeated taps never stack dialogs.
        if(getActivity() != null && !getActivity().isFinishing() && !mPermissionTipDialog.isShowing()) {
            mPermissionTipDialog.show();
        }
    }

    /**
     * Opens the system app-details page for this package in a new task; if starting it throws, a
     * toast tells the user to turn on storage permission in system settings instead.
     */
    public  void startAppDetailActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }
}
