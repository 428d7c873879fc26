/*
 * Builds the settings and account page, whose header, VIP entry and sign-out controls follow the
 * login and payment state read from CacheUtils. startDo registers the fragment with EventBus and
 * wires every entry to onClick, and onDestroyView unregisters it. refreshUI redraws the account
 * area on resume, when the fragment is shown again, after a successful login or auto-login event,
 * after a local sign-out and after a successful account deletion. Two flows end a session: ll_exit
 * only clears the local login through CacheUtils.exitLogin, while ll_logout asks for the password,
 * confirms, shows a loading dialog and calls WelecomeInterface.logoutAccount, whose outcome
 * arrives later as a DeleteUserEvent.
 */
package com.file.fileManage.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.fileManage.base.BaseFragment;
import com.file.fileManage.event.AutoLoginEvent;
import com.file.fileManage.event.DeleteUserEvent;
import com.file.fileManage.event.RegisterLoginEvent;
import com.file.fileManage.net.net.CacheUtils;
import com.file.fileManage.net.net.constants.FeatureEnum;
import com.file.fileManage.pay.WelecomeInterface;
import com.file.fileManage.ui.AboutUsActivity;
import com.file.fileManage.ui.HelpActivity;
import com.file.fileManage.ui.LoginActivity;
import com.file.fileManage.ui.ShareAppActivity;
import com.file.fileManage.ui.SuggestActivity;
import com.file.fileManage.ui.UserAgreementActivity;
import com.file.fileManage.ui.VipActivity;
import com.file.fileManage.weight.CommonTipDialog2;
import com.file.fileManage.weight.LogoutDialog;
import com.dravetix.rar.R;

import dmax.dialog.SpotsDialog;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_buy_vip;
    private LinearLayout ll_about_us;
    private LinearLayout ll_suggest;
    private LinearLayout ll_help;
    private LinearLayout ll_share_app;
    private LinearLayout ll_yonghuxieyi;
    private LinearLayout ll_mianzhe;
    private LinearLayout ll_exit;

    private TextView tv_user_id;
    private TextView tv_user_level;
    private TextView tvUserDes;
    /**
     * Header area that opens login; refreshUI enables it only while logged out.
     */
    private View llLoginContainer;

    /**
     * mExitTipDialog confirms a local sign-out, while mLogoutDialog takes the password for
     * deleting the account; each is built on first use and then reused.
     */
    private CommonTipDialog2 mExitTipDialog;
    private LinearLayout mLogoutLayout;
    private LogoutDialog mLogoutDialog;

    /**
     * Non-cancelable spinner shown while an account deletion is pending; processLogoutEvent
     * dismisses it.
     */
    private AlertDialog mLoadingDialog;

    @Override
    public void startDo() {
        // EventBus rejects a second register of the same object, so this must run once per view
        // and is matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        ll_buy_vip = rootView.findViewById(R.id.ll_buy_vip);
        ll_about_us = rootView.findViewById(R.id.ll_about_us);
        ll_suggest = rootView.findViewById(R.id.ll_suggest);
        ll_help = rootView.findViewById(R.id.ll_help);
        ll_share_app = rootView.findViewById(R.id.ll_share_app);
        tv_user_id = rootView.findViewById(R.id.tv_user_id);
        tv_user_level = rootView.findViewById(R.id.tv_user_level);

        ll_yonghuxieyi = rootView.findViewById(R.id.ll_yonghuxieyi);
        ll_mianzhe = rootView.findViewById(R.id.ll_mianzhe);

        mLogoutLayout = rootView.findViewById(R.id.ll_logout);
        ll_exit = rootView.findViewById(R.id.ll_exit);

        llLoginContainer = rootView.findViewById(R.id.llLoginContainer);
        llLoginContainer.setOnClickListener(this);
        ll_buy_vip.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_suggest.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_share_app.setOnClickListener(this);

        ll_yonghuxieyi.setOnClickListener(this);
        ll_mianzhe.setOnClickListener(this);
        tv_user_id.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        ll_exit.setOnClickListener(this);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up login or VIP changes made on other screens.
        refreshUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with hide and show gets no onResume, so the page is refreshed here
        // when it becomes visible again.
        if (!hidden) {
            refreshUI();
        }
    }

    private void refreshUI() {
        if (CacheUtils.isLogin()) {
            setLoginViewData();
        } else {
            llLoginContainer.setEnabled(true);
            tv_user_id.setText("当前未登录 >");
            tv_user_level.setText("");
            mLogoutLayout.setVisibility(View.GONE);
            ll_exit.setVisibility(View.GONE);
        }
        // The buy-VIP entry depends only on payment state, not on login: with isNeedPay true and
        // canUse(ZIP) false it is VISIBLE, and if either isNeedPay is false or canUse(ZIP) is true
        // it is GONE.
        ll_buy_vip.setVisibility(CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.ZIP) ? View.VISIBLE : View.GONE);
    }

    private void setLoginViewData() {
        // Disabling the header while logged in keeps taps on it from opening login; tv_user_id
        // still receives taps, but onClick checks isLogin as well.
        llLoginContainer.setEnabled(false);
        tv_user_id.setText("帐号:" + CacheUtils.getUserPassword().getUserName());
        // Uses the same payment test as the buy-VIP entry: a VIP label in orange when payment is
        // needed and ZIP is usable, otherwise a regular-user label in white, including every user
        // when no payment is needed.
        tv_user_level.setText(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.ZIP) ? "VIP用户" : "普通用户");
        tv_user_level.setTextColor(Color.parseColor(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.ZIP) ? "#FF6600" : "#ffffff"));
        mLogoutLayout.setVisibility(View.VISIBLE);
        ll_exit.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processAutoLoginEvent(AutoLoginEvent event) {
        // Only a successful auto-login refreshes; a null or failed event leaves the page as it is.
        if (event != null && event.isSuccess()) {
            refreshUI();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterAndLoginEvent(RegisterLoginEvent event) {
        if (event == null) return;

        if (event.success) {
            refreshUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLogoutEvent(DeleteUserEvent event) {
        // The spinner is dismissed before the null check, so it closes even when the event is
        // null.
        dismissLoadingDialog();

        if (event == null) return;

        if (event.isSuccess()) {
            Toast.makeText(getContext(), "注销成功", Toast.LENGTH_SHORT).show();
            // On success the password dialog that started the request is closed and the page is
            // redrawn from CacheUtils.
            mLogoutDialog.dismiss();
            refreshUI();
        } else {
            // On failure the message from the event is shown, or a fixed failure text when that
            // message is empty.
            Toast.makeText(getContext(), TextUtils.isEmpty(event.getMsg()) ? "注销失败" : event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in startDo so no event handler touches the views after they are
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yonghuxieyi:
                //用户协议
                UserAgreementActivity.gotoAgreementByType("2", getActivity());
                break;
            case R.id.ll_mianzhe:
                UserAgreementActivity.gotoAgreementByType("3", getActivity());
                break;
            case R.id.ll_exit:
                showExitTipDialog();
                break;
            case R.id.llLoginContainer:
            // The header and the account text both lead to login, and only while logged out; once
            // logged in a tap does nothing.
            case R.id.tv_user_id:
                //登录
                if(!CacheUtils.isLogin()) {
                    LoginActivity.startMe(getActivity());
                }
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.ll_buy_vip:
                //立即购买
                if (CacheUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), VipActivity.class));
                }else {
                    LoginActivity.startMe(getActivity());
                }
                break;
            case R.id.ll_suggest:
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;
            case R.id.ll_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.ll_share_app:
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
                break;

            case R.id.ll_logout:
                showLogoutDialog();
                break;

            default:
                break;
        }
    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new SpotsDialog.Builder()
                    .setContext(getContext())
                    .setMessage("请求数据中...")
                    .setCancelable(false)
                    .build();
        }

        // Skips showing while the activity is missing or finishing, or when the dialog is already
        // open.
        if (getActivity() != null && !getActivity().isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // With no live activity the method returns without touching the dialog.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showExitTipDialog() {
        if (mExitTipDialog == null) {
            // requireNonNull fails at once if the fragment is detached, before any dialog is
            // built.
            mExitTipDialog = new CommonTipDialog2(Objects.requireNonNull(getActivity()));
            mExitTipDialog.setTip("是否退出当前登录？");
            mExitTipDialog.setOnCancelButtonClickListener("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitTipDialog.dismiss();
                }
            });
            mExitTipDialog.setOnOkButtonClickListener("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitTipDialog.dismiss();
                    // Clears only the local login state, with no server call; refreshUI then
                    // switches to the logged-out view before the toast.
                    CacheUtils.exitLogin();

                    refreshUI();
                    Toast.makeText(requireActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (getActivity() != null && !getActivity().isFinishing() && !mExitTipDialog.isShowing()) {
            mExitTipDialog.show();
        }
    }


    private void showLogoutDialog() {
        if (mLogoutDialog == null) {
            mLogoutDialog = new LogoutDialog(getActivity());
            mLogoutDialog.setOnLogoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The password is read when the button is tapped; an empty one shows a toast
                    // and leaves the dialog open.
                    final String password = mLogoutDialog.getInputText();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A second confirmation is asked because deletion clears all of the account's
                    // data; only the positive button starts the request.
                    new AlertDialog.Builder(getContext())
                            .setMessage("确定注销该帐号吗？\n注销后将会清空该帐号所有数据")
                            .setTitle("提示")
                            .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog();
                                    // The return value is not used here; the spinner stays up
                                    // until processLogoutEvent receives a DeleteUserEvent.
                                    WelecomeInterface.logoutAccount(password);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        }

        // The same guard as the other dialogs, so repeated taps never open a second copy.
        if (getActivity() != null && !getActivity().isFinishing() && !mLogoutDialog.isShowing()) {
            mLogoutDialog.show();
        }
    }

}
