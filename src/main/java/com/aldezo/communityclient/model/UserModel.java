/*
 * Posts an empty body to the member info endpoint and passes the outcome to a ModelDataCallBack.
 * Any parsed response goes to requestSuccess, and a failed request's exception message goes to
 * requestFailure.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.MineContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.MineBean;

public class UserModel implements MineContract.IUserModel {


    @Override
    public void requestUserModel(final ModelDataCallBack dataCallBack) {
        JHHttpFactory.getInstance()
                .post("client/v3/member/member/info", this, "", new ImpRequestCallBack<BaseResponse<MineBean>>() {

                    @Override
                    public void onSuccess(@NonNull String method, @NonNull BaseResponse<MineBean> response) {

                        // Unlike the ToShopBuyOrder models, this does not check the error field,
                        // so server-reported errors also reach requestSuccess and the caller must
                        // inspect getError.
                        dataCallBack.requestSuccess(response);

                    }

                    @Override
                    public void onFailure(@NonNull String method, @NonNull Exception e) {
                        dataCallBack.requestFailure(e.getMessage());
                    }
                });
    }

}
