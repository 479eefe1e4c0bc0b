/*
 * Declares the settings contracts. The model changes the phone number with a token and checks for
 * an app update, each through a listener. Changing the phone is split in two: an update-phone view
 * and presenter that extend the SMS code contract, and a change-phone view that extends the
 * check-result view with its own completion and error. The settings presenter also binds and
 * unbinds WeChat and declares onDestroy.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.CheckUpdateListener;
import com.aldezo.communityclient.interfaces.UpdatePhoneListener;
import com.aldezo.communityclient.pojo.MineBean;

public interface SettingsContract {

    interface SettingsModel {
        void changePhone(String token, String newPhone, UpdatePhoneListener callback);

        void checkUpdate(CheckUpdateListener callback);
    }

    interface UpdatePhoneView extends CheckSmsCodeContract.CheckSmsCodeView {

        void replaceView();
    }

    interface UpdatePhonePresenter extends CheckSmsCodeContract.CheckSmsCodePresenter {

        /**
         * Takes the new phone and its verify code; the token that the model's changePhone needs is
         * not a parameter here.
         */
        void changePhone(String newPhone, String verifyCode);
    }

    interface ChangePhoneView extends CheckSmsCodeContract.CheckVerifyCodeView {

        void changeComplete(String newPhone);

        void changeError(String message);
    }

    interface SettingsPresenter {

        void getSettingsDetails();

        void bindWeChat();

        void unBindWeChat();

        void checkUpdate();

        void onDestroy();
    }

    interface SettingsView {

        void setSettingsDetails(MineBean mineBean);

        void bindWxSuccess();

        void bindWxFail(String error);

        void unBindSuccess();

        /**
         * Version name, code, description and download URL all come as strings, plus a flag that
         * marks the update as forced.
         */
        void hasUpdate(String versionName, String versionCode, String description, String downloadUrl,boolean isForce);

        void showMessage(String message);

        void noUpdate(String message);
    }

}
