/*
 * Opens each page behind the settings tab and checks what it shows and that its back button
 * finishes it. setUp boots the host, reaches MainActivity and selects the settings tab, and open
 * clicks a tile and builds whatever activity the app started. The help page shows the contact from
 * the account server's config, and another value once the cached copy is removed. The suggestion
 * page checks the phone first, then the content, and caps input at 200 characters. Share hands off
 * to a chooser and closes straight away.
 */
package com.file.fileManage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.file.fileManage.net.net.CacheUtils;
import com.file.fileManage.ui.MainActivity;
import com.dravetix.rar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings pages opened from the 我的 tab; back closes each. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        main = Host.startToMain().get();
        main.findViewById(R.id.tab_setting).performClick();
    }

    /**
     * Host.follow waits up to 10 s for the started intent and fails with an AssertionError if its
     * class cannot be loaded.
     */
    private Activity open(int tile) throws Exception {
        main.findViewById(tile).performClick();
        return Host.follow(main);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void backCloses(Activity page) {
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutUsShowsNameAndVersion() throws Exception {
        Activity page = open(R.id.ll_about_us);
        assertEquals("文件管理", text(page, R.id.tv_app_name));
        assertEquals("版本 5.0", text(page, R.id.tv_version));
        backCloses(page);
    }

    @Test
    public void helpShowsTheServerContactElseTheManifestOne() throws Exception {
        // The config reaches CacheUtils only after the app's request to the local account server
        // returns, so help is opened only once kefu_qq is cached.
        assertTrue(Host.await(() -> !CacheUtils.getConfig("kefu_qq", "").isEmpty()));
        Activity page = open(R.id.ll_help);
        assertEquals("客服QQ 800100", text(page, R.id.tv_qq));
        backCloses(page);
        // The cached value is stored as config_kefu_qq in the account_cache preferences, and
        // removing it makes a freshly opened help page fall back.
        RuntimeEnvironment.getApplication().getSharedPreferences("account_cache", 0).edit().remove("config_kefu_qq").commit();
        assertEquals("QQ 10001", text(open(R.id.ll_help), R.id.tv_qq));
    }

    @Test
    public void suggestChecksPhoneThenContentAndCutsAt200() throws Exception {
        Activity page = open(R.id.ll_suggest);
        EditText phone = page.findViewById(R.id.et_phone), content = page.findViewById(R.id.et_suggest);
        // Each row holds a phone, a content and the expected toast: a four-digit phone fails
        // first, a single space counts as empty content, and a valid pair succeeds.
        String[][] cases = {{"1234", "", "请输入正确的手机号"}, {"13800138000", " ", "请输入您的反馈内容"}, {"13800138000", "好用", "提交成功"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            content.setText(c[1]);
            page.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // 250 characters are set, but the field keeps only 200 and its counter reads 200/200.
        content.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, content.length());
        assertEquals("200/200", text(page, R.id.tv_count));
        backCloses(page);
    }

    @Test
    public void shareOpensTheShareSheetWithTheAppNameAndCloses() throws Exception {
        Activity page = open(R.id.ll_share_app);
        // The page starts the chooser while it is being set up, so the intent is already queued
        // when follow returns.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("文件管理"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void userAgreementAndDisclaimerShowTheirOwnText() throws Exception {
        // Pairs a tile with a string resource; each page must show exactly its own string.
        int[][] pages = {{R.id.ll_yonghuxieyi, R.string.user_agreement}, {R.id.ll_mianzhe, R.string.disclaimer}};
        for (int[] p : pages) {
            Activity page = open(p[0]);
            assertEquals(page.getString(p[1]), text(page, R.id.tv_content));
            backCloses(page);
        }
    }
}
