/*
 * Declares the contracts for linking a WeChat identity to an account. The model's bind, phone-bind
 * and unbind requests all report through one shared callback. The view and presenter reuse the SMS
 * code contract, and the view adds only a step to replace itself.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.pojo.WxBindBean;

/**
 * 微信登录绑定手机号
 */

public interface BindPhoneContract {

    interface BindPhoneModel {

        void requestBindWx(String openId, String unionId, String username, String password, ResultCallback callback);

        void reqeuestBindPhoneForWxLogin(String mobile, String unionId, String nickname, String headimgurl, ResultCallback callback);

        void requestUnbindWx(ResultCallback callback);
    }

    /**
     * Success carries the bind result bean, while failure carries only an error string.
     */
    interface ResultCallback {

        void onSuccess(WxBindBean wxBindBean);

        void onFail(String error);
    }

    interface BindPhoneView extends CheckSmsCodeContract.CheckSmsCodeView {

        void replaceView();
    }

    interface BindPhonePresenter extends CheckSmsCodeContract.CheckSmsCodePresenter {

    }
}
