// Plain stand-in for the WeChat SDK: the app's handle on the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI also has isWXAppInstalled, openWXApp and unregisterApp.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when WeChat is not installed (setting wechat.installed). */
    boolean sendReq(BaseReq req);

    /** Reads an answer WeChat put into the intent and passes it on; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
