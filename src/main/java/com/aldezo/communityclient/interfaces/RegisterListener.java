/*
 * Reports the result of a registration: plain success, or failure with a message.
 */
package com.aldezo.communityclient.interfaces;

public interface RegisterListener {
    void registerSuccess();

    void registerFailure(String errMessage);
}
