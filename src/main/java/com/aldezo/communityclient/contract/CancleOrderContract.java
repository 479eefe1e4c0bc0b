/*
 * Declares the cancel-order view, presenter and model. The model takes an order id and answers
 * through a request callback, and the view receives either the filled order bean or an error
 * message.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.model.CancleOrderBean;
import com.aldezo.communityclient.net.RequestCallBack;
import com.aldezo.communityclient.presenter.IBasePresenter;
import com.aldezo.communityclient.view.IBaseView;

/**
 * 取消订单合约
 */

public interface CancleOrderContract {
    interface ICancleOrderView extends IBaseView {
        void paddingData(CancleOrderBean bd);

        void dataRequestError(String msg);
    }

    interface ICancleOrderPresenter extends IBasePresenter {
        /**
         * Takes the id of the order whose cancel data should be loaded again.
         */
        void refreshData(String orderId);
    }

    interface ICancleOrderModel {
        void requestData(String orderId, RequestCallBack callBack);
    }
}
