/*
 * Balance-screen model that sends three POSTs through the JHHttpFactory singleton, passing itself
 * as the second argument each time. Balance info and recharge packages are forwarded unchanged to
 * a ModelDataCallBack. A payment sends amount and code as a fastjson object and gives only the
 * DataInfos payload to a PayListener. Every failure reaches the caller as the exception's
 * getMessage(), which Java allows to be null.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.aldezo.communityclient.contract.BalanceContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.interfaces.PayListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.BalanceBean;

public class BalanceModel implements BalanceContract.BalanceModel {


    @Override
    public void getBalanceInfo(final ModelDataCallBack<BalanceBean>callBack) {
        // Sends an empty string as the body because this request takes no parameters.
        JHHttpFactory.getInstance().post("client/v3/member/money/index", this, "", new ImpRequestCallBack<BaseResponse<BalanceBean>>() {
            @Override
            public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<BalanceBean> data) {
                callBack.requestSuccess(data);
            }

            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                callBack.requestFailure(e.getMessage());
            }
        });
    }

    @Override
    public void requestRechargeInfo(final ModelDataCallBack<BalanceRechargeBean> callBack) {
        JHHttpFactory.getInstance().post("client/v3/member/money/package", this, "", new ImpRequestCallBack<BaseResponse<BalanceRechargeBean>>() {
            @Override
            public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<BalanceRechargeBean> data) {
                callBack.requestSuccess(data);
            }

            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                callBack.requestFailure(e.getMessage());
            }
        });
    }

    @Override
    public void requestPay(String amount, String pay_code, final PayListener payListener) {
        // The try wraps the whole request: if anything inside throws, the exception is only
        // printed and payListener is never called.
        try {
            // This is fastjson's JSONObject, a Map whose put throws no checked exception, unlike
            // the org.json version in the other models.
            JSONObject object = new JSONObject();
            object.put("amount", amount);
            object.put("code", pay_code);
            JHHttpFactory.getInstance().post("client/payment/money", this, object.toString(), new ImpRequestCallBack<BaseResponse<DataInfos>>() {
                @Override
                public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<DataInfos> data) {
                    // Only the payload is passed on; the status and message in the BaseResponse
                    // are dropped.
                    payListener.paySuccess(data.getData());
                }

                @Override
                public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                    payListener.payFailure(e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
