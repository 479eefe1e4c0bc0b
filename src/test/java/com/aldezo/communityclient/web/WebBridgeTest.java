package com.aldezo.communityclient.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.view.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebBridgeTest extends WebSteps {

    @Test
    public void thePagesSignInReloadsItWithTheNewTokenAndAPaotuiLinkOpensNativelyOnly() throws Exception {
        String page = backend.url() + "ucenter/page.html";
        Intent open = new Intent().putExtra("url", page).putExtra("title", "活动");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.wv_main);
        ShadowWebView shadow = shadowOf(view);

        Object bridge = shadow.getJavascriptInterface("JH");
        java.lang.reflect.Method login = bridge.getClass().getMethod("app_login", String.class);
        login.setAccessible(true); // as the page's script calls it
        login.invoke(bridge, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        signIn();
        view.loadUrl("about:blank");
        shadowOf(web).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(page).contains("KT-TOKEN=token-1-"));

        started();
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.app-host.example/paotui"));
        assertEquals(RunActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(page, shadow.getLastLoadedUrl());
    }
}
