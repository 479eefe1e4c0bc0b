/*
 * Loads the user's "mine" page data and splits it across the view: a logged-in or logged-out
 * header, then orders and function entries. Login state is read from Hawk storage when the reply
 * arrives, not when the request is sent.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.MineContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.UserModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.MineBean;
import com.orhanobut.hawk.Hawk;

public class MinePresenter implements MineContract.IMinePresenter, ModelDataCallBack<MineBean> {
    private MineContract.IUserModel iMineModel;
    private MineContract.IMineView iMineView;

    public MinePresenter(MineContract.IMineView minePresenter) {
        iMineView = minePresenter;
        iMineModel = new UserModel();
    }

    @Override
    public boolean hasLogin() {
        // Any non-null value stored under "user_token" counts as logged in.
        return Hawk.get("user_token") != null;
    }

    @Override
    public void requestData() {
        iMineModel.requestUserModel(this);
    }

    @Override
    public void requestSuccess(BaseResponse<MineBean> response) {
        MineBean data = response.getData();
        if (hasLogin()) {
            iMineView.login(data);
        } else {
            iMineView.noLogin();
        }
        // Orders and functions load in both branches, from the same data object.
        iMineView.loadMyOrders(data);
        iMineView.loadFunctions(data);
    }

    @Override
    public void requestFailure(String message) {

    }

}
