/*
 * Gives each Robolectric test a fresh backend on a local port. Before each test it clears a static
 * tap guard, grants permissions, starts the Backend and points Api's static URLs at it; after each
 * test it waits for outstanding requests and then stops the backend. Subclasses wait with settle
 * and waitFor, which run the main looper while real HTTP calls finish on other threads. They read
 * the screens the app started through started, asked and weChatAnswers.
 */
package com.aldezo.communityclient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.wxapi.WXPayEntryActivity;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import cn.finalteam.okhttpfinal.HttpRequest;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh backend stand-in on 127.0.0.1, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The double-tap guard remembers the last tap of an earlier test (each test's clock starts anew).
        Field lastTap = Utils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Reset to 0, so the first tap of this test is never taken for a double tap.
        lastTap.setLong(null, 0);
        // The host grants what the manifest asks for, as a user would at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.CAMERA);
        backend = new Backend().start();
        String url = backend.url();
        // The Api fields are static, so every test must overwrite all of them; a field left out
        // would keep its previous value.
        Api.BASE_API_URL = backend.apiUrl();
        Api.URL = url;
        Api.IMAGE_ADDRESS1 = url + "attachs/";
        Api.mallURL = url;
        Api.Shoppingmallurl = url + "mall/";
        Api.businessUrl = url + "shop/business.html";
        Api.WECHAT_API = url + "sns/";
    }

    @After
    public void stopBackend() throws Exception {
        // Requests still on their way end within the test, so no reply of it lands in the next one.
        settle();
        // Stopped only after settle, so no call is still waiting on it.
        backend.stop();
    }

    /** Waits until no request is on its way and the replies have been handled. */
    protected void settle() throws Exception {
        // Two HTTP stacks are in use, HttpRequest's static CLIENT and OkGo's client, and both
        // dispatchers must drain.
        Field field = HttpRequest.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        Dispatcher[] dispatchers = {((OkHttpClient) field.get(null)).dispatcher(),
                OkGo.getInstance().getOkHttpClient().dispatcher()};
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // After 5 s it stops waiting without failing; the final idle still runs whatever replies
        // did arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end
                && dispatchers[0].runningCallsCount() + dispatchers[1].runningCallsCount() > 0) {
            // Replies are posted to the main looper, which runs only when idled, so each round
            // handles them before sleeping.
            looper.idle();
            Thread.sleep(10);
        }
        // One last idle runs the callbacks posted by the final calls.
        looper.idle();
    }

    /** Runs the main looper until the condition holds, waiting for replies from the backend. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, Duration.ZERO);
    }

    /** The same, letting the clock run `step` further each round (for delayed posts). */
    protected void waitFor(Callable<Boolean> condition, Duration step) throws Exception {
        // Fails the test after 10 s.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            // With Duration.ZERO only tasks already due run; a step moves the clock on so
            // postDelayed work fires, e.g. a 1 s step covers a 3 s delay within three rounds.
            looper.idleFor(step);
            if (condition.call()) {
                return;
            }
            // The sleep gives the HTTP threads time to answer.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The last screen the app asked to start (the earlier requests are dropped), or null. */
    public Intent started() {
        Intent last = null;
        // Drains the whole queue, so each call consumes every earlier request, and a later call
        // sees only screens started after it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Waits for the app to ask for a screen (the last one asked for). */
    protected Intent asked() throws Exception {
        Intent[] asked = new Intent[1];
        // A one-element array holds the result because the lambda cannot assign a local variable.
        waitFor(() -> (asked[0] = started()) != null);
        return asked[0];
    }

    /** The main screen (where the launcher path ends) on its Mine tab. */
    protected ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup has already run the activity up to resumed, so the tab's click listener is in
        // place.
        main.get().findViewById(R.id.self_page).performClick();
        return main;
    }

    /** WeChat gives its answer to the payment the screen handed to it: the app's wxapi.WXPayEntryActivity opens. */
    protected void weChatAnswers(Activity screen) throws Exception {
        Intent[] answer = new Intent[1];
        // Reads the queue of this screen rather than the application's; intents popped on the way
        // that are not for WXPayEntryActivity are discarded.
        waitFor(() -> (answer[0] = shadowOf(screen).getNextStartedActivity()) != null
                && WXPayEntryActivity.class.getName().equals(answer[0].getComponent().getClassName()));
        // Building the activity with the answer intent runs onCreate, which handles the answer and
        // finishes.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
    }

    /** Signs the seed member in, as sign-in would: the token the backend gave goes into Hawk. */
    protected void signIn() {
        // The token comes from the backend's own store, so requests that carry it are recognised
        // as this member's.
        Hawk.put("user_token", backend.store.signIn("13800000000"));
    }
}
