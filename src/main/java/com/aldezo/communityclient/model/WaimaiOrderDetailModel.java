/*
 * Fetches one order's detail by posting the caller's data string to the order detail API, then
 * hands the parsed response or an error message to the ModelDataCallBack.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.WaimaiOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;

public class WaimaiOrderDetailModel implements WaimaiOrderContract.IWaimaiOrderDetailModel {
    @Override
    public void requestData(String data, final ModelDataCallBack callBack) {
        try {

            // data goes out unchanged as the request's data parameter, so the caller builds the
            // JSON.
            JHHttpFactory.getInstance().post("client/v3/waimai/order/detail", this, data, new ImpRequestCallBack<BaseResponse<WaimaiOrderDetailBean>>() {
                @Override
                public void onSuccess(@NonNull String url, @NonNull BaseResponse<WaimaiOrderDetailBean> response) {
                    Log.i("================", response.getData().toString());
                    // onConvert has already turned any non-zero error code into a ConvertException
                    // delivered to onFailure, so responses reaching this check carry error "0".
                    if ("0".equals(response.getError())) {
                        callBack.requestSuccess(response);
                    } else
                        callBack.requestFailure(response.getMessage());
                }

                // Transport failures and refusals end in the screen's error path.
                @Override
                public void onFailure(@NonNull String url, @NonNull Exception t) {
                    callBack.requestFailure(t.getMessage());
                }
            });

        } catch (Exception e) {
            // The catch covers only building and queuing the request; the callbacks run later.
            e.printStackTrace();
        }
    }
}
