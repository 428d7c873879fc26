/*
 * Offers two Wi-Fi transfer entries: ll_wifi opens TransferActivity at once, while ll_wifi_record
 * first needs storage read/write permission and then opens TransferRecordActivity. When FileUtil
 * reports that permission missing, a reusable tip dialog explains it, and its confirm button
 * requests the permission with REQUEST_CODE_PERMISSION. A denied result in
 * onRequestPermissionsResult shows the tip again. startAppDetailActivity can send the user to the
 * system app-details page.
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
import com.file.fileManage.ui.TransferActivity;
import com.file.fileManage.ui.TransferRecordActivity;
import com.file.fileManage.weight.CommonTipDialog2;
import com.dravetix.rar.R;

public class TransferFragment extends BaseFragment implements View.OnClickListener  {


    /**
     * Request code given to FileUtil.requestPermission and matched in onRequestPermissionsResult;
     * results with other codes are ignored.
     */
    private final static int REQUEST_CODE_PERMISSION = 100;

    private LinearLayout ll_wifi;
    private LinearLayout ll_wifi_record;


    private CommonTipDialog2 mPermissionTipDialog;

    /**
     * Looks up both entries in rootView and routes their taps to onClick.
     */
    @Override
    public void startDo() {
        ll_wifi =rootView.findViewById(R.id.ll_wifi);
        ll_wifi_record =rootView.findViewById(R.id.ll_wifi_record);

        ll_wifi.setOnClickListener(this);
        ll_wifi_record.setOnClickListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_transfer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The transfer screen opens without a permission check; only the record list is gated.
            case R.id.ll_wifi:
                startActivity(new Intent(getActivity(), TransferActivity.class));
                break;
            case R.id.ll_wifi_record:
                // Returning here keeps TransferRecordActivity closed until permission exists, and
                // the tip dialog is shown instead.
                if(!checkPermission()){
                    return;
                }
                startActivity(new Intent(getActivity(), TransferRecordActivity.class));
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
            // An empty grantResults array leaves allGranted true, so no tip is shown; the first
            // denial stops the loop.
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
        // Built on first need and kept, so its tip and button listeners are set once.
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
        // Shown only with a live, non-finishing activity and when not already open, so taps never
        // stack dialogs.
        if(getActivity() != null && !getActivity().isFinishing() && !mPermissionTipDialog.isShowing()) {
            mPermissionTipDialog.show();
        }
    }

    /**
     * Opens the system app-details page for this package in a new task; if starting it throws, a
     * toast tells the user to enable storage permission in system settings.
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
