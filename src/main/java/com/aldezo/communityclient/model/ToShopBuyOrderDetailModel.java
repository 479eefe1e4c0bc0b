/*
 * Fetches one order's detail by posting a JSON string built by the caller, and reports the result
 * to a ModelDataCallBack. A response whose error field is the string "0" goes to requestSuccess
 * with the whole BaseResponse. Any other error value sends the response message to requestFailure,
 * and a failed request sends its exception message there too.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.ToShopBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.ToShopBuyOrderDetailBean;

public class ToShopBuyOrderDetailModel implements ToShopBuyOrderContract.IToShopBuyOrderDetailModel {

    @Override
    public void requestData(String jsonString, final ModelDataCallBack dataCallBack) {
        // Exceptions raised while starting the request are printed and swallowed, and dataCallBack
        // then receives no call.
        try {
            JHHttpFactory.getInstance()
                    .post("client/v3/maidan/order/detail", this, jsonString, new ImpRequestCallBack<BaseResponse<ToShopBuyOrderDetailBean>>() {
                        @Override
                        public void onSuccess(@NonNull String method, @NonNull BaseResponse<ToShopBuyOrderDetailBean> response) {
                            // Logs the data's toString at info level before the error field is
                            // checked.
                            Log.i("================", response.getData().toString());
                            // Writing "0".equals(...) instead of the reverse keeps a null error
                            // value from throwing, and null is then treated as failure.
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
