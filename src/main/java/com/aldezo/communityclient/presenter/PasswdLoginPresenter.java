/*
 * Forwards a phone-and-password login from the view to a LoginModel and turns the model's
 * callbacks into view calls. The presenter registers itself as the LoginListener, so loginSuccess
 * and loginFailure only answer an earlier login call. Success carries no data and just tells the
 * view to finish.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.LoginContract;
import com.aldezo.communityclient.interfaces.LoginListener;
import com.aldezo.communityclient.model.LoginModel;

public class PasswdLoginPresenter implements LoginContract.IPasswdLoginPresenter,
        LoginListener{

    private LoginContract.IPasswdLoginView iPasswdLoginView;

    private LoginContract.ILoginModel iLoginModel;

    public PasswdLoginPresenter(LoginContract.IPasswdLoginView iPasswdLoginView){

        this.iPasswdLoginView = iPasswdLoginView;

        iLoginModel = new LoginModel();
    }

    @Override
    public void login(String phone, String passwd) {

        iLoginModel.passwdLogin(phone, passwd, this);
    }

    @Override
    public void loginSuccess() {

        iPasswdLoginView.loginFinished();
    }

    @Override
    public void loginFailure(String message) {

        iPasswdLoginView.loginFailure(message);
    }
}
