/*
 * Reports password retrieval: success passes a mobile string, and failure passes an error message.
 */
package com.aldezo.communityclient.interfaces;

public interface RetrievePasswordListener {
    void onRetrieveSuccess(String mobile);
    void onRetrieveFailure(String errMsg);
}
