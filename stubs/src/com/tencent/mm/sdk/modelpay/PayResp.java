// Plain stand-in for the WeChat SDK: WeChat's answer to a payment request, delivered to the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The SDK's PayResp also carries returnKey and extData.
 */
public class PayResp extends BaseResp {
    /** The prepay id of the request answered. */
    public String prepayId;
}
