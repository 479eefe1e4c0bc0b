/*
 * Sets up process-wide services once, in onCreate, before any activity or service runs: Hawk
 * storage, the shared HTTP client, the Logger adapters and WeChat registration. It also exposes
 * the Application object and two static fields that other code reads and writes.
 */
package com.aldezo.communityclient;

import android.app.Application;
import android.util.Log;

import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The application: starts, before any screen, what the code uses everywhere (Hawk storage, the
 * HTTP client of net/, Logger, WeChat registration) and keeps a little process-wide state.
 */
public class App extends Application {

    private static final String TAG = "App";

    /** Map engine in use: "gaodeMap" (AMap) or "googleMap". */
    public static String CURRENT_MAP = "gaodeMap";

    /** Session cookie shared with the web pages ("" or null when there is none). */
    public static String cookieStore = "";

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() already returns this object while the set-up below runs.
        // Before this line it returns null.
        instance = this;

        Hawk.init(this).build();
        JHHttpFactory.getInstance().init(this);

        // Clearing first leaves exactly one Android adapter, so log lines are not printed twice if
        // adapters were added earlier.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());

        registerWithWeChat();
    }

    private void registerWithWeChat() {
        try {
            // The same app id is used to create the API object and to register it. A
            // RuntimeException from either call is logged, and start-up goes on.
            IWXAPI api = WXAPIFactory.createWXAPI(this, Api.WECHAT.APP_ID);
            api.registerApp(Api.WECHAT.APP_ID);
        } catch (RuntimeException e) {
            // WeChat is optional: sign-in and pay through it report their own failure later
            Log.w(TAG, "WeChat registration failed", e);
        }
    }
}
