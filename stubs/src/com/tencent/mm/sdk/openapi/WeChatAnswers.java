// Plain stand-in for the WeChat SDK: what the WeChat app would do: keeps the requests sent and builds its answers.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import stubs.Settings;

/** For tests: the requests the app sent to "WeChat", and the Intents WeChat would send back. */
public final class WeChatAnswers {
    static final String EXTRA_TYPE = "stand-in.wechat.type";
    static final String EXTRA_ERR_CODE = "stand-in.wechat.errCode";
    static final String EXTRA_CODE = "stand-in.wechat.code";
    static final String EXTRA_STATE = "stand-in.wechat.state";
    static final String EXTRA_PREPAY_ID = "stand-in.wechat.prepayId";
    static final int SIGN_IN = 1;
    static final int PAY = 2;

    private static final List<BaseReq> SENT = new ArrayList<>();
    private static String lastAppId;

    private WeChatAnswers() {
    }

    static synchronized void record(String appId, BaseReq req) {
        SENT.add(req);
        lastAppId = appId;
    }

    /** Requests sent through IWXAPI.sendReq, oldest first. */
    public static synchronized List<BaseReq> sentRequests() {
        return new ArrayList<>(SENT);
    }

    /** The last request sent, or null. */
    public static synchronized BaseReq lastRequest() {
        return SENT.isEmpty() ? null : SENT.get(SENT.size() - 1);
    }

    /** App id the last request was sent with. */
    public static synchronized String lastAppId() {
        return lastAppId;
    }

    public static synchronized void clear() {
        SENT.clear();
        lastAppId = null;
    }

    /**
     * The Intent WeChat sends to {@code <package>.wxapi.WXEntryActivity} when the user accepts the
     * last sign-in request: ERR_OK, the given code (null: setting wechat.auth.code) and the state of
     * that request.
     */
    public static Intent signIn(Context context, String code) {
        return signInAnswer(context, BaseResp.ErrCode.ERR_OK,
                code != null ? code : Settings.get("wechat.auth.code"));
    }

    /**
     * The Intent WeChat sends to {@code <package>.wxapi.WXPayEntryActivity} with its answer to the
     * payment request of prepayId: ERR_OK when paid, ERR_USER_CANCEL when not.
     */
    public static Intent payAnswer(Context context, String prepayId, boolean paid) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, PAY);
        // An unpaid answer is always a user cancel here, while WeChat can also report ERR_COMM for
        // a payment that failed.
        intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
        intent.putExtra(EXTRA_PREPAY_ID, prepayId);
        return intent;
    }

    /** The Intent WeChat sends when the sign-in is not granted (e.g. ERR_USER_CANCEL, ERR_AUTH_DENIED). */
    public static Intent signInRefused(Context context, int errCode) {
        return signInAnswer(context, errCode, null);
    }

    private static Intent signInAnswer(Context context, int errCode, String code) {
        String state = null;
        synchronized (WeChatAnswers.class) {
            // WeChat echoes the state of the request it answers; here that is taken to be the
            // newest SendAuth.Req in SENT, and it stays null when none was sent.
            for (int i = SENT.size() - 1; i >= 0; i--) {
                if (SENT.get(i) instanceof SendAuth.Req) {
                    state = ((SendAuth.Req) SENT.get(i)).state;
                    break;
                }
            }
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, SIGN_IN);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        if (code != null) {
            intent.putExtra(EXTRA_CODE, code);
        }
        if (state != null) {
            intent.putExtra(EXTRA_STATE, state);
        }
        return intent;
    }
}
