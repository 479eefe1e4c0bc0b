// Plain stand-in for the WeChat SDK: base of the answers WeChat gives back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** Outcome codes WeChat reports in errCode. */
    public interface ErrCode {
        /**
         * The SDK's ErrCode has more codes, such as ERR_COMM and ERR_SENT_FAILED.
         */
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
}
