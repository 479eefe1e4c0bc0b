/*
 * Covers the three ways into the sign-in screen: phone and password, phone and texted code, and
 * WeChat. The texted-code path needs a picture code once the free texts are used up, and a first
 * WeChat sign-in must bind a phone. Tests open LoginActivity either from the Mine tab or directly,
 * drive its fragments, and compare the stored token with the member row in the backend store.
 * Where the app hands control from one activity to another, the test passes the started intent or
 * the result on by hand.
 */
package com.aldezo.communityclient.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.view.activity.BindPhoneActivity;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.fragment.MineFragment;
import com.aldezo.communityclient.view.fragment.PasswdLoginFragment;
import com.aldezo.communityclient.view.fragment.SmsVerifyLoginFragment;
import com.aldezo.communityclient.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WeChatAnswers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AccountSteps {

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        ActivityController<MainActivity> main = mineTab();
        click(main.get().getWindow().getDecorView(), R.id.iv_head_icon);
        LoginActivity login = follow(LoginActivity.class).get();
        View form = page(login, PasswdLoginFragment.class);
        type(form, R.id.et_phone, "13800000000");
        type(form, R.id.et_password, "123456");
        click(form, R.id.btn_login);

        // Success finishes the sign-in screen, stores the member's token, and sets both the global
        // uid and the push alias to the member's uid.
        waitFor(login::isFinishing);
        assertEquals(member("13800000000").get("token").getAsString(), Hawk.get("user_token"));
        assertEquals("1", Global.uid);
        assertEquals("1", JPushInterface.currentAlias());
        // Pausing and resuming the main screen makes Mine reload, so it shows the member's
        // nickname.
        main.pause().resume();
        View mine = page(main.get(), MineFragment.class);
        waitFor(() -> "张三".equals(text(mine, R.id.tv_nickname)));
    }

    @Test
    public void passwordSignInRefusals() throws Exception {
        View form = page(Robolectric.buildActivity(LoginActivity.class).setup().get(), PasswdLoginFragment.class);
        click(form, R.id.btn_login);
        // The empty phone is caught on the device before any request, so the toast is already
        // there right after the click. The wrong password needs a backend round trip, hence the
        // wait.
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone, "13800000000");
        type(form, R.id.et_password, "000000");
        click(form, R.id.btn_login);
        waitForToast("手机号或密码不正确");
    }

    @Test
    public void signInWithTextedCodeAfterAPictureCode() throws Exception {
        LoginActivity login = signInScreen().get();
        ((TabLayout) login.findViewById(R.id.tb_indicate)).getTabAt(1).select();
        // Tab 1 of tb_indicate holds the texted-code form.
        View form = page(login, SmsVerifyLoginFragment.class);
        type(form, R.id.et_phone, "13800000000");
        for (int i = 0; i < 2; i++) { // the stand-in texts twice without a picture code
            ShadowToast.reset();
            click(form, R.id.tv_get_verify_code);
            waitForToast("发送成功");
            // Each round idles past the resend wait so that the next tap may send again.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        ShadowToast.reset();
        click(form, R.id.tv_get_verify_code);
        // The third request needs a picture code. The backend keeps the expected answer at the
        // root of its store, and the test reads it and types it into the dialog.
        waitFor(() -> backend.store.root.has("captcha"));
        Dialog picture = ShadowDialog.getLatestDialog();
        type(picture.getWindow().getDecorView(), R.id.et_input_box, backend.store.root.get("captcha").getAsString());
        click(picture.getWindow().getDecorView(), R.id.tv_commit);
        waitForToast("发送成功");
        // Once the picture code passes, the text is sent, and its code signs the member in.
        type(form, R.id.et_sms_code, textedCode("13800000000"));
        click(form, R.id.btn_login);

        waitFor(login::isFinishing);
        assertEquals(member("13800000000").get("token").getAsString(), Hawk.get("user_token"));
    }

    @Test
    public void refusedTextRequestsShowTheirMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TabLayout) login.findViewById(R.id.tb_indicate)).getTabAt(1).select();
        View form = page(login, SmsVerifyLoginFragment.class);
        // A number that is too short is refused with the format message before any text is sent.
        type(form, R.id.et_phone, "1380000");
        click(form, R.id.tv_get_verify_code);
        waitForToast("手机号码格式不正确");

        JsonObject texted = new JsonObject(); // the phone had its free texts already
        texted.addProperty("mobile", "13800000000");
        texted.addProperty("sends", 2);
        texted.addProperty("passed", "");
        // Adding this row marks the number as already texted twice, so the next request asks for a
        // picture code at once.
        backend.store.table("sms").add(texted);
        type(form, R.id.et_phone, "13800000000");
        click(form, R.id.tv_get_verify_code);
        waitFor(() -> backend.store.root.has("captcha"));
        Dialog picture = ShadowDialog.getLatestDialog();
        // A wrong answer is refused, and the dialog must stay open for another try.
        type(picture.getWindow().getDecorView(), R.id.et_input_box, "0");
        click(picture.getWindow().getDecorView(), R.id.tv_commit);
        waitForToast("图形验证码不正确");
        assertTrue(picture.isShowing());
    }

    @Test
    public void signInWithWechat() throws Exception {
        ActivityController<LoginActivity> login = signInScreen();
        click(login.get().getWindow().getDecorView(), R.id.iv_quick_login);
        // The WeChat button sends an auth request with state login under the app id from Api.
        assertEquals("login", ((SendAuth.Req) WeChatAnswers.lastRequest()).state);
        assertEquals(Api.WECHAT.APP_ID, WeChatAnswers.lastAppId());

        Activity wechat = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatAnswers.signIn(RuntimeEnvironment.getApplication(), "wechat-code-lisi")).setup().get();
        waitFor(wechat::isFinishing);
        // The entry screen's outcome reaches sign-in as a new intent, so the test delivers the
        // intent that was started.
        login.newIntent(started());

        assertTrue(login.get().isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // The code belongs to a WeChat user already bound to another seed member, so that member's
        // token is stored and the main screen opens.
        assertEquals(member("13900000000").get("token").getAsString(), Hawk.get("user_token"));
    }

    @Test
    public void firstWechatSignInBindsAPhone() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get().getWindow().getDecorView(), R.id.iv_quick_login);
        // A null code answers as a WeChat user bound to no member, so sign-in forwards to phone
        // binding instead of signing in.
        Activity wechat = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatAnswers.signIn(RuntimeEnvironment.getApplication(), null)).setup().get();
        waitFor(wechat::isFinishing);
        login.newIntent(started());

        ActivityController<BindPhoneActivity> bind = follow(BindPhoneActivity.class);
        View screen = bind.get().getWindow().getDecorView();
        type(screen, R.id.et_phone_number, "13700000000");
        click(screen, R.id.tv_get_verify_code);
        String code = textedCode("13700000000");
        waitFor(() -> bind.get().findViewById(R.id.verify_code) != null);
        typeCode(screen, code);
        waitFor(bind.get()::isFinishing);
        // The bind screen's OK result is handed back to sign-in by hand, and sign-in then opens
        // the main screen.
        shadowOf(login.get()).receiveResult(bind.getIntent(), Activity.RESULT_OK, new Intent());

        // The new member takes its nickname and union id from the WeChat user, and its token is
        // stored.
        JsonObject made = member("13700000000");
        assertEquals("阿明", made.get("nickname").getAsString());
        assertEquals("uWx-aming-0001", made.get("wx_unionid").getAsString());
        assertEquals(made.get("token").getAsString(), Hawk.get("user_token"));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
