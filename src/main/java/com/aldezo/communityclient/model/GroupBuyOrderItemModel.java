/*
 * Fetches group-buy order items by posting a caller-built body to client/v3/tuan/order/items and
 * forwards either the BaseResponse of GroupBuyOrderBean or the failure message to the
 * ModelDataCallBack.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.GroupBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;

/**
 * Desc:拼团订单项Model
 */
public class GroupBuyOrderItemModel implements GroupBuyOrderContract.IGroupBuyOrderItemModel {
    @Override
    public void requestData(String body, final ModelDataCallBack callBack) {
        try {
            JHHttpFactory.getInstance().post("client/v3/tuan/order/items", this, body, new ImpRequestCallBack<BaseResponse<GroupBuyOrderBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<GroupBuyOrderBean> bean) {
                    // This dereferences getData() before forwarding, so a response must carry data
                    // for requestSuccess to be reached.
                    Log.i("================", bean.getData().toString());
                        callBack.requestSuccess(bean);
                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    callBack.requestFailure(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Exceptions raised while posting are printed only; the callback then receives neither
            // success nor failure.
            e.printStackTrace();
        }
    }
}
