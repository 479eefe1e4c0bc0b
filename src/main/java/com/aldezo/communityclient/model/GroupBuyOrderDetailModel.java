/*
 * Fetches group-buy order detail by posting to client/v3/tuan/order/detail and relays the outcome
 * to a ModelDataCallBack: the parsed BaseResponse goes to requestSuccess and an exception's
 * message goes to requestFailure.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.GroupBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.GroupBuyOrderDetailBean;

/**
 * Desc:拼团订单详情Model
 */
public class GroupBuyOrderDetailModel implements GroupBuyOrderContract.IGroupBuyOrderDetailModel {

    @Override
    public void requestData(String orderId, final ModelDataCallBack callBack) {
        try {
            // orderId is sent as the request body exactly as given, so the caller must pass the
            // body the endpoint expects.
            JHHttpFactory.getInstance().post("client/v3/tuan/order/detail", this, orderId, new ImpRequestCallBack<BaseResponse<GroupBuyOrderDetailBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<GroupBuyOrderDetailBean> bean) {
                    // The response is forwarded without looking at its error field, so the
                    // receiver must check it.
                    callBack.requestSuccess(bean);
                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    callBack.requestFailure(e.getMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            // Only failures while issuing the request land here; they are printed and the callback
            // is not called.
            e.printStackTrace();
        }
    }
}
