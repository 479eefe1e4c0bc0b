/*
 * Receives WeChat SDK callbacks and, after a successful sign-in, runs a chain of network calls
 * that ends in either logging in or binding the account. Each launch or new intent is handed to
 * the SDK, which calls onResp; every response shows a toast, and every response except an ERR_OK
 * auth response finishes the activity at once. For auth, the code calls requestWechat, then
 * requestRefresWechat, then requestUserInfos, each started from the previous call's success
 * callback. The state saved from the auth response in currentState picks the last step: a server
 * login that opens LoginActivity, or an EventBus event carrying the profile for binding.
 */
package com.aldezo.communityclient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.EventModel;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.WxLoginBean;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.WechatModel;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * These hold the same text as the literals compared in requestUserInfos, so response.state
     * must equal one of them to reach login or binding.
     */
    public static final String WX_STATE_LOGIN = "login";
    public static final String WX_STATE_BIND = "bind";
    private IWXAPI api;
    /**
     * Set from the auth response in onResp and read later in the user-info callback; it stays null
     * until an ERR_OK auth response arrives.
     */
    private String currentState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK parses the intent and calls back onReq or onResp on this activity.
        getApi().handleIntent(getIntent(), this);
    }

    /**
     * Creates the api once and reuses it after that; onNewIntent reads the field directly, so it
     * depends on this call in onCreate having set it.
     */
    private IWXAPI getApi() {
        if (api == null) api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        return api;
    }

    @Override
    protected void initView() {
        // Both branches make a fresh api, pass it the current intent and finish. A tag other than
        // these three leaves the activity open.
        if ("Login".equals(Global.WX_TAG) || Global.WX_TAG.equals("Bind")) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

            api.handleIntent(getIntent(), this);
            finish();
        } else if ("share".equals(Global.WX_TAG)) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

            // 将接收到的intent和事件接口 IWXAPIEventHandler 对象传递给 handleIntent
            api.handleIntent(getIntent(), this);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The login and bind branch
        // stays open so the async chain can finish it, while share finishes at once.
        if ("Login".equals(Global.WX_TAG) || Global.WX_TAG.equals("Bind")) {
            setIntent(intent);
            api.handleIntent(intent, this);
        } else if ("share".equals(Global.WX_TAG)) {
            setIntent(intent);
            api.handleIntent(intent, this);
            finish();
        }
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every branch assigns a string resource id, so the toast below always has a valid id.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                finish();
                break;
            // An ERR_OK response that is not an auth response, such as a share result, shows the
            // success toast and finishes. Only an auth response goes on to the network chain.
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                if (!(resp instanceof SendAuth.Resp)) {
                    finish();
                    break;
                }
                SendAuth.Resp response = (SendAuth.Resp) resp;
                // The state must be stored before the chain starts, because the user-info callback
                // reads it later.
                currentState = response.state;
                requestWechat(response.code);
                break;
            default:
                result = R.string.errcode_unknown;
                finish();
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * Trades the one-time auth code, together with the app id and secret, for an openid and a
     * refresh token using the "authorization_code" grant.
     */
    private void requestWechat(String code) {
        WechatModel.apiService().requestAccessWechat("YOUR_WECHAT_APP_ID", Api.APP_Secret, code, "authorization_code",
                new Callback<WechatRepo>() {
                    @Override
                    public void success(WechatRepo wechatRepo, Response response) {
                        String openid = wechatRepo.openid;
                        // This writes the field declared below, not a local variable. If the token
                        // is empty, the chain stops and the activity finishes.
                        refresh_token = wechatRepo.refresh_token;
                        if (!TextUtils.isEmpty(refresh_token)) {
                            requestRefresWechat(refresh_token);
                        } else {
                            WXEntryActivity.this.finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * These fields are shared across the async callbacks; access_token and headimgurl are filled
     * in by the refresh step.
     */
    String access_token, headimgurl, refresh_token;

    /**
     * The parameter hides the field of the same name. Uses the "refresh_token" grant to get a new
     * access token and openid, then passes both on to fetch the profile.
     */
    private void requestRefresWechat(String refresh_token) {
        WechatModel.apiService().requestRefresWechat("YOUR_WECHAT_APP_ID", "refresh_token", refresh_token,
                new Callback<WechatRepo>() {
                    @Override
                    public void success(WechatRepo wechatRepo, Response response) {
                        access_token = wechatRepo.access_token;
                        headimgurl = wechatRepo.headimgurl;
                        requestUserInfos(wechatRepo.access_token, wechatRepo.openid);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Fetches the WeChat profile, then branches on currentState. "login" goes to the server,
     * "bind" posts an EventModel of type 0 with the ids, avatar and nickname on the default
     * EventBus, and any other state shows an error and finishes.
     */
    private void requestUserInfos(String access_token, String openid) {
        WechatModel.apiService().requestUserInfo(access_token, openid, new Callback<WechatRepo>() {
            @Override
            public void success(final WechatRepo wechatRepo, Response response) {
                if ("login".equals(currentState)) {
                    requestWechatLogin(wechatRepo);
                } else if ("bind".equals(currentState)) {
                    EventModel eventModel = new EventModel();
                    eventModel.setType(0);
                    eventModel.setMsg("绑定微信");
                    eventModel.setOpenid(wechatRepo.openid);
                    eventModel.setUnionid(wechatRepo.unionid);
                    eventModel.setHeadimgurl(wechatRepo.headimgurl);
                    eventModel.setNickname(wechatRepo.nickname);
                    EventBus.getDefault().post(eventModel);
                    WXEntryActivity.this.finish();
                } else {
                    Toast.makeText(WXEntryActivity.this, "程序出错！", Toast.LENGTH_SHORT).show();
                    WXEntryActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 登录验证
     */
    private void requestWechatLogin(final WechatRepo wechatRepo) {
        RequestParams params = new RequestParams(this);
        // For openid "o1" and unionid "u1", the body is {"wx_openid":"o1","wx_unionid":"u1"}. A
        // null value leaves its key out, because org.json removes the mapping on put with null.
        JSONObject object = new JSONObject();
        try {
            object.put("wx_openid", wechatRepo.openid);
            object.put("wx_unionid", wechatRepo.unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = object.toString();
        params.addFormDataPart("data", str);
        // The JSON string itself is the body sent to the wxlogin path.
        JHHttpFactory.getInstance().post("client/member/passport/wxlogin", this, str,
                new ImpRequestCallBack<BaseResponse<WxLoginBean>>() {
                    @Override
                    public void onSuccess(@NonNull String json, @NonNull BaseResponse<WxLoginBean> response) {
                        WxLoginBean bean = response.getData();
                        // When the server reports "wxbind", the WeChat avatar, nickname and ids
                        // are copied into the bean so that LoginActivity receives them with it.
                        if ("wxbind".equals(bean.getWxtype())) {
                            bean.setFace(wechatRepo.headimgurl);
                            bean.setNickname(wechatRepo.nickname);
                            bean.setWx_openid(wechatRepo.openid);
                            bean.setWx_unionid(wechatRepo.unionid);
                        }
                        // The sign-in screen that asked WeChat is below: it hears the result in onNewIntent.
                        startActivity(LoginActivity.getWxLoginActivity(WXEntryActivity.this, bean)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

                        // This activity finishes after handing the bean over, which ends the
                        // chain.
                        finish();
                    }

                    @Override
                    public void onFailure(@NonNull String json, @NonNull Exception e) {
                        // Shows the exception message; this callback does not finish the activity.
                        Toast.makeText(WXEntryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
