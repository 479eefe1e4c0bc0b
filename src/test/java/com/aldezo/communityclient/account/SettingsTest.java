/*
 * Robolectric tests of the account settings screens, driven end to end through clicks against a
 * scripted backend. Each test signs the seed member in, reaches a screen, taps rows or types into
 * fields, and then checks the started intents, toasts, dialogs, the token and phone kept in Hawk,
 * and the member records held by the backend store. The settings() helper also stores the
 * MainActivity controller in main, so a test can come back to the Mine tab after Settings closes.
 * Dialog helpers act on the latest dialog shown, so they must run right after the tap that opens
 * it.
 */
package com.aldezo.communityclient.account;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import backend.Backend;
import com.aldezo.communityclient.DownloadService;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.SuggestActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.activity.SettingsActivity;
import com.aldezo.communityclient.view.adapter.ModifyPasswordActivity;
import com.aldezo.communityclient.view.fragment.MineFragment;
import com.aldezo.communityclient.view.fragment.UpdatePhoneActivity;
import com.aldezo.communityclient.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WeChatAnswers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AccountSteps {

    /**
     * Set by settings() and by tests that open the Mine tab themselves; settingsActionsAndSignOut
     * resumes it after sign-out to check that the tab has been reset.
     */
    private ActivityController<MainActivity> main;

    /** Settings as the Mine tab's gear opens it, for the signed-in seed member. */
    private ActivityController<SettingsActivity> settings() throws Exception {
        signIn();
        main = mineTab();
        View mine = page(main.get(), MineFragment.class);
        // Waiting for the nickname makes sure the Mine tab has loaded the member before the gear
        // is tapped.
        waitFor(() -> "张三".equals(text(mine, R.id.tv_nickname)));
        click(mine, R.id.iv_settings);
        ActivityController<SettingsActivity> settings = follow(SettingsActivity.class);
        // The masked phone preview shows that Settings has received the member's details;
        // rowsThatNeedTheMembersDetailsDoNothingWhileTheyAreMissing shows that several rows do
        // nothing without them.
        waitFor(() -> "138****0000".equals(text(decor(settings), R.id.tv_phone_preview)));
        return settings;
    }

    private static View decor(ActivityController<?> c) {
        return c.get().getWindow().getDecorView();
    }

    private static void confirm() {
        // Taps tv_define in the most recently shown dialog, so it only works straight after the
        // click that opened that dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_define);
    }

    @Test
    public void settingsActionsAndSignOut() throws Exception {
        ActivityController<SettingsActivity> settings = settings();
        View screen = decor(settings);
        click(screen, R.id.rl_clear_cache);
        waitForToast("缓存已清空");
        // With CALL_PHONE denied, confirming starts nothing and shows a toast; once it is granted,
        // the same steps must start ACTION_CALL, not a dialer, with the service number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(screen, R.id.rl_contact);
        confirm();
        assertNull(started());
        waitForToast("请到应用设置申请权限！");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(screen, R.id.rl_contact);
        confirm();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:029-88886666", call.getDataString());
        click(screen, R.id.rl_about_us);
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
        click(screen, R.id.rl_feedback);
        assertEquals(SuggestActivity.class.getName(), started().getComponent().getClassName());

        click(screen, R.id.btn_un_login);
        confirm();
        assertTrue(settings.get().isFinishing());
        assertNull(Hawk.get("user_token"));
        // Pausing and resuming main makes the Mine tab show the signed-out state, after which the
        // order tab sends the user to LoginActivity.
        main.pause().resume();
        View mine = page(main.get(), MineFragment.class);
        waitFor(() -> "未登录".equals(text(mine, R.id.tv_nickname)));
        click(main.get().getWindow().getDecorView(), R.id.order_page);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rowsThatNeedTheMembersDetailsDoNothingWhileTheyAreMissing() throws Exception {
        signIn();
        main = mineTab();
        View mine = page(main.get(), MineFragment.class);
        waitFor(() -> "张三".equals(text(mine, R.id.tv_nickname)));
        // The refusal is only installed after the Mine tab has loaded, so Settings opens without
        // member details and each listed row must start no activity.
        backend.on("client/v3/member/member/info", call -> {
            throw new Backend.Refusal("1", "服务器繁忙");
        });
        click(mine, R.id.iv_settings);
        View screen = decor(follow(SettingsActivity.class));
        for (int row : new int[]{R.id.rl_modify_phone, R.id.rl_bind_wechat, R.id.rl_contact, R.id.rl_about_us, R.id.rl_feedback}) {
            click(screen, row);
        }
        assertNull(started());
    }

    @Test
    public void aWebPageSignsOutEverywhere() throws Exception {
        signIn();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", backend.url() + "ucenter/").putExtra("title", "会员中心")).setup().get();
        // Takes the JavaScript interface the WebView exposes as "JH" and calls app_loginout on it,
        // as a page script would.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.wv_main)).getJavascriptInterface("JH");
        Method signOut = bridge.getClass().getMethod("app_loginout", String.class);
        // setAccessible lets invoke reach the method even when the bridge's class is not public.
        signOut.setAccessible(true);
        signOut.invoke(bridge, "");
        waitFor(web::isFinishing);
        assertNull(Hawk.get("user_token"));
    }

    @Test
    public void updateCheckComparesVersionsByNumber() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Installed "1.9" against server "1.10": compared as text, "1.9" would be the newer, so
        // the update dialog only appears if each part is compared as a number (9 < 10).
        installed.versionName = "1.9";
        JsonObject appver = backend.store.root.getAsJsonObject("appver");
        appver.addProperty("apk_client_version", "1.10");
        appver.addProperty("apk_client_download", backend.url() + "download/community-1.10.apk");
        View screen = decor(settings());
        click(screen, R.id.rl_update);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.10".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click, so that the started service can be read.
        shadowOf(getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(backend.url() + "download/community-1.10.apk", download.getStringExtra(DownloadService.EXTRA_URL));

        // Equal versions must give the up-to-date toast and no dialog.
        installed.versionName = "1.10";
        click(screen, R.id.rl_update);
        waitForToast("当前已是最新版本");
    }

    @Test
    public void changePasswordKnowingTheOldOne() throws Exception {
        click(decor(settings()), R.id.rl_modify_password);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_use_password);
        ActivityController<ModifyPasswordActivity> change = follow(ModifyPasswordActivity.class);
        View form = decor(change);
        // A wrong current password has to be refused with a toast and has to clear the new
        // password field; the second attempt shows that the seed password is 123456.
        type(form, R.id.et_curr_password, "000000");
        type(form, R.id.et_new_password, "abc123");
        type(form, R.id.et_new_sure_password, "abc123");
        click(form, R.id.tv_sure_commit);
        waitForToast("原密码不正确");
        assertEquals("", text(form, R.id.et_new_password));

        type(form, R.id.et_curr_password, "123456");
        type(form, R.id.et_new_password, "abc123");
        type(form, R.id.et_new_sure_password, "abc123");
        click(form, R.id.tv_sure_commit);
        waitForToast("密码修改成功");
        assertTrue(change.get().isFinishing());
        assertEquals("abc123", member("13800000000").get("passwd").getAsString());
        // After the change, the token kept in Hawk must match the token the backend now holds for
        // the member.
        assertEquals(member("13800000000").get("token").getAsString(), Hawk.get("user_token"));
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        click(decor(settings()), R.id.rl_modify_phone);
        // Reads the code sent to the old number right after the tap, before following the new
        // screen.
        String oldCode = textedCode("13800000000");
        ActivityController<UpdatePhoneActivity> update = follow(UpdatePhoneActivity.class);
        View screen = decor(update);
        typeCode(screen, oldCode);
        // The new-phone field only appears once the old number's code has been accepted.
        waitFor(() -> screen.findViewById(R.id.et_phone_number) != null);
        type(screen, R.id.et_phone_number, "13700001111");
        click(screen, R.id.tv_get_verify_code);
        String newCode = textedCode("13700001111");
        waitFor(() -> screen.findViewById(R.id.verify_code) != null);
        typeCode(screen, newCode);

        waitForToast("手机号修改成功");
        assertTrue(update.get().isFinishing());
        // The uid is still 1 under the new number, so the existing account was moved and no new
        // account was made.
        assertEquals("1", member("13700001111").get("uid").getAsString());
        assertEquals("13700001111", Hawk.get("user_phone"));
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        signIn();
        ActivityController<UpdatePhoneActivity> update = Robolectric.buildActivity(UpdatePhoneActivity.class,
                new Intent().putExtra("from", "groupBuy")).setup();
        View screen = decor(update);
        type(screen, R.id.et_phone_number, "13900000000");
        click(screen, R.id.tv_get_verify_code);
        String code = textedCode("13900000000");
        waitFor(() -> screen.findViewById(R.id.verify_code) != null);
        typeCode(screen, code);
        waitForToast("该手机号已被其他账号使用");
        // 13900000000 belongs to another account, so the change is refused and the seed member
        // keeps its number.
        assertEquals("13800000000", member("13800000000").get("mobile").getAsString());
    }

    @Test
    public void leavingWhileTheCodeIsSentAgain() throws Exception {
        signIn();
        ActivityController<UpdatePhoneActivity> update = Robolectric.buildActivity(UpdatePhoneActivity.class).setup();
        View screen = decor(update);
        type(screen, R.id.et_phone_number, "13700001111");
        click(screen, R.id.tv_get_verify_code);
        textedCode("13700001111");
        waitFor(() -> screen.findViewById(R.id.verify_code) != null);
        // Moves the clock 61 seconds past the first send so that tv_again is allowed to send a
        // second code.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(screen, R.id.tv_again);
        click(screen, R.id.iv_back);
        update.pause().stop().destroy();
        settle();
        // Leaving and destroying the screen right after the resend must neither drop it nor repeat
        // it: exactly two sends are recorded.
        assertEquals(2, backend.store.find("sms", "mobile", "13700001111").get("sends").getAsInt());
    }

    /** WeChat answers the bind request of Settings with the sign-in of the user of this code. */
    private void wechatAnswers(String code) throws Exception {
        // The last WeChat request must be a SendAuth carrying state "bind", so the answer goes to
        // binding and not to signing in.
        assertEquals("bind", ((SendAuth.Req) WeChatAnswers.lastRequest()).state);
        ActivityController<WXEntryActivity> wechat = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatAnswers.signIn(RuntimeEnvironment.getApplication(), code)).setup();
        waitFor(wechat.get()::isFinishing);
    }

    @Test
    public void bindAndUnbindWechat() throws Exception {
        View screen = decor(settings());
        assertEquals("未绑定", text(screen, R.id.tv_wxbind_status));
        click(screen, R.id.rl_bind_wechat);
        // With a null code, WeChat answers for a user whose unionid the test then expects on the
        // seed member.
        wechatAnswers(null);
        waitFor(() -> "已绑定".equals(text(screen, R.id.tv_wxbind_status)));
        assertEquals("uWx-aming-0001", member("13800000000").get("wx_unionid").getAsString());

        // A second tap on the same row unbinds, and the backend record loses wx_unionid.
        click(screen, R.id.rl_bind_wechat);
        waitFor(() -> "未绑定".equals(text(screen, R.id.tv_wxbind_status)));
        assertFalse(member("13800000000").has("wx_unionid"));
    }

    @Test
    public void aWechatBoundToAnotherAccountIsRefused() throws Exception {
        View screen = decor(settings());
        click(screen, R.id.rl_bind_wechat);
        // This code signs in a WeChat user already bound to another member, so binding is refused
        // and the status stays 未绑定.
        wechatAnswers("wechat-code-lisi");
        waitForToast("该微信已绑定其他账号");
        assertEquals("未绑定", text(screen, R.id.tv_wxbind_status));
    }
}
