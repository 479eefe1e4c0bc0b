/*
 * Drives registration in steps: it asks whether a phone needs an image captcha, fetches the
 * captcha image, sends and checks the SMS code, and finally registers. Each request goes to one
 * RegisterModel with the presenter itself as the callback, and each callback is routed to one of
 * three views. Each constructor sets only one of those views, so an instance suits only the steps
 * whose callbacks land on the view it was given. Captcha and SMS sending report to IRegisterView,
 * the SMS check to CheckVerifyCodeView, and registering to ISetPasswordView.
 */
package com.aldezo.communityclient.presenter;

import android.graphics.Bitmap;

import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.contract.RegisterContract;
import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.RegisterListener;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.RegisterModel;

public class RegisterPresenter implements RegisterContract.IRegisterPresenter,
        GraphVerifyDialogCallback, SmsCallback, CheckSmsListener, RegisterListener{

    private RegisterContract.IRegisterView iRegisterView;

    private CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView;

    private RegisterContract.ISetPasswordView iSetPasswordView;

    private RegisterContract.RegisterModelCodeModel iRegisterModel;

    public RegisterPresenter(RegisterContract.IRegisterView registerView){

        iRegisterView = registerView;

        // Every constructor creates its own RegisterModel, so no model state is shared between
        // presenters.
        iRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(CheckSmsCodeContract.CheckVerifyCodeView iCheckVerifyCodeView){

        this.iCheckVerifyCodeView = iCheckVerifyCodeView;

        iRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(RegisterContract.ISetPasswordView iSetPasswordView){

        this.iSetPasswordView = iSetPasswordView;

        iRegisterModel = new RegisterModel();
    }

    @Override
    public void checkNeedGraphVerify(String phone) {

        iRegisterModel.hasNeedGraphVerify(phone, this);
    }

    @Override
    public void getGraphVerifyCode() {

        iRegisterModel.getGraphVerifyCode(this);
    }

    @Override
    public void getSmsVerifyCode(String phone, String verifyCode) {

        iRegisterModel.sendSmsVerifyCode(phone, verifyCode, this);
    }

    @Override
    public void checkSmsCode(String phone, String smsCode, String verifyCode) {

        iRegisterModel.checkSms(phone, smsCode, verifyCode, this);
    }

    @Override
    public void register(String phone, String passwd, String verifyCode) {

        iRegisterModel.register(phone, passwd, verifyCode, this);
    }

    /**
     * This is the model's answer to checkNeedGraphVerify. True opens the captcha dialog. False
     * calls replaceView, the same call a sent SMS makes in hasSendSmsComplete.
     */
    @Override
    public void needGraphVerify(boolean hasNeedGraphVerify) {

        if(hasNeedGraphVerify){

            iRegisterView.showGraphDialog();
        }else{

            iRegisterView.replaceView();
        }
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {

        iRegisterView.setGraphVerifyImage(bitmap);
    }

    @Override
    public void setUnknownMessage(String unknownMessage) {

        // Errors that fall outside the known cases are shown on the register view as plain text.
        iRegisterView.showErrorMessage(unknownMessage);
    }

    /**
     * The server message is dropped, and a successful send only moves the view on.
     */
    @Override
    public void hasSendSmsComplete(String message) {

        iRegisterView.replaceView();
    }

    /**
     * Every send failure is shown through imageCodeError, whatever its cause.
     */
    @Override
    public void hasSendSmsError(String message) {

        iRegisterView.imageCodeError(message);
    }

    @Override
    public void registerSuccess() {

        // This and registerFailure reach only ISetPasswordView, which is set only by the
        // ISetPasswordView constructor.
        iSetPasswordView.registerSuccess();
    }

    @Override
    public void registerFailure(String registerMessage) {

        iSetPasswordView.registerFailure(registerMessage);
    }

    @Override
    public void onCheckSmsSuccess() {

        // The SMS check outcome goes to CheckVerifyCodeView, which is set only by its own
        // constructor.
        iCheckVerifyCodeView.checkComplete();
    }

    @Override
    public void onCheckSmsFailure(String message) {

        iCheckVerifyCodeView.checkError(message);
    }
}
