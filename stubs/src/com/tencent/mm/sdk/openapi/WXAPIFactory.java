// Plain stand-in for the WeChat SDK: makes the app's IWXAPI handle.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * The SDK also offers a three-argument createWXAPI that takes a checkSignature flag.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }
}
