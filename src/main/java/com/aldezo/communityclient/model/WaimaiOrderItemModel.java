/*
 * Fetches an order's items by posting the caller's data string to the order items API, passing the
 * whole response or the failure message to the ModelDataCallBack.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.WaimaiOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.WaimaiOrderItemBean;

public class WaimaiOrderItemModel implements WaimaiOrderContract.IWaimaiOrderItemModel {
    @Override
    public void requestData(String data, final ModelDataCallBack callBack) {

        try {
            // The request data is passed through as given; the caller builds its JSON.
            JHHttpFactory.getInstance().post("client/v3/waimai/order/items", this, data, new ImpRequestCallBack<BaseResponse<WaimaiOrderItemBean>>() {
                @Override
                public void onSuccess(@NonNull String url, @NonNull BaseResponse<WaimaiOrderItemBean> response) {
                    Log.i("================", response.getData().toString());
                    // Non-zero error codes already became ConvertExceptions in onConvert and
                    // arrive at onFailure, so no check is made here.
                    callBack.requestSuccess(response);
                }

                @Override
                public void onFailure(@NonNull String url, @NonNull Exception t) {
                    callBack.requestFailure(t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
