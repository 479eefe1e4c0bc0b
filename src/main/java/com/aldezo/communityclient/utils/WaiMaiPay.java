/*
 * Turns a payment into a call to the Alipay or WeChat SDK. pay() picks a backend endpoint and form
 * fields from the pay type, posts them, and passes the returned payment data to isAlipay or
 * isWechat, which build the SDK request. Results come back through answered(), which shows a
 * toast, may post a refresh event, and calls the listener through finish(). A WeChat payment waits
 * in the static wechatPaying slot until wechatAnswered is called, so only one WeChat payment can
 * be awaited at a time, and a newer one replaces the older.
 */
package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

/**
 * Pays with Alipay or WeChat. pay() asks the backend for the payment order of what is paid
 * (pay types: 1/2 an order, 4/5 a community bill, 8/9 coins; the odd one Alipay, the even one
 * WeChat) and hands the order to the payment app; OnPayListener.onFinish tells whether it was
 * paid, except for an order paid with WeChat: its pay screen hears it from wxapi.WXPayEntryActivity,
 * where WeChat gives every answer. isAlipay / isWechat hand an order the screen already has (a
 * top-up) to the app directly.
 */
public class WaiMaiPay {

    /** Told once per payment whether it was paid. */
    public interface OnPayListener {
        void onFinish(boolean isSuccess);
    }

    /**
     * The two types in each pair differ only in wallet; isWechatType decides which SDK is used and
     * which code value is sent.
     */
    public static final int ORDER_ALIPAY = 1;
    public static final int ORDER_WECHAT = 2;
    public static final int BILL_ALIPAY = 4;
    public static final int BILL_WECHAT = 5;
    public static final int COIN_ALIPAY = 8;
    public static final int COIN_WECHAT = 9;

    /**
     * Sent as the request's "code" field so the backend builds the payment order for the matching
     * wallet.
     */
    private static final String CODE_ALIPAY = "alipay";
    private static final String CODE_WECHAT = "wxpay";

    private final Activity activity;
    private final OnPayListener listener;
    /** With the three-argument constructor: the order's amount; pay()'s price is then the "use balance too" flag. */
    private final float orderCost;
    private final boolean hasOrderCost;
    /**
     * Bound to the main looper so the Alipay answer, which arrives on a worker thread, is handled
     * where views and toasts may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Pay type of the payment under way (0 when isAlipay / isWechat are called directly). */
    private int payType;
    /** The WeChat payment waiting for WeChat's answer. */
    private static WaiMaiPay wechatPaying;

    /**
     * Without an order amount, pay()'s price is sent as the amount itself.
     */
    public WaiMaiPay(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.orderCost = 0;
        this.hasOrderCost = false;
    }

    /**
     * For an order that may be paid partly from the balance: orderCost is the order's amount and
     * the price given to pay() is 1 when the balance is used as well, 0 when not.
     */
    public WaiMaiPay(Activity activity, OnPayListener listener, float orderCost) {
        this.activity = activity;
        this.listener = listener;
        this.orderCost = orderCost;
        this.hasOrderCost = true;
    }

    /** Asks the backend for the payment order of orderId (ignored for coins) and pays it. */
    public void pay(String orderId, float price, int payType) {
        // Stored before the request so the response callback and answered() know which SDK and
        // which event rule apply.
        this.payType = payType;
        String api;
        JSONObject data = new JSONObject();
        try {
            switch (payType) {
                case ORDER_ALIPAY:
                case ORDER_WECHAT:
                    api = "client/payment/order";
                    data.put("order_id", orderId);
                    // Example: new WaiMaiPay(a, l, 12.5f).pay(id, 1, ORDER_ALIPAY) sends amount
                    // "12.5" and use_money "1". With orderCost 0 the amount field is left out and
                    // only use_money is sent.
                    if (hasOrderCost) {
                        if (orderCost > 0) {
                            data.put("amount", money(orderCost));
                        }
                        data.put("use_money", price > 0 ? "1" : "0");
                    } else {
                        data.put("amount", money(price));
                    }
                    break;
                case BILL_ALIPAY:
                case BILL_WECHAT:
                    api = "client/payment/yzbill";
                    data.put("order_id", orderId);
                    data.put("amount", money(price));
                    break;
                case COIN_ALIPAY:
                case COIN_WECHAT:
                    api = "client/payment/coin";
                    data.put("amount", money(price));
                    break;
                default:
                    // An unknown pay type still reports a failure, so the listener always hears an
                    // answer.
                    ToastUtil.show(activity, "暂不支持该支付方式");
                    finish(false);
                    return;
            }
            // Every branch that reaches here has set api; the default branch returned before this
            // line.
            data.put("code", isWechatType(payType) ? CODE_WECHAT : CODE_ALIPAY);
        } catch (JSONException e) {
            // A failed field build ends the payment as unpaid before any request is sent.
            finish(false);
            return;
        }
        RequestParams params = new RequestParams(activity instanceof HttpCycleContext
                ? (HttpCycleContext) activity : null);
        params.addFormDataPart("data", data.toString());
        // The loading dialog is not cancelable; both the success and the failure callbacks dismiss
        // it, so it closes however the request ends.
        ProgressHUD.showLoadingMessage(activity, "请稍等...", false);
        HttpUtil.post(api, params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse response) {
                ProgressHUD.dismiss();
                // Success needs error exactly "0" and a data object. Anything else, including a
                // missing response, ends as unpaid, showing the server's message or a generic one.
                if (response != null && "0".equals(response.error) && response.data != null) {
                    // The wallet follows the stored pay type, so the data goes to the handler that
                    // matches the code field that was sent.
                    if (isWechatType(WaiMaiPay.this.payType)) {
                        isWechat(response.data);
                    } else {
                        isAlipay(response.data);
                    }
                } else {
                    ToastUtil.show(activity, response == null || TextUtils.isEmpty(response.message)
                            ? "支付请求失败" : response.message);
                    finish(false);
                }
            }

            @Override
            public void onFailureOperation(String url, String message, int code) {
                ProgressHUD.dismiss();
                ToastUtil.show(activity, "网络异常，支付请求失败");
                finish(false);
            }
        });
    }

    /** Hands the payment order in data (the backend's Alipay fields) to Alipay. */
    public void isAlipay(DataInfos data) {
        // alipayOrder returns null when the data, trade number or signature is missing, and that
        // is reported as bad payment data.
        final String order = alipayOrder(data);
        if (order == null) {
            ToastUtil.show(activity, "支付信息有误");
            finish(false);
            return;
        }
        // The PayTask is created on the calling thread with the activity; only payV2 runs on the
        // worker thread.
        final PayTask payTask = new PayTask(activity);
        // Alipay's pay call waits for the user, so it runs off the main thread; its answer comes back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only resultStatus "9000" counts as paid; every other status is reported as not
                // paid.
                final boolean paid = "9000".equals(payTask.payV2(order, true).get("resultStatus"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answered(paid);
                    }
                });
            }
        }).start();
    }

    /** Hands the payment order in data (the backend's WeChat prepay fields) to WeChat. */
    public void isWechat(DataInfos data) {
        // A reply without a prepay id cannot be sent to WeChat, so it fails here before the SDK is
        // touched.
        if (data == null || TextUtils.isEmpty(data.prepayid)) {
            ToastUtil.show(activity, "支付信息有误");
            finish(false);
            return;
        }
        // The backend's appid takes precedence, with Api.WECHAT.APP_ID used when it sends none.
        // The same id goes into the request and registers the API.
        String appId = TextUtils.isEmpty(data.appid) ? Api.WECHAT.APP_ID : data.appid;
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        // The fixed package value is used when the backend leaves the field empty.
        req.packageValue = TextUtils.isEmpty(data.wxpackage) ? "Sign=WXPay" : data.wxpackage;
        req.sign = data.sign;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        // Set before sendReq so an answer cannot arrive with no payment waiting. When sendReq
        // returns false, the slot is cleared again and the payment is reported as failed, with a
        // toast asking for the WeChat app.
        wechatPaying = this;
        if (!api.sendReq(req)) {
            wechatPaying = null;
            ToastUtil.show(activity, "请先安装微信客户端");
            finish(false);
        }
    }

    /**
     * WeChat's answer, given to wxapi.WXPayEntryActivity: true when the payment waiting for it
     * tells its own listener (a bill, coins, a top-up); false for an order, whose pay screen
     * hears it from the entry screen.
     */
    public static boolean wechatAnswered(boolean paid) {
        // The slot is read and cleared at once, so a second answer for the same payment finds
        // nothing and returns false.
        WaiMaiPay paying = wechatPaying;
        wechatPaying = null;
        // An order paid with WeChat gets no toast or listener call here; the false result tells
        // the entry screen to handle it.
        if (paying == null || paying.payType == ORDER_WECHAT) {
            return false;
        }
        paying.answered(paid);
        return true;
    }

    /**
     * Common end of an SDK payment: the toast, then the refresh event for Alipay orders only, then
     * the listener.
     */
    private void answered(boolean paid) {
        ToastUtil.show(activity, paid ? "支付成功" : "支付失败");
        // Only ORDER_ALIPAY posts the event here, because wechatAnswered never passes a WeChat
        // order to this method.
        if (paid && payType == ORDER_ALIPAY) {
            // Order screens reload on this event.
            EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
        }
        finish(paid);
    }

    /**
     * Every exit of a payment, success or failure, ends in this single listener call; a null
     * listener is allowed.
     */
    private void finish(boolean paid) {
        if (listener != null) {
            listener.onFinish(paid);
        }
    }

    private static boolean isWechatType(int payType) {
        return payType == ORDER_WECHAT || payType == BILL_WECHAT || payType == COIN_WECHAT;
    }

    /** An amount as plain text without float noise ("12.5", not "12.5000001"). */
    private static String money(float value) {
        // Float.toString gives the shortest decimal that reads back as the float. So 12.5f becomes
        // "12.5", and 3.0f becomes "3.0" and then "3" after stripTrailingZeros; toPlainString
        // keeps 100f as "100" instead of "1E+2".
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The order text Alipay's pay call takes (key="value" pairs joined with &amp;, the signature
     * URL-encoded), from the backend's fields; null without a trade number or signature.
     */
    private static String alipayOrder(DataInfos data) {
        if (data == null) {
            return null;
        }
        // out_trade_no is preferred; trade_no is used only when it is empty.
        String tradeNo = TextUtils.isEmpty(data.out_trade_no) ? data.trade_no : data.out_trade_no;
        if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(data.sign)) {
            return null;
        }
        StringBuilder order = new StringBuilder();
        // The pairs appear in the text in this order. pair drops empty values, so a missing
        // subject leaves no subject key at all.
        pair(order, "partner", or(data.partner, Api.ALIPAY.PARTNER));
        pair(order, "seller_id", or(data.seller_id, Api.ALIPAY.SELLER));
        pair(order, "out_trade_no", tradeNo);
        pair(order, "subject", data.subject);
        pair(order, "body", data.body);
        // total_fee falls back to the numeric amount, formatted by money, only when that amount is
        // positive; otherwise the key is left out.
        pair(order, "total_fee", or(data.total_fee, data.amount > 0 ? money(data.amount) : null));
        pair(order, "notify_url", data.notify_url);
        pair(order, "service", "mobile.securitypay.pay");
        pair(order, "payment_type", or(data.payment_type, "1"));
        pair(order, "_input_charset", or(data._input_charset, "utf-8"));
        String sign;
        try {
            // Only the signature is URL-encoded; the other values go in as they are.
            sign = URLEncoder.encode(data.sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees the UTF-8 charset, so this branch is not expected to run; it keeps
            // the raw signature.
            sign = data.sign;
        }
        pair(order, "sign", sign);
        pair(order, "sign_type", or(data.sign_type, "RSA"));
        return order.toString();
    }

    private static void pair(StringBuilder order, String key, String value) {
        // Empty or null values add nothing, not even the separator.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (order.length() > 0) {
            order.append('&');
        }
        // Example: pair(b, "subject", "Tea") on an empty builder gives subject="Tea"; a following
        // pair adds &body="..." after it.
        order.append(key).append("=\"").append(value).append('"');
    }

    private static String or(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
