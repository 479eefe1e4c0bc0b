/*
 * Handles changing the account's phone number. The captcha check, captcha image, SMS send and SMS
 * check go through CheckSmsCodeModel, and the final change goes through SettingsModel. Results go
 * to up to three views, and which ones are set depends on the constructor. The UpdatePhoneView
 * constructor leaves iSettingsModel and iChangePhoneView unset, so that instance serves only
 * captcha and SMS sending. The ChangePhoneView constructor stores its view in both
 * iChangePhoneView and iCheckVerifyCodeView, so one screen gets both the SMS check and the change
 * result.
 */
package com.aldezo.communityclient.presenter;

import android.graphics.Bitmap;

import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.interfaces.UpdatePhoneListener;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.model.SettingsModel;

public class UpdatePhonePresenter implements SettingsContract.UpdatePhonePresenter,
        CheckSmsListener, GraphVerifyDialogCallback, SmsCallback, UpdatePhoneListener{


    private SettingsContract.UpdatePhoneView iUpdatePhoneView;

    private CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView;

    /**
     * 修改手机检查短信验证码View
     */
    private SettingsContract.ChangePhoneView iChangePhoneView;

    /**
     * All three constructors create this model, so captcha, SMS send and SMS check calls work
     * whichever view was given.
     */
    private CheckSmsCodeContract.CheckSmsCodeModel iCheckSmsCodeModel;

    /**
     * Only the ChangePhoneView and CheckVerifyCodeView constructors create this model, and
     * changePhone needs it.
     */
    private SettingsContract.SettingsModel iSettingsModel;

    public UpdatePhonePresenter(SettingsContract.UpdatePhoneView iUpdatePhoneView){

        this.iUpdatePhoneView = iUpdatePhoneView;

        iCheckSmsCodeModel = new CheckSmsCodeModel();
    }

    public UpdatePhonePresenter(SettingsContract.ChangePhoneView iChangePhoneView){

        this.iChangePhoneView = iChangePhoneView;

        // The assignment is legal because ChangePhoneView is a CheckVerifyCodeView. The same
        // object then receives both the SMS check results and the phone change results.
        this.iCheckVerifyCodeView = iChangePhoneView;

        iSettingsModel = new SettingsModel();

        iCheckSmsCodeModel = new CheckSmsCodeModel();
    }

    /**
     * The checkSms results go to iCheckVerifyCodeView, which this constructor and the
     * ChangePhoneView one both set.
     */
    public UpdatePhonePresenter(CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView){

        this.iCheckVerifyCodeView = iCheckVerifyCodeView;

        iSettingsModel = new SettingsModel();

        iCheckSmsCodeModel = new CheckSmsCodeModel();
    }

    @Override
    public void checkNeedGraphVerify(String phone) {

        iCheckSmsCodeModel.hasNeedGraphVerify(phone, this);
    }

    @Override
    public void getGraphVerifyCode() {

        iCheckSmsCodeModel.getGraphVerifyCode(this);
    }

    @Override
    public void getSmsVerifyCode(String phone, String graphVerifyCode) {

        iCheckSmsCodeModel.sendSmsVerifyCode(phone, graphVerifyCode, this);
    }

    @Override
    public void checkSmsCode(String phone, String smsCode, String verifyCode) {

        iCheckSmsCodeModel.checkSms(phone, smsCode, verifyCode, this);
    }

    /**
     * 检查输入新手机的验证码是否正确
     */
    @Override
    public void onCheckSmsSuccess() {

        iCheckVerifyCodeView.checkComplete();
    }

    @Override
    public void onCheckSmsFailure(String errorMessage) {

        iCheckVerifyCodeView.checkError(errorMessage);
    }

    /**
     * This and the captcha image, unknown error and send callbacks all go to iUpdatePhoneView,
     * which only the UpdatePhoneView constructor sets.
     */
    @Override
    public void needGraphVerify(boolean hasNeedGraphVerify) {

        if(hasNeedGraphVerify){

            iUpdatePhoneView.showGraphDialog();
        }else{

            iUpdatePhoneView.replaceView();
        }
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {

        iUpdatePhoneView.setGraphVerifyImage(bitmap);
    }

    @Override
    public void setUnknownMessage(String unknownMessage) {

        iUpdatePhoneView.showErrorMessage(unknownMessage);
    }

    @Override
    public void hasSendSmsComplete(String message) {

        // The message is dropped. Both a sent SMS and a phone that needs no captcha end in
        // replaceView.
        iUpdatePhoneView.replaceView();
    }

    @Override
    public void hasSendSmsError(String message) {

        iUpdatePhoneView.imageCodeError(message);
    }

    @Override
    public void changePhone(String newPhone, String smsCode) {

        // The presenter is passed as the UpdatePhoneListener, so the outcome comes back through
        // onSuccess or onFailure to iChangePhoneView.
        iSettingsModel.changePhone(newPhone, smsCode, this);
    }

    @Override
    public void onSuccess(String message) {

        iChangePhoneView.changeComplete(message);
    }

    @Override
    public void onFailure(String errorMessage) {

        iChangePhoneView.changeError(errorMessage);
    }
}
