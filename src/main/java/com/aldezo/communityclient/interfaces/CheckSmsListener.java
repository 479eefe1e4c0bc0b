/*
 * Reports the result of an SMS code check: success, or failure with an error message.
 */
package com.aldezo.communityclient.interfaces;

public interface CheckSmsListener {
    void onCheckSmsSuccess();
    void onCheckSmsFailure(String errMassage);
}
