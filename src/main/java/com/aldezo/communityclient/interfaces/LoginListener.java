/*
 * Reports the result of a login: success carries no data, and failure carries an error message.
 */
package com.aldezo.communityclient.interfaces;

public interface LoginListener {
    void loginSuccess();
    void loginFailure(String errMessage);
}
