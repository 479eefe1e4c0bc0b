/*
 * Signs a user in at client/v3/passport/login, either with mobile and password or with mobile and
 * SMS code. On a successful reply both paths store the returned token, uid and tags through
 * Auth.signIn, save the mobile under the Hawk key "user_phone", and only then call loginSuccess. A
 * transport exception goes to loginFailure with its message.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.aldezo.communityclient.contract.LoginContract;
import com.aldezo.communityclient.interfaces.LoginListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.UserBean;
import com.aldezo.communityclient.utils.Auth;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends CheckSmsCodeModel implements LoginContract.ILoginModel {

    /**
     * 用户通过密码登录，密码登录必须带有密码
     */
    @Override
    public void passwdLogin(String mobile, String passwd, final LoginListener listener) {
        try {

            JSONObject object = new JSONObject();
            object.put("mobile", mobile);
            object.put("passwd", passwd);
            // register_id comes from the Hawk key "registrationID"; when that value is empty or
            // unset, null is put, and JSONObject.put with a null value removes the key, so the
            // body then has no register_id at all.
            object.put("register_id",TextUtils.isEmpty(Hawk.get("registrationID",""))? null:(String) Hawk.get("registrationID",""));
            String postData = object.toString();
            JHHttpFactory.getInstance().post("client/v3/passport/login", this, postData, new ImpRequestCallBack<BaseResponse<UserBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<UserBean> loginEntity) {
                    // Success is taken from onSuccess alone, without any error-code check;
                    // getData() is read three times here, so the response must carry user data
                    // before loginSuccess is reached.
                    Auth.signIn(loginEntity.getData().getToken(), loginEntity.getData().getUid(), loginEntity.getData().getTags());
                    Hawk.put("user_phone",loginEntity.getData().getMobile());
                    listener.loginSuccess();

                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    listener.loginFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            // Only a JSON build failure reaches here; then nothing is posted and the listener gets
            // no result.
            e.printStackTrace();
        }

    }

    /**
     * 用户通过短信验证码登录，登录必带验证码
     */
    @Override
    public void smsLogin(String mobile, String smsCode, final LoginListener listener) {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", mobile);
            object.put("sms_code", smsCode);
            // The SMS path sends only mobile and sms_code, with no register_id.
            String postData = object.toString();
            JHHttpFactory.getInstance().post("client/v3/passport/login", this, postData, new ImpRequestCallBack<BaseResponse<UserBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<UserBean> loginEntity) {
                    Auth.signIn(loginEntity.getData().getToken(), loginEntity.getData().getUid(), loginEntity.getData().getTags());
                    Hawk.put("user_phone",loginEntity.getData().getMobile());
                    listener.loginSuccess();
                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    listener.loginFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            // As in the password path, a JSON build failure leaves the listener without any
            // callback.
            e.printStackTrace();
        }
    }
}
