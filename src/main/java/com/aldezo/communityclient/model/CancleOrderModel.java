/*
 * Cancels an order: it posts a body the caller has already prepared through ImpJHHttp and relays
 * the result. The inner RequestCallBack turns the raw response text into a CancleOrderBean with
 * ConvertException.unlessRefused, then passes success and failure unchanged to the caller's
 * callback. Its start and finish hooks do nothing.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.CancleOrderContract;
import com.aldezo.communityclient.net.ConvertException;
import com.aldezo.communityclient.net.ImpJHHttp;
import com.aldezo.communityclient.net.RequestCallBack;

public class CancleOrderModel implements CancleOrderContract.ICancleOrderModel {

    @Override
    public void requestData(String orderJob, final RequestCallBack callBack) {
        ImpJHHttp.getInstance().post("client/v3/order/cancel", this, orderJob, new RequestCallBack<CancleOrderBean>() {
            @Override
            public CancleOrderBean onConvert(@NonNull String s) {
                // Conversion runs before onSuccess, so whatever unlessRefused returns or throws
                // decides which of the two forwarding methods runs.
                return ConvertException.unlessRefused(s, new CancleOrderBean());
            }

            @Override
            public void onSuccess(@NonNull String requestName, @NonNull CancleOrderBean data) {
                callBack.onSuccess(requestName, data);
            }

            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                callBack.onFailure(requestName, e);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

    }
}
