// Plain stand-in for the WeChat SDK: IWXAPI that records requests, answers a payment as WeChat would and reads answers built by WeChatAnswers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import stubs.PaymentAnswers;
import stubs.Settings;

final class StandInWXAPI implements IWXAPI {
    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return installed();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only a null request or the wechat.installed setting makes this false; the SDK's sendReq
        // also refuses a request whose checkArgs fails.
        if (req == null || !installed()) {
            return false;
        }
        WeChatAnswers.record(appId, req);
        // A SendAuth.Req gets no answer here, where WeChat would send one; a test starts the
        // Intent from WeChatAnswers.signIn or signInRefused itself.
        if (req instanceof PayReq) {
            // Once the user has left WeChat's screen it answers at <package>.wxapi.WXPayEntryActivity:
            // unpaid unless a test's own call said paid (stubs.PaymentAnswers).
            String prepayId = ((PayReq) req).prepayId;
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(WeChatAnswers.payAnswer(
                    context, prepayId, PaymentAnswers.answer(PaymentAnswers.WECHAT, prepayId))));
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(WeChatAnswers.EXTRA_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(WeChatAnswers.EXTRA_TYPE, 0);
        if (type == WeChatAnswers.PAY) {
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(WeChatAnswers.EXTRA_ERR_CODE, 0);
            resp.prepayId = intent.getStringExtra(WeChatAnswers.EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
        if (type != WeChatAnswers.SIGN_IN) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(WeChatAnswers.EXTRA_ERR_CODE, 0);
        resp.code = intent.getStringExtra(WeChatAnswers.EXTRA_CODE);
        resp.state = intent.getStringExtra(WeChatAnswers.EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }

    private static boolean installed() {
        return !"false".equalsIgnoreCase(Settings.get("wechat.installed"));
    }
}
