/*
 * Fetches the account balance and hands it to the view. getBalanceInfo asks a BalanceModel, which
 * the constructor creates, and passes this presenter as the callback, so requestSuccess receives
 * the reply and forwards its data to setBalanceInfo.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.BalanceContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.BalanceModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.BalanceBean;

/**
 * 获取账户余额的presenter
 */

public class BalancePresenter implements BalanceContract.BalancePresenter,ModelDataCallBack<BalanceBean>{

    private BalanceContract.BalanceView iBalanceView;
    private BalanceContract.BalanceModel iBalanceModel;

    public BalancePresenter(BalanceContract.BalanceView iBalanceView) {
        this.iBalanceView=iBalanceView;
        iBalanceModel=new BalanceModel();
    }

    @Override
    public void getBalanceInfo() {
        iBalanceModel.getBalanceInfo(this);
    }

    @Override
    public void requestSuccess(BaseResponse<BalanceBean> response) {
        // There is no null check on the response or its data, so whatever getData returns, null
        // included, reaches setBalanceInfo.
        BalanceBean balanceBean=response.getData();
        iBalanceView.setBalanceInfo(balanceBean);
    }

    @Override
    public void requestFailure(String message) {

    }
}
