/*
 * Reports the result of changing a password, with a message or an error message.
 */
package com.aldezo.communityclient.interfaces;

public interface ModifyPasswordListener {
    void onSuccess(String message);
    void onFailure(String errMesssage);
}
