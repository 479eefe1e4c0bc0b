/*
 * Helpers the account tests share. They find views by id in an activity's or fragment's view tree,
 * type and click as a user would, follow the screen the app asks for, and read the backend store
 * for texted codes and member rows. Any helper that depends on a backend reply blocks through
 * waitFor.
 */
package com.aldezo.communityclient.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Steps the account tests share: the app's screens driven as a person would, and the stand-in's state. */
abstract class AccountSteps extends BackendTest {

    @Before
    public void pointWechatAtBackend() {
        // JUnit runs the superclass @Before first, so the backend already exists here.
        Api.WECHAT_API = backend.url() + "sns/";
    }

    /** The sign-in screen as the Mine tab's avatar opens it. */
    ActivityController<LoginActivity> signInScreen() throws Exception {
        ActivityController<MainActivity> main = mineTab();
        click(main.get().getWindow().getDecorView(), R.id.iv_head_icon);
        // follow drains the started intents, so only the last screen asked for counts.
        return follow(LoginActivity.class);
    }

    /** Starts the screen the app asks for (the last one), as the system would; it must be of this type. */
    <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        Intent intent = asked();
        // Fails the test if the app asked for a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new screen up to resumed, with the extras the app put in the intent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The view of the fragment of this type the activity shows. */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // No match fails the test instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types a texted code into the screen's code boxes, key by key. */
    static void typeCode(View root, String code) {
        View boxes = root.findViewById(R.id.verify_code);
        for (char c : code.toCharArray()) {
            // KEYCODE_0 plus the digit's offset turns '7' into KEYCODE_7, so the code must contain
            // digits only.
            boxes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
        }
    }

    void waitForToast(String text) throws Exception {
        // Compares only the latest toast; a toast with this text shown earlier still matches if no
        // other toast has followed it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the stand-in last texted to the phone. */
    String textedCode(String mobile) throws Exception {
        // Both the row and its code field must be present before the code is read.
        waitFor(() -> backend.store.find("sms", "mobile", mobile) != null
                && backend.store.find("sms", "mobile", mobile).has("code"));
        return backend.store.find("sms", "mobile", mobile).get("code").getAsString();
    }

    JsonObject member(String mobile) {
        // null when no member has this mobile.
        return backend.store.find("members", "mobile", mobile);
    }
}
