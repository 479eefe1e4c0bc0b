/*
 * Reports the result of changing an address, with a success text or a failure text.
 */
package com.aldezo.communityclient.interfaces;

public interface ModifyAddressListener {
    void modifySuccess(String success);

    void modifyFailure(String failure);

}
