/*
 * Robolectric tests that drive account flows through the main screen's settings tab. Each test
 * boots the host and opens MainActivity, then works through login and register screens,
 * confirmation dialogs and the VIP screen. Outcomes are checked through toast texts and the
 * visibility and text of the account views. Helpers wait for a new toast and for asynchronous
 * updates before asserting.
 */
package com.file.fileManage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import accountserver.AccountServer;
import com.file.fileManage.ui.MainActivity;
import com.file.fileManage.ui.VipActivity;
import com.dravetix.rar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account and VIP from the 我的 tab, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Reassigned by start, so a second start call replaces it with a freshly launched activity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        start();
    }

    /**
     * The account controls live on the settings tab, so every start clicks tab_setting.
     */
    private void start() throws Exception {
        main = Host.startToMain().get();
        main.findViewById(R.id.tab_setting).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The count is taken before the click, and the wait is for it to grow, so an older toast is
     * never read as this click's result.
     */
    private static String toast(View button) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        Host.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicking the login container opens a new activity, and Host.follow returns it. The button
     * argument picks login or register on the same form.
     */
    private String login(String name, String password, int button) throws Exception {
        main.findViewById(R.id.llLoginContainer).performClick();
        View login = Host.follow(main).getWindow().getDecorView();
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return toast(login.findViewById(button));
    }

    /**
     * Exit asks for confirmation, so the latest dialog's OK button is pressed to finish logging
     * out.
     */
    private void exit() {
        main.findViewById(R.id.ll_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void registerShowsAccountExitClearsItAndBadInputIsRefused() throws Exception {
        // Registering also logs in: the account id shows and the buy-VIP entry stays visible for a
        // normal user.
        assertEquals("登录成功", login("amy", "pw1", R.id.btn_register));
        assertEquals("帐号:amy", text(R.id.tv_user_id));
        assertEquals("普通用户", text(R.id.tv_user_level));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_buy_vip).getVisibility());
        exit();
        assertEquals("当前未登录 >", text(R.id.tv_user_id));
        assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());

        // Each refusal is checked by its toast: empty password, wrong password, and registering a
        // name that is already taken. None of them logs in.
        assertEquals("请输入帐号和密码", login("amy", "", R.id.btn_login));
        assertEquals("帐号或密码错误", login("amy", "pw2", R.id.btn_login));
        assertEquals("该帐号已被注册", login("amy", "pw2", R.id.btn_register));
        assertEquals("当前未登录 >", text(R.id.tv_user_id));
        assertEquals("登录成功", login("amy", "pw1", R.id.btn_login));
        assertEquals("帐号:amy", text(R.id.tv_user_id));
    }

    @Test
    public void restartLogsTheSavedUserInAgainWithTheFeaturesTheServerGranted() throws Exception {
        login("bob", "pw", R.id.btn_register);
        // The grant happens on the server after registration, so only the login on relaunch can
        // pick it up.
        AccountServer.start().grant("bob", "ZIP");
        start();
        // The level is polled because the automatic re-login completes asynchronously.
        assertTrue(Host.await(() -> text(R.id.tv_user_level).equals("VIP用户")));
        assertEquals("帐号:bob", text(R.id.tv_user_id));
        assertEquals(View.GONE, main.findViewById(R.id.ll_buy_vip).getVisibility());
        // A VIP user sees neither the buy entry nor img_more.
        assertEquals(View.GONE, main.findViewById(R.id.img_more).getVisibility());
    }

    @Test
    public void deleteAccountNeedsTheRightPassword() throws Exception {
        login("cat", "pw", R.id.btn_register);
        main.findViewById(R.id.ll_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty password is refused before any confirmation dialog appears.
        assertEquals("密码不能为空", toast(dialog.findViewById(R.id.btn_ok)));
        // Each password passes through a confirmation AlertDialog whose positive button sends the
        // request: "bad" is refused, "pw" deletes the account.
        for (String password : new String[]{"bad", "pw"}) {
            ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
            dialog.findViewById(R.id.btn_ok).performClick();
            String shown = toast(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(password.equals("pw") ? "注销成功" : "帐号或密码错误", shown);
        }
        assertEquals("当前未登录 >", text(R.id.tv_user_id));
        // After deletion the same credentials no longer log in.
        assertEquals("帐号或密码错误", login("cat", "pw", R.id.btn_login));
    }

    @Test
    public void buyingVipEndsUnpaidAndUnlocksNothing() throws Exception {
        login("dan", "pw", R.id.btn_register);
        main.findViewById(R.id.ll_buy_vip).performClick();
        VipActivity vip = Host.follow(main);
        // The purchase reports an unpaid order, and logging in again still shows a normal user
        // with the buy entry visible.
        assertEquals("订单未支付，VIP未开通", toast(vip.findViewById(R.id.btn_buy)));
        exit();
        login("dan", "pw", R.id.btn_login);
        assertEquals("普通用户", text(R.id.tv_user_level));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_buy_vip).getVisibility());
    }
}
