/*
 * Drives the recharge screen through one BalanceModel with two callback paths. requestRechargeInfo
 * replies through the ModelDataCallBack methods, which push the recharge options to
 * setRechargeInfo. requestPay replies through the PayListener methods, which report a finished
 * payment with rechargeSuccess. Both calls pass this presenter as the callback.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.BalanceContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.interfaces.PayListener;
import com.aldezo.communityclient.model.BalanceModel;
import com.aldezo.communityclient.model.BalanceRechargeBean;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.net.BaseResponse;

/**
 * 获取账户余额充值信息的presenter
 */

public class BalanceRechargePresenter implements BalanceContract.BalanceRechargePresenter,PayListener,ModelDataCallBack<BalanceRechargeBean>{

    private BalanceContract.BalanceModel iBalanceModel;

    private BalanceContract.BalanceRechargeView iBalanceRechargeView;


    public BalanceRechargePresenter(BalanceContract.BalanceRechargeView iBalanceRechargeView) {
        iBalanceModel=new BalanceModel();
        this.iBalanceRechargeView = iBalanceRechargeView;
    }

    @Override
    public void getRechargeInfo() {
        iBalanceModel.requestRechargeInfo(this);
    }

    @Override
    public void pay(String amount,String payType) {
        // Amount and pay type travel as Strings, with no check or conversion here.
        iBalanceModel.requestPay(amount,payType,this);
    }

    @Override
    public void requestSuccess(BaseResponse<BalanceRechargeBean> response) {
        BalanceRechargeBean rechargeBean=response.getData();
        iBalanceRechargeView.setRechargeInfo(rechargeBean);
    }

    @Override
    public void requestFailure(String message) {

    }

    @Override
    public void paySuccess(DataInfos dataInfos) {
        // The DataInfos from the model goes to the view unchanged.
        iBalanceRechargeView.rechargeSuccess(dataInfos);
    }

    @Override
    public void payFailure(String message) {

    }
}
