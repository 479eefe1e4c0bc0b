/*
 * Declares group-buy order contracts as two parallel triples, one for an order list filtered by a
 * type string and one for a single order's detail looked up by id. Each model answers through a
 * ModelDataCallBack used with no type argument, so the result type is not checked at compile time.
 * Each view receives its bean or an error message.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.GroupBuyOrderBean;
import com.aldezo.communityclient.pojo.GroupBuyOrderDetailBean;
import com.aldezo.communityclient.presenter.IBasePresenter;
import com.aldezo.communityclient.view.IBaseView;

/**
 * 团购订单合约接口
 */

public interface GroupBuyOrderContract {

    interface IGroupBuyOrderItemModel {
        /**
         * The type string selects which order list is loaded; the same value reaches the item
         * presenter's refreshData.
         */
        void requestData(String type, ModelDataCallBack callBack);
    }

    interface IGroupBuyOrderDetailModel {
        void requestData(String orderId, ModelDataCallBack callBack);
    }

    interface IGroupBuyOrderDetailPresenter extends IBasePresenter {
        void refreshData(String orderId);
    }

    interface IGroupBuyOrderDetailView extends IBaseView {
        void paddingData(GroupBuyOrderDetailBean groupBuyOrderDetailBean);

        void dataRequestError(String msg);
    }

    interface IGroupBuyOrderItemPresenter extends IBasePresenter {
        /**
         * Mirrors the detail presenter but is keyed by the list type instead of an order id.
         */
        void refreshData(String type);
    }

    interface IGroupBuyOrderView extends IBaseView {
        void paddingData(GroupBuyOrderBean groupBuyOrderBean);

        void dataRequestError(String msg);
    }

}
