/*
 * Declares password recovery. The phone-input view and presenter extend the SMS code contract. The
 * model then takes the new password twice and reports through a listener, and the set-password
 * view receives a token on success or an error string.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.RetrievePasswordListener;

public interface ForgetPasswordContract {

    interface ForgetPasswordModel {

        void retrieve(String newPassword, String rePassword, RetrievePasswordListener callback);
    }

    interface InputPhoneView extends CheckSmsCodeContract.CheckSmsCodeView {

        void replaceView();
    }

    interface SetNewPasswordView {

        void setNewPasswordSuccess(String token);

        void setNewPasswordFailure(String error);
    }

    interface ForgetPasswordPresenter extends CheckSmsCodeContract.CheckSmsCodePresenter {

        /**
         * Takes the new password and its repeat only; no phone number is passed at this step.
         */
        void retrieve(String newPassword, String rePassword);
    }
}
