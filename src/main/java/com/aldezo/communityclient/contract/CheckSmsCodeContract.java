/*
 * Shared phone-verification contract that several other contracts extend. Its model fetches a
 * graph verify image, asks whether that step is needed for a phone, sends SMS codes and checks
 * them, replying each time through a listener. One view shows the graph image, its dialog and
 * errors, and a separate view receives only the outcome of the check.
 */
package com.aldezo.communityclient.contract;

import android.graphics.Bitmap;

import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.SmsCallback;

public interface CheckSmsCodeContract {

    interface CheckSmsCodeModel {

        void getGraphVerifyCode(GraphVerifyDialogCallback callback);

        void sendSmsVerifyCode(String phone, String type, SmsCallback callback);

        /**
         * The answer comes through the graph verify dialog callback rather than a boolean return
         * value.
         */
        void hasNeedGraphVerify(String phone, GraphVerifyDialogCallback callback);

        /**
         * The check takes the phone, the SMS code and the graph image code together in one call.
         */
        void checkSms(String phone, String code, String imageCode, CheckSmsListener callback);
    }

    interface CheckSmsCodeView {
        void setGraphVerifyImage(Bitmap bitmap);

        void showGraphDialog();

        void imageCodeError(String message);

        void showErrorMessage(String message);
    }

    /**
     * Lets a view receive only the check outcome without the graph and error methods; the
     * change-phone view in the settings contract extends it.
     */
    interface CheckVerifyCodeView {
        void checkComplete();

        void checkError(String errorMessage);
    }

    interface CheckSmsCodePresenter {

        void getGraphVerifyCode();

        void checkNeedGraphVerify(String phone);

        void getSmsVerifyCode(String phone, String type);

        void checkSmsCode(String phone, String smsCode, String imageCode);
    }
}
