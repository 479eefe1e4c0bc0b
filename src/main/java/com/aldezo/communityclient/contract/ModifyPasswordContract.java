/*
 * Declares the password change contract. The presenter takes the original, new and repeated new
 * password, the model takes the same three plus a listener, and the view receives a success
 * message or an error string.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModifyPasswordListener;

/**
 * 修改密码合约接口
 */

public interface ModifyPasswordContract {

    interface ModifyPasswordModel {

        /**
         * The order is old password, then new password, then its repeat, matching the presenter's
         * parameters.
         */
        void modifyPassword(String confirmation_old_password, String new_password, String confirmation_new_password,
                            ModifyPasswordListener callback);

    }

    interface ModifyPasswordView {

        void modifyPasswordSuccess(String message);

        void modifyPasswordFailure(String error);

    }

    interface ModifyPasswordPresenter {

        void modifyPassword(String originPassword, String newPassword, String reNewPassword);

    }
}
