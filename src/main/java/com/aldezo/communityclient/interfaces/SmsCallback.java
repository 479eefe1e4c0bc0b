/*
 * Reports an SMS send; CheckSmsCodeModel passes either a fixed success text or the exception
 * message.
 */
package com.aldezo.communityclient.interfaces;

public interface SmsCallback {
    void hasSendSmsComplete(String message);
    void hasSendSmsError(String errMessage);
}
