/*
 * Runs an SMS-code login in steps. It asks the LoginModel whether the phone needs an image
 * captcha, fetches the captcha image, sends the SMS code, then logs in with the phone and SMS
 * code. The presenter is the callback for all four model calls, and every result goes to one
 * ISmsVerifyLoginView. Unexpected errors are reported through the same loginFailure path as real
 * login errors.
 */
package com.aldezo.communityclient.presenter;

import android.graphics.Bitmap;

import com.aldezo.communityclient.contract.LoginContract;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.LoginListener;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.LoginModel;

public class SmsVerifyDialogLoginPresenter implements LoginContract.ISmsVerifyLoginPresenter,
        LoginListener, GraphVerifyDialogCallback, SmsCallback{

    private LoginContract.ISmsVerifyLoginView iSmsVerifyLoginView;

    private LoginContract.ILoginModel iLoginModel;

    public SmsVerifyDialogLoginPresenter(LoginContract.ISmsVerifyLoginView iSmsVerifyLoginView){

        this.iSmsVerifyLoginView = iSmsVerifyLoginView;

        iLoginModel = new LoginModel();
    }

    @Override
    public void setUnknownMessage(String unknownMessage) {

        // Unknown errors share the view's loginFailure call with login errors, so the view cannot
        // tell the two apart.
        iSmsVerifyLoginView.loginFailure(unknownMessage);
    }

    @Override
    public void checkNeedGraphVerify(String phone) {

        iLoginModel.hasNeedGraphVerify(phone, this);
    }

    @Override
    public void getGraphVerifyCode() {

        iLoginModel.getGraphVerifyCode(this);
    }

    @Override
    public void getSmsVerifyCode(String phone, String graphVerifyCode) {

        iLoginModel.sendSmsVerifyCode(phone, graphVerifyCode, this);
    }

    @Override
    public void login(String phone, String smsCode) {

        iLoginModel.smsLogin(phone, smsCode, this);
    }

    @Override
    public void loginSuccess() {

        iSmsVerifyLoginView.loginFinished();
    }

    @Override
    public void loginFailure(String loginErrorMessage) {

        iSmsVerifyLoginView.loginFailure(loginErrorMessage);
    }

    @Override
    public void needGraphVerify(boolean hasNeedGraphVerify) {

        if(hasNeedGraphVerify){

            iSmsVerifyLoginView.showGraphDialog();
        }else{

            // With no captcha needed, the view is moved on with a fixed literal. This is the same
            // changeViewState call that hasSendSmsComplete makes with the server's message.
            iSmsVerifyLoginView.changeViewState("发送成功");
        }
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {

        iSmsVerifyLoginView.setGraphVerifyImage(bitmap);
    }

    @Override
    public void hasSendSmsComplete(String message) {

        iSmsVerifyLoginView.changeViewState(message);
    }

    @Override
    public void hasSendSmsError(String error) {

        // Every send error is shown through imageCodeError, whatever caused it.
        iSmsVerifyLoginView.imageCodeError(error);
    }


}
