/*
 * Reports the result of deleting an address, with either a success message or an error message.
 */
package com.aldezo.communityclient.interfaces;

public interface DeleteAddressListener {
    void onDeleteSuccess(String msg);
    void onDeleteFailure(String errMsg);
}
