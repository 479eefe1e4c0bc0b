/*
 * Fetches an order's item list by posting a JSON string built by the caller, and reports the
 * result to a ModelDataCallBack. When the error field equals "0", the full BaseResponse goes to
 * requestSuccess. Any other error value sends the response message to requestFailure, and a failed
 * request passes its exception message the same way.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.ToShopBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.ToShopBuyOrderItemBean;

public class ToShopBuyOrderItemModel implements ToShopBuyOrderContract.IToShopBuyOrderItemModel {

    @Override
    public void requestData(String jSONObject, final ModelDataCallBack dataCallBack) {
        // If starting the request throws, the exception is printed and dataCallBack is not called.
        try {
            JHHttpFactory.getInstance()
                    .post("client/v3/maidan/order/items", this,jSONObject,
                            new ImpRequestCallBack<BaseResponse<ToShopBuyOrderItemBean>>() {
                        @Override
                        public void onSuccess(@NonNull String method, @NonNull BaseResponse<ToShopBuyOrderItemBean> response) {
                            Log.i("================", response.getData().toString());

                            // "0" is the receiver of equals, so a null error field counts as
                            // failure instead of throwing.
                            if (("0").equals(response.getError())) {
                                dataCallBack.requestSuccess(response);
                            } else {
                                dataCallBack.requestFailure(response.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull String method, @NonNull Exception e) {
                            dataCallBack.requestFailure(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
