/*
 * Drives the account screens end to end against the shared stub server. Each test launches a main
 * screen or login, types into fields, clicks, and reads back the toast, the next started intent or
 * the stored user. Robolectric only records the intents an activity starts, so follow turns the
 * last one into a launched activity. The helpers signIn, requestCode and fill reuse the same field
 * ids on the login, register and forget-password screens. Accounts created here take a fresh
 * number from newPhone, so reruns against the same server do not get the already-registered
 * refusal.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.traffic.ui.CommonWebActivity;
import com.norrorel.hezhisu.traffic.ui.ForgetPasswordActivity;
import com.norrorel.hezhisu.traffic.ui.LoginActivity;
import com.norrorel.hezhisu.traffic.ui.MineFragment;
import com.norrorel.hezhisu.traffic.ui.MyCollectActivity;
import com.norrorel.hezhisu.traffic.ui.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

public class AccountTest extends AppTestCase {
    /**
     * Built by hand in settingsTabShowsSignedInPhoneAndLogoutClearsUser instead of through launch,
     * so that test can pause, stop and restart it itself; closeMain destroys it because the base
     * class does not track it.
     */
    private ActivityController<NewMainActivity> mainController;

    @After
    public void closeMain() {
        // The controller is null in every test that never sets it, and the isDestroyed check keeps
        // an already destroyed activity from being destroyed a second time.
        if (mainController != null && !mainController.get().isDestroyed()) {
            mainController.pause().stop().destroy();
        }
    }

    @Test
    public void mineTabWithoutUserOpensLoginAndKeepsPreviousTab() {
        // On the old main screen, tapping the mine tab with no user must open login and leave the
        // check on the tab that was selected before: first the home tab, then the travel tab.
        MainActivity main = launch(MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        click(main, R.id.rb_mine);
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        click(main, R.id.rb_travel);
        click(main, R.id.rb_mine);
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertEquals(R.id.rb_travel, tabs.getCheckedRadioButtonId());
        // While signed out the mine fragment stays hidden.
        assertTrue(mine(main).isHidden());
    }

    @Test
    public void loginFromMineTabChecksInputAndSignsIn() {
        // Walks the login checks in the order the screen applies them: empty phone, then empty
        // password, then a wrong password that keeps the screen open, then the right one that
        // finishes it.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rb_mine);
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals("手机号码不能为空！", toastAfter(login, R.id.btn_login));
        type(login, R.id.et_phone, "13800000002");
        assertEquals("密码不能为空！", toastAfter(login, R.id.btn_login));
        assertEquals("账号或密码错误", signIn(login, "13800000002", "abc124"));
        assertFalse(login.isFinishing());
        assertEquals("登录成功", signIn(login, "13800000002", "abc123"));
        assertTrue(login.isFinishing());
        // After success the user is held in App and also stored as JSON under the "user" cache
        // key, so the check only looks for the account field inside that string.
        assertEquals("13800000002", App.getApplication().getLoginUser().account);
        assertEquals(1, App.getApplication().getLoginUser().isInterUser);
        assertTrue(ACache.get(main).getAsString("user").contains("\"account\":\"13800000002\""));
        // Once signed in, the mine tab starts nothing and shows its fragment.
        click(main, R.id.rb_mine);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(mine(main).isHidden());
    }

    @Test
    public void registerFromLoginWithImageCodeAndSmsCode() throws Exception {
        LoginActivity login = openLogin();
        // The login screen's menu text reads 注册, and tapping it leads to registration.
        assertEquals("注册", text(login, R.id.tv_menu));
        click(login, R.id.tv_menu);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        // The image code: requested from the server, shown once its own download completes.
        ShadowDownloadManager.ShadowRequest request = lastDownload(reg);
        assertEquals(SERVER.getUrl() + "/api/imageCode/get", request.getUri().toString());
        // The DownloadManager shadow only records the request, so the test fetches the same URL
        // itself and writes it to the request's destination path; that gives the screen a real
        // file to decode.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        ImageView image = reg.findViewById(R.id.iv_graph_code);
        // A completion broadcast for a different id (request id + 1) must be ignored and leave the
        // image empty; only the matching id loads the bitmap.
        downloadComplete(reg, request.getId() + 1);
        assertNull(image.getDrawable());
        downloadComplete(reg, request.getId());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // a refreshed image code is listened for alone
        click(reg, R.id.iv_graph_code);
        // After the refresh exactly one receiver for ACTION_DOWNLOAD_COMPLETE is registered, so
        // the earlier listener is gone when the new one is added.
        assertEquals(1, codeListeners());

        // Asking for the SMS code checks the phone first and the image code second.
        assertEquals("请输入手机号码", toastAfter(reg, R.id.btn_get_verify_code));
        String phone = newPhone();
        type(reg, R.id.et_phone, phone);
        assertEquals("请输入图形验证码", toastAfter(reg, R.id.btn_get_verify_code));
        // Returns the code the screen kept from the server's answer to the send request.
        String code = requestCode(reg, phone);
        TextView get = reg.findViewById(R.id.btn_get_verify_code);
        // The button is disabled right after a successful send and shows a 60s countdown.
        assertFalse(get.isEnabled());
        assertEquals("60s", get.getText().toString());
        // Worked timing: after 30.5 s of main-looper time the label reads 30s, so it counts down
        // in whole seconds from 60. After 30 s more (60.5 s in all) the countdown has ended, the
        // button is enabled again and its label is back to 获取验证码.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("30s", get.getText().toString());
        assertFalse(get.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(get.isEnabled());
        assertEquals("获取验证码", get.getText().toString());

        // The register button stays disabled until the agreement checkbox cb_pro is checked.
        assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
        click(reg, R.id.cb_pro);
        assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
        // The agreement link opens CommonWebActivity with the server's services page and its title
        // passed as extras.
        click(reg, R.id.tv_protect_pro);
        Intent page = shadowOf(reg).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(SERVER.getUrl() + "/resource/services.html", page.getStringExtra("url"));
        assertEquals("保护个人服务与隐私协议", page.getStringExtra("title"));

        // Fills in the returned code and matching passwords. Success finishes the screen, and the
        // new account can then sign in on the login screen that opened it.
        fill(reg, code, "pw1234", "pw1234");
        assertEquals("注册成功", toastAfter(reg, R.id.btn_register));
        assertTrue(reg.isFinishing());
        assertEquals("登录成功", signIn(login, phone, "pw1234"));
    }

    @Test
    public void registerChecksInputAndShowsServerRefusals() {
        // Built with setup but not through launch, so the test can destroy it itself and then
        // count the receivers.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity reg = screen.get();
        // The agreement is checked first so the button is enabled. Each field is then filled one
        // at a time, and the toast names the first empty or mismatched one, in the order phone,
        // code, password, confirmation, mismatch.
        click(reg, R.id.cb_pro);
        assertEquals("手机号码不能为空！", toastAfter(reg, R.id.btn_register));
        type(reg, R.id.et_phone, "13800000002");
        assertEquals("验证码不能为空！", toastAfter(reg, R.id.btn_register));
        type(reg, R.id.et_verify_code, "123456");
        assertEquals("密码不能为空！", toastAfter(reg, R.id.btn_register));
        type(reg, R.id.et_password, "pw1234");
        assertEquals("确认密码不能为空！", toastAfter(reg, R.id.btn_register));
        type(reg, R.id.et_confirm_password, "pw1235");
        assertEquals("两次输入的密码不一致！", toastAfter(reg, R.id.btn_register));
        type(reg, R.id.et_confirm_password, "pw1234");
        // With every field valid on the device, the server answers 该账号已注册 for the existing account
        // 13800000002.
        assertEquals("该账号已注册", toastAfter(reg, R.id.btn_register));
        String phone = newPhone();
        String code = requestCode(reg, phone);
        // A fresh phone with its real code plus one extra digit gets 验证码错误 and leaves the screen
        // open.
        fill(reg, code + "0", "pw1234", "pw1234");
        assertEquals("验证码错误", toastAfter(reg, R.id.btn_register));
        assertFalse(reg.isFinishing());
        // leaving the screen stops listening for the image code
        screen.pause().stop().destroy();
        assertEquals(0, codeListeners());
    }

    /**
     * Counts the application's receivers for a download-complete broadcast; the register tests use
     * it to see whether the image-code listener is registered.
     */
    private static int codeListeners() {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size();
    }

    @Test
    public void forgetPasswordResetsThroughSmsCode() {
        // A fresh account with the password old123 is registered first, because the reset needs a
        // phone the shared server already knows.
        String phone = newPhone();
        LoginActivity login = openLogin();
        click(login, R.id.tv_menu);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        String code = requestCode(reg, phone);
        click(reg, R.id.cb_pro);
        fill(reg, code, "old123", "old123");
        assertEquals("注册成功", toastAfter(reg, R.id.btn_register));

        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        // The forget-password screen requests an image code from the same endpoint as soon as it
        // opens.
        assertEquals(SERVER.getUrl() + "/api/imageCode/get", lastDownload(forget).getUri().toString());
        code = requestCode(forget, phone);
        assertFalse(forget.findViewById(R.id.btn_get_verify_code).isEnabled());
        // The checks run in this order: mismatched passwords are caught on the device, a wrong
        // code is refused by the server, then the right code changes the password and finishes the
        // screen; afterwards only the new password signs in.
        fill(forget, code, "new456", "new457");
        assertEquals("两次输入的密码不一致！", toastAfter(forget, R.id.btn_commit));
        fill(forget, code + "0", "new456", "new456");
        assertEquals("验证码错误", toastAfter(forget, R.id.btn_commit));
        fill(forget, code, "new456", "new456");
        assertEquals("修改密码成功", toastAfter(forget, R.id.btn_commit));
        assertTrue(forget.isFinishing());
        assertEquals("账号或密码错误", signIn(login, phone, "old123"));
        assertEquals("登录成功", signIn(login, phone, "new456"));
    }

    @Test
    public void settingsTabShowsSignedInPhoneAndLogoutClearsUser() {
        // Built by hand so it can be paused and stopped while login is in front, then restarted
        // and resumed after sign-in, as returning to it would; the phone row is read only after
        // that.
        mainController = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = mainController.get();
        click(main, R.id.rb_setting);
        assertEquals("设置", text(main, R.id.tv_title));
        // Without a user the phone row reads 未登录, and the logout row only opens login.
        assertEquals("未登录", text(main, R.id.tv_phone));
        click(main, R.id.tv_logout);
        LoginActivity login = follow(main, LoginActivity.class);
        mainController.pause().stop();
        assertEquals("登录成功", signIn(login, "13800000002", "abc123"));
        mainController.restart().resume();
        idle();
        assertEquals("13800000002", text(main, R.id.tv_phone));
        // With a user, logout clears App's user and the cached "user" entry, then opens login.
        click(main, R.id.tv_logout);
        assertNull(App.getApplication().getLoginUser());
        assertTrue(TextUtils.isEmpty(ACache.get(main).getAsString("user")));
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void busInfoOnlyForStaff() {
        // The settings tab opens with no user. A guest is refused, account 13800000002 is still
        // refused and starts nothing, and account 13800000001 opens CommonWebActivity, whose
        // WebView loads the server's businfo page.
        NewMainActivity main = openSettings();
        assertEquals("您没有权限查看该功能", toastAfter(main, R.id.layout_businfo));
        // The sign-in happens on a separately launched LoginActivity; it changes App's user, and
        // the main screen that is already open sees that user on its next click.
        assertEquals("登录成功", signIn(launch(LoginActivity.class), "13800000002", "abc123"));
        assertEquals("您没有权限查看该功能", toastAfter(main, R.id.layout_businfo));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("登录成功", signIn(launch(LoginActivity.class), "13800000001", "123456"));
        click(main, R.id.layout_businfo);
        CommonWebActivity page = follow(main, CommonWebActivity.class);
        assertEquals("班车信息", text(page, R.id.tv_title));
        assertEquals(SERVER.getUrl() + "/resource/businfo.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void myCollectOpensLoginForAGuestOnBothMains() {
        // A guest who taps my collections on the new main screen is sent to login; after signing
        // in, the same row opens MyCollectActivity.
        NewMainActivity main = openSettings();
        click(main, R.id.layout_my_collect);
        assertEquals("登录成功", signIn(follow(main, LoginActivity.class), "13800000002", "abc123"));
        click(main, R.id.layout_my_collect);
        MyCollectActivity mine = follow(main, MyCollectActivity.class);
        // Waits until the latest shown dialog is dismissed, so the collection screen has handled
        // its answer without finishing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mine.isFinishing());
        // On the old main screen, after logout, the mine tab's my-collections row also opens
        // login.
        MainActivity old = launch(MainActivity.class);
        click(old, R.id.rb_mine);
        click(old, R.id.tv_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(old));
        click(old, R.id.layout_my_collect);
        assertEquals(LoginActivity.class.getName(), nextStarted(old));
    }

    @Test
    public void settingsRowsOpenShareAndPages() {
        // The share row starts a chooser titled 分享到 that wraps a plain-text ACTION_SEND.
        NewMainActivity main = openSettings();
        click(main, R.id.layout_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用未来科学城APP"));
        // Each row holds a view id, the expected title and the expected url; every click must
        // start CommonWebActivity with those two extras.
        Object[][] rows = {
                {R.id.layout_about, "关于我们", "https://traffic.example:81/future_science/h5/aboutus.html"},
                {R.id.layout_help_center, "帮助中心", "https://traffic.example:81/future_science/h5/helpcenter.html"},
                {R.id.layout_contact_us, "联系我们", "https://traffic.example:81/resource/contractus.html"}};
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(row[1], page.getStringExtra("title"));
            assertEquals(row[2], page.getStringExtra("url"));
        }
    }

    /**
     * Launches the new main screen and switches it to the settings tab.
     */
    private NewMainActivity openSettings() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.rb_setting);
        return main;
    }

    /** The launcher's 设置 tab, 退出登录: the way to the login screen from the start. */
    private LoginActivity openLogin() {
        NewMainActivity main = openSettings();
        click(main, R.id.tv_logout);
        return follow(main, LoginActivity.class);
    }

    /**
     * Types the phone and password on the login screen and returns the login button's toast;
     * toastAfter waits for the server's answer.
     */
    private String signIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        return toastAfter(login, R.id.btn_login);
    }

    /** Asks for the SMS code and returns it as the screen keeps it (the server hands it back in data). */
    private String requestCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        // The stub accepts the fixed image code x7k2, which lets the send report 验证码发送成功.
        type(a, R.id.et_graph_code, "x7k2");
        assertEquals("验证码发送成功", toastAfter(a, R.id.btn_get_verify_code));
        // mRealVerifyCode is a private field of the register and forget-password screens, read
        // here by reflection.
        return ReflectionHelpers.getField(a, "mRealVerifyCode");
    }

    /**
     * Types the code, password and confirmation into the field ids that the register and
     * forget-password screens share.
     */
    private static void fill(Activity a, String code, String password, String confirm) {
        type(a, R.id.et_verify_code, code);
        type(a, R.id.et_password, password);
        type(a, R.id.et_confirm_password, confirm);
    }

    /** Clicks and returns the toast it brings, waiting for a server answer if there is one. */
    private static String toastAfter(Activity a, int id) {
        // Clearing the recorded toasts makes latestToast null, so the wait ends only on a toast
        // raised by this click and not on one left over from an earlier step.
        ShadowToast.reset();
        click(a, id);
        // waitUntil fails the test when no toast appears within 10 s.
        waitUntil(() -> latestToast() != null);
        return latestToast();
    }

    /**
     * Returns the newest request queued with the activity's DownloadManager; requestCount - 1 is
     * its index.
     */
    private static ShadowDownloadManager.ShadowRequest lastDownload(Activity a) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Activity.DOWNLOAD_SERVICE));
        return shadowOf(dm.getRequest(dm.getRequestCount() - 1));
    }

    /**
     * Sends the completion broadcast for that id, then runs the main looper so the receiver has
     * finished before the caller asserts.
     */
    private static void downloadComplete(Activity a, long id) {
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /**
     * Finds the MineFragment among the old main screen's fragments and fails the test if none has
     * been added.
     */
    private static Fragment mine(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f;
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /**
     * getNextStartedActivity returns the most recently started intent and removes it from the
     * shadow's record, so a second call sees the one started before it.
     */
    private static String nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds "177" plus eight digits of the microsecond clock. Example: nanoTime 123456789012345
     * becomes 123456789012 after dividing by 1000, then 56789012 modulo 100000000, giving
     * 17756789012.
     */
    private static String newPhone() {
        return "177" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
