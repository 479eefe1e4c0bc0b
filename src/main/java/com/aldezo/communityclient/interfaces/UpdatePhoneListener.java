/*
 * Reports the result of a phone update, with a message or an error message.
 */
package com.aldezo.communityclient.interfaces;

public interface UpdatePhoneListener {
    void onSuccess(String msg);
    void onFailure(String errMsg);
}
