/*
 * Declares registration in two steps. First a phone view and presenter extend the SMS code
 * contract, and the view can replace itself; then a set-password view is told of success or
 * failure. The model adds register to the shared SMS code model.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.RegisterListener;

/**
 * 注册合约接口列表
 */

public interface RegisterContract {

    interface RegisterModelCodeModel extends CheckSmsCodeContract.CheckSmsCodeModel {


        /**
         * Parameter order differs from the presenter's register (phone, password, rePassword):
         * here the confirmation comes before the password.
         */
        void register(String phone, String confirmationPassword, String password, RegisterListener callback);

    }

    interface IRegisterView extends CheckSmsCodeContract.CheckSmsCodeView {

        void replaceView();
    }


    interface ISetPasswordView {


        void registerSuccess();

        void registerFailure(String message);
    }

    interface IRegisterPresenter extends CheckSmsCodeContract.CheckSmsCodePresenter {

        void register(String phone, String password, String rePassword);
    }

}
