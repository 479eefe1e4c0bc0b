/*
 * Links WeChat accounts through JHHttpFactory: it binds WeChat to the current member, binds a
 * phone for a WeChat login, and unbinds. Each method first builds an org.json body; if that fails,
 * it reports a fixed error text and returns without sending anything. It then posts and forwards
 * the result to a BindPhoneContract.ResultCallback. Only the phone-binding call passes the
 * WxBindBean payload on; the other two report success with null.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.BindPhoneContract;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.WxBindBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneModel implements BindPhoneContract.BindPhoneModel {

    @Override
    public void requestBindWx(String wx_openid, String wx_unionid, String wx_nickname, String wx_face, final BindPhoneContract.ResultCallback resultCallback) {
        // org.json put declares the checked JSONException, so the body is built inside a guard
        // before any request is made.
        JSONObject object = new JSONObject();
        try {
            object.put("wx_face", wx_face);
            object.put("wx_nickname", wx_nickname);
            object.put("wx_unionid", wx_unionid);
            object.put("wx_openid", wx_openid);
        } catch (JSONException e) {
            e.printStackTrace();
            resultCallback.onFail("程序出错");
            return;
        }
        JHHttpFactory.getInstance().post("client/v3/member/member/bindweixin", this, object.toString(), new ImpRequestCallBack<BaseResponse<WxBindBean>>() {
            @Override
            public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<WxBindBean> data) {
                // Success carries null, so callers must not read a result object from this bind.
                resultCallback.onSuccess(null);
            }

            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                resultCallback.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void reqeuestBindPhoneForWxLogin(String mobile, String wx_unionid, String wx_nickname, String wx_headimgurl, final BindPhoneContract.ResultCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("wx_headimgurl", wx_headimgurl);
            object.put("wx_nickname", wx_nickname);
            object.put("wx_unionid", wx_unionid);
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("程序出错");
            return;
        }
        JHHttpFactory.getInstance().post("client/v3/passport/wxbind", this, object.toString(), new ImpRequestCallBack<BaseResponse<WxBindBean>>() {
            @Override
            public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<WxBindBean> data) {
                // Unlike the other two calls, this one hands the parsed WxBindBean to the
                // callback.
                callback.onSuccess(data.getData());
            }

            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                callback.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void requestUnbindWx(final BindPhoneContract.ResultCallback resultCallback) {
        // The body is an empty JSON object, the text "{}", not the empty string that BalanceModel
        // sends.
        JHHttpFactory.getInstance().post("client/v3/member/member/nobindweixin", this, new JSONObject().toString(), new ImpRequestCallBack<BaseResponse<WxBindBean>>() {
            @Override
            public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<WxBindBean> data) {
                resultCallback.onSuccess(null);
            }

            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                resultCallback.onFail(e.getMessage());
            }
        });
    }

}
