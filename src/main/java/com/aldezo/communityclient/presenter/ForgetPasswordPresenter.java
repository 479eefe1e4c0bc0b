/*
 * Runs password recovery in three stages, each served by a separate instance built with its own
 * constructor. The phone-input stage checks whether an image code is needed, loads it and sends
 * the SMS, and its replies are shown on the input view. The verify stage checks the SMS code, and
 * the final stage submits the new password through ForgetPasswordModel. Each model call passes
 * this presenter, whose callback methods route the result to the view that its stage set.
 */
package com.aldezo.communityclient.presenter;

import android.graphics.Bitmap;

import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.contract.ForgetPasswordContract;
import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.RetrievePasswordListener;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.model.ForgetPasswordModel;

/**
 * 忘记密码部分逻辑的presenter
 */

public class ForgetPasswordPresenter implements ForgetPasswordContract.ForgetPasswordPresenter, GraphVerifyDialogCallback, SmsCallback, CheckSmsListener, RetrievePasswordListener{

    private ForgetPasswordContract.InputPhoneView iInputPhoneView;
    private ForgetPasswordContract.SetNewPasswordView iSetNewPasswordView;
    /**
     * Set by the first two constructors only; the set-password instance leaves it null.
     */
    private CheckSmsCodeContract.CheckSmsCodeModel iCheckSmsCodeModel;
    private CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView;
    /**
     * Set only by the SetNewPasswordView constructor, so retrieve works only on that instance.
     */
    private ForgetPasswordContract.ForgetPasswordModel iForgetPasswordModel;



    /**
     * For the phone-input screen; iInputPhoneView receives the graph-check, image and send-SMS
     * results.
     */
    public ForgetPasswordPresenter(ForgetPasswordContract.InputPhoneView iInputPhoneView) {
        this.iInputPhoneView=iInputPhoneView;
        this.iCheckSmsCodeModel=new CheckSmsCodeModel();
    }

    /**
     * For the code-check screen; onCheckSmsSuccess and onCheckSmsFailure report to this view.
     */
    public ForgetPasswordPresenter(CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView) {

        this.iCheckVerifyCodeView = iCheckVerifyCodeView;
        this.iCheckSmsCodeModel=new CheckSmsCodeModel();
    }

    public ForgetPasswordPresenter(ForgetPasswordContract.SetNewPasswordView iSetNewPasswordView) {
        this.iSetNewPasswordView = iSetNewPasswordView;
        this.iForgetPasswordModel=new ForgetPasswordModel();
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
        iCheckSmsCodeModel.sendSmsVerifyCode(hash, code, this);
    }

    @Override
    public void checkSmsCode(String moibile, String uuid, String sms_verify_code) {
        iCheckSmsCodeModel.checkSms(moibile, uuid, sms_verify_code, this);
    }

    @Override
    public void needGraphVerify(boolean needGraphVerify) {
        // True opens the image-code dialog; false skips it and swaps straight to the next view,
        // the same swap made after a successful SMS send.
        if (needGraphVerify) {
            iInputPhoneView.showGraphDialog();
        } else {
            iInputPhoneView.replaceView();
            // 替换view
        }
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        iInputPhoneView.setGraphVerifyImage(bitmap);
    }

    @Override
    public void setUnknownMessage(String message) {
        iInputPhoneView.showErrorMessage(message);
    }

    @Override
    public void hasSendSmsComplete(String response) {
        // 发送短信验证码回调接口
        iInputPhoneView.replaceView();
    }

    @Override
    public void hasSendSmsError(String errorInfo) {

        // A failed SMS send is reported through imageCodeError.
        iInputPhoneView.imageCodeError(errorInfo);
    }

    @Override
    public void onCheckSmsSuccess() {
        iCheckVerifyCodeView.checkComplete();
    }

    @Override
    public void onCheckSmsFailure(String message) {
        iCheckVerifyCodeView.checkError(message);
    }

    @Override
    public void retrieve(String mobile, String newPassword) {
        // Mobile and new password pass unchanged; the model answers with onRetrieveSuccess or
        // onRetrieveFailure.
        iForgetPasswordModel.retrieve(mobile, newPassword, this);
    }

    @Override
    public void onRetrieveSuccess(String message) {
        iSetNewPasswordView.setNewPasswordSuccess(message);
    }

    @Override
    public void onRetrieveFailure(String message) {
        iSetNewPasswordView.setNewPasswordFailure(message);
    }
}
