/*
 * Declares the balance screen contracts: a model with three requests, plus view and presenter
 * pairs for showing the balance and for recharging. Each model request hands its result to a
 * callback instead of returning it. Presenter methods return nothing and take no callback, so the
 * view methods are the declared way for results to come back.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.interfaces.PayListener;
import com.aldezo.communityclient.model.BalanceRechargeBean;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.pojo.BalanceBean;

/**
 * 余额
 */
public interface BalanceContract {

    interface BalanceModel {

        void getBalanceInfo(ModelDataCallBack<BalanceBean> callback);

        void requestRechargeInfo(ModelDataCallBack<BalanceRechargeBean> callback);

        /**
         * Amount and payment type are both passed as strings, and the outcome arrives through the
         * pay listener rather than a return value.
         */
        void requestPay(String amount, String payType, PayListener callback);
    }

    interface BalanceView {

        void setBalanceInfo(BalanceBean balanceBean);
    }

    interface BalancePresenter {

        void getBalanceInfo();
    }

    interface BalanceRechargeView {

        void rechargeSuccess(DataInfos dataInfos);

        void setRechargeInfo(BalanceRechargeBean balanceBean);
    }

    interface BalanceRechargePresenter {

        void getRechargeInfo();

        void pay(String amount, String payType);
    }
}
