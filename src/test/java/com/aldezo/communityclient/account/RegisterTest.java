/*
 * Drives the registration and forgotten-password screens end to end against the test backend,
 * checking both what the screens show and what the backend's store holds afterwards. Each flow has
 * the same three steps: phone, texted code, then new password, and passPhone covers the first two.
 * The member row and the locally stored token are then read to confirm the result. Other tests
 * cover a wrong code followed by a resend, a server that cannot be reached, a screen rebuilt
 * mid-flow, and leaving while a resend is in flight.
 */
package com.aldezo.communityclient.account;

import android.content.Intent;
import android.view.View;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.view.activity.ForgetPasswordActivity;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.activity.RegisterActivity;
import com.aldezo.communityclient.view.fragment.PasswdLoginFragment;
import com.aldezo.communityclient.view.fragment.SetNewPasswordFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountSteps {

    /** Types the phone on the first step and the texted code on the second. */
    private void passPhone(View screen, int next, String mobile) throws Exception {
        type(screen, R.id.et_phone_number, mobile);
        click(screen, next);
        String code = textedCode(mobile);
        waitFor(() -> screen.findViewById(R.id.verify_code) != null);
        typeCode(screen, code);
        waitFor(() -> screen.findViewById(R.id.et_password) != null);
    }

    @Test
    public void registerInThreeSteps() throws Exception {
        LoginActivity login = signInScreen().get();
        click(page(login, PasswdLoginFragment.class), R.id.btn_register);
        ActivityController<RegisterActivity> register = follow(RegisterActivity.class);
        View screen = register.get().getWindow().getDecorView();
        // The protocol link must open the web screen at the backend's protocol page before the
        // phone step starts.
        click(screen, R.id.ll_protocol);
        Intent agreement = started();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(Api.URL + "about/protocol/", agreement.getStringExtra("url"));

        passPhone(screen, R.id.tv_get_verify_code, "13600000000");
        type(screen, R.id.et_password, "abc123");
        click(screen, R.id.tv_finish_register);

        // A finishing activity marks success. The backend must then hold the typed password, and
        // the token saved locally must be the one the backend issued for that member.
        waitFor(register.get()::isFinishing);
        assertEquals("abc123", member("13600000000").get("passwd").getAsString());
        assertEquals(member("13600000000").get("token").getAsString(), Hawk.get("user_token"));
    }

    @Test
    public void codeStepRefusesAWrongCodeAndSendsAgain() throws Exception {
        View screen = Robolectric.buildActivity(RegisterActivity.class).setup().get().getWindow().getDecorView();
        type(screen, R.id.et_phone_number, "13800000000");
        click(screen, R.id.tv_get_verify_code);
        String first = textedCode("13800000000");
        waitFor(() -> screen.findViewById(R.id.verify_code) != null);
        // Picks a code certain to differ from the texted one: if the texted code was 100000 the
        // test types 100001, otherwise it types 100000.
        typeCode(screen, first.equals("100000") ? "100001" : "100000");
        waitForToast("验证码不正确");

        // Advancing the main looper by 61 seconds lets the resend wait run out, so tv_again
        // accepts the tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(screen, R.id.tv_again);
        // The sends counter reaching 2 shows the resend reached the backend. The new code then
        // passes, and finishing fails only because this number already belongs to the seed member.
        waitFor(() -> backend.store.find("sms", "mobile", "13800000000").get("sends").getAsInt() == 2);
        typeCode(screen, textedCode("13800000000"));
        waitFor(() -> screen.findViewById(R.id.et_password) != null);
        type(screen, R.id.et_password, "abc123");
        click(screen, R.id.tv_finish_register);
        waitForToast("该手机号已注册");
    }

    @Test
    public void aRegistrationThatCannotReachTheServerSaysSo() throws Exception {
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        View screen = register.get().getWindow().getDecorView();
        passPhone(screen, R.id.tv_get_verify_code, "13600000000");
        type(screen, R.id.et_password, "abc123");
        int port;
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the finishing request cannot connect.
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        Api.BASE_API_URL = "http://127.0.0.1:" + port + "/api.php"; // the network drops
        // Clearing earlier toasts means the wait below can only be met by the failure message.
        ShadowToast.reset();
        click(screen, R.id.tv_finish_register);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // On failure the screen stays open and no member row is created for the number.
        assertFalse(register.get().isFinishing());
        assertNull(member("13600000000"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        LoginActivity login = signInScreen().get();
        click(page(login, PasswdLoginFragment.class), R.id.tv_forget_password);
        View screen = follow(ForgetPasswordActivity.class).get().getWindow().getDecorView();
        passPhone(screen, R.id.tv_next_step, "13800000000");
        type(screen, R.id.et_password, "newpass1");
        ShadowToast.reset();
        click(screen, R.id.tv_finish_register);

        waitForToast("密码已重置");
        // A successful reset opens the main screen and stores the member's token, which signs the
        // user in.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("newpass1", member("13800000000").get("passwd").getAsString());
        assertEquals(member("13800000000").get("token").getAsString(), Hawk.get("user_token"));
    }

    @Test
    public void aPasswordResetGoesOnAfterTheScreenIsRebuilt() throws Exception {
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        passPhone(forget.get().getWindow().getDecorView(), R.id.tv_next_step, "13800000000");
        forget.recreate(); // the screen turns
        // After recreate, the fragment manager must have restored the password step rather than
        // starting over at the phone step.
        assertTrue(forget.get().getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SetNewPasswordFragment);
        // The decor view is fetched again because recreate built a new activity instance, and the
        // old view is no longer on screen.
        View screen = forget.get().getWindow().getDecorView();
        type(screen, R.id.et_password, "newpass1");
        ShadowToast.reset();
        click(screen, R.id.tv_finish_register);

        waitForToast("密码已重置");
        assertEquals("newpass1", member("13800000000").get("passwd").getAsString());
    }

    @Test
    public void leavingThePasswordResetWhileTheCodeIsSentAgain() throws Exception {
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        View screen = forget.get().getWindow().getDecorView();
        type(screen, R.id.et_phone_number, "13800000000");
        click(screen, R.id.tv_next_step);
        textedCode("13800000000");
        waitFor(() -> screen.findViewById(R.id.verify_code) != null);
        // Idling past the resend wait lets tv_again send a second time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(screen, R.id.tv_again);
        click(screen, R.id.iv_back);
        // Running the lifecycle through destroy and then settling lets any request still in flight
        // complete.
        forget.pause().stop().destroy();
        settle();
        // There must be exactly two sends, the first and the tapped resend: leaving must neither
        // drop that resend nor trigger another.
        assertEquals(2, backend.store.find("sms", "mobile", "13800000000").get("sends").getAsInt());
    }
}
