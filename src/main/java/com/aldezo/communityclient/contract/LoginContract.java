/*
 * Declares login by password and login by SMS code. The model extends the SMS code model, so it
 * also carries graph verify and SMS sending, and both logins report through a LoginListener. Each
 * login style has its own view and presenter. The SMS view declares its own graph verify methods
 * instead of extending the shared SMS code view.
 */
package com.aldezo.communityclient.contract;

import android.graphics.Bitmap;

import com.aldezo.communityclient.interfaces.LoginListener;

/**
 * 登录合约接口
 */

public interface LoginContract {

    interface ILoginModel extends CheckSmsCodeContract.CheckSmsCodeModel {

        void smsLogin(String loginNumber, String verifyCode, LoginListener callback);

        /**
         * Shares its parameter list with smsLogin, so only the method chosen tells the two login
         * paths apart.
         */
        void passwdLogin(String loginNumber, String verifyCode, LoginListener callback);
    }

    interface IPasswdLoginView {
        void loginFailure(String message);

        void loginFinished();
    }

    interface IPasswdLoginPresenter {
        void login(String loginNumber, String verifyCode);
    }

    interface ISmsVerifyLoginView {
        void imageCodeError(String message);

        void loginFailure(String message);

        void loginFinished();

        void changeViewState(String loginNumber);

        void setGraphVerifyImage(Bitmap bitmap);

        void showGraphDialog();
    }

    interface ISmsVerifyLoginPresenter {

        void getGraphVerifyCode();

        void checkNeedGraphVerify(String phone);

        /**
         * Takes an image code where the shared SMS code presenter takes a type string.
         */
        void getSmsVerifyCode(String loginNumber, String imageCode);

        void login(String loginNumber, String verifyCode);
    }

}
