/*
 * Reports a payment result; BalanceModel passes only the DataInfos payload on success.
 */
package com.aldezo.communityclient.interfaces;

import com.aldezo.communityclient.model.DataInfos;

public interface PayListener {
    void paySuccess(DataInfos dataInfos);

    void payFailure(String errMessage);
}
