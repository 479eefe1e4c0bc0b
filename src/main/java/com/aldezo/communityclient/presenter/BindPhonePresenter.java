/*
 * Runs phone binding as a chain of model requests, each of which calls back into this presenter.
 * checkNeedGraphVerify either opens an image-code dialog or, when none is needed, swaps the view.
 * getGraphVerifyCode delivers the image, getSmsVerifyCode sends the SMS with the image code and
 * swaps the view on success, and checkSmsCode verifies the received code. Both constructors create
 * the shared CheckSmsCodeModel but set only one of the two views.
 */
package com.aldezo.communityclient.presenter;

import android.graphics.Bitmap;

import com.aldezo.communityclient.contract.BindPhoneContract;
import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;

public class BindPhonePresenter implements BindPhoneContract.BindPhonePresenter,GraphVerifyDialogCallback, SmsCallback, CheckSmsListener {
//绑定手机号部分的presenter

    private BindPhoneContract.BindPhoneView iBindPhoneView;

    /**
     * Created in both constructors, so every request method has a model.
     */
    private CheckSmsCodeContract.CheckSmsCodeModel iCheckSmsCodeModel;

    private CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView;

    /**
     * Sets only the bind view; the SMS-check callbacks use iCheckVerifyCodeView, which stays null
     * on this path.
     */
    public BindPhonePresenter(BindPhoneContract.BindPhoneView iBindPhoneView) {
        this.iBindPhoneView=iBindPhoneView;
        this.iCheckSmsCodeModel=new CheckSmsCodeModel();
    }

    /**
     * Sets only the verify-code view, so the graph and send-SMS callbacks, which use
     * iBindPhoneView, need the other constructor.
     */
    public BindPhonePresenter(CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView) {

        this.iCheckVerifyCodeView = iCheckVerifyCodeView;
        this.iCheckSmsCodeModel=new CheckSmsCodeModel();
    }

    @Override
    public void checkNeedGraphVerify(String phoneNum) {
        iCheckSmsCodeModel.hasNeedGraphVerify(phoneNum, this);
    }

    @Override
    public void getGraphVerifyCode() {
        iCheckSmsCodeModel.getGraphVerifyCode(this);
    }

    @Override
    public void getSmsVerifyCode(String hash, String code) {
        // hash and code are passed as given; the outcome arrives in hasSendSmsComplete or
        // hasSendSmsError.
        iCheckSmsCodeModel.sendSmsVerifyCode(hash, code, this);
    }

    @Override
    public void checkSmsCode(String moibile, String uuid, String sms_verify_code) {
        iCheckSmsCodeModel.checkSms(moibile, uuid, sms_verify_code, this);
    }

    @Override
    public void needGraphVerify(boolean needGraphVerify) {
        if (needGraphVerify) {
            iBindPhoneView.showGraphDialog();
        } else {
            iBindPhoneView.replaceView();
            // 替换view
        }
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        iBindPhoneView.setGraphVerifyImage(bitmap);
    }

    @Override
    public void setUnknownMessage(String message) {
        iBindPhoneView.showErrorMessage(message);
    }

    @Override
    public void hasSendSmsComplete(String response) {
        // 发送短信验证码回调接口
        iBindPhoneView.replaceView();
    }

    @Override
    public void hasSendSmsError(String errorInfo) {

        // A failed send is shown through imageCodeError, not showErrorMessage.
        iBindPhoneView.imageCodeError(errorInfo);
    }

    @Override
    public void onCheckSmsSuccess() {
        iCheckVerifyCodeView.checkComplete();
    }

    @Override
    public void onCheckSmsFailure(String message) {
        iCheckVerifyCodeView.checkError(message);
    }
}
