/*
 * A screenless activity that WeChat opens with its payment answer. onCreate and onNewIntent hand
 * the intent to the WeChat API, which calls back onResp, and the activity finishes straight away.
 * onResp first offers the result to WaiMaiPay; only when WaiMaiPay does not take it does this
 * class show a toast and post the order events on EventBus.
 */
package com.aldezo.communityclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.WaiMaiPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat delivers its answer to a payment. A bill, coins or a top-up hear it through
 * WaiMaiPay's listener; for an order a paid answer tells the pay screen
 * that waits for it ("weixin_pay_success" for OrderPayActivity, "weixin_foundpay_success" for the
 * points mall's FoundOrderPayActivity); the order screens reload on "order_pay_refresh".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new API object is created for each intent; none is kept between calls.
        WXAPIFactory.createWXAPI(this, Api.WECHAT.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest answer instead of the one that first created
        // the activity.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, Api.WECHAT.APP_ID).handleIntent(intent, this);
        finish();
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment answers are handled; any other response is dropped.
        if (!(resp instanceof PayResp)) {
            return;
        }
        boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // true means WaiMaiPay's listener has taken the answer, so this class shows no toast and
        // posts no event.
        if (WaiMaiPay.wechatAnswered(paid)) {
            return;
        }
        if (paid) {
            ToastUtil.show(this, "支付成功");
            // All three events are posted on every success; each screen reacts only to its own
            // tag.
            EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
            EventBus.getDefault().post(new RefreshEvent("weixin_pay_success"));
            EventBus.getDefault().post(new RefreshEvent("weixin_foundpay_success"));
        } else {
            // Any code other than ERR_OK, including a cancel by the user, is reported as a
            // failure.
            ToastUtil.show(this, "支付失败");
        }
    }
}
