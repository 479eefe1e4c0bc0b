// Plain stand-in for the WeChat SDK: the payment request the app hands to WeChat (fields as the backend's prepay order names them).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * This stub has no checkArgs, unlike the SDK's PayReq.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
