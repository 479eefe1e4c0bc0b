/*
 * Declares the to-shop order contracts, laid out like the group-buy ones: a list triple keyed by
 * an order type string and a detail triple keyed by order id. Both models use an untyped
 * ModelDataCallBack. The views receive a ToShopBuyOrderItemBean or a ToShopBuyOrderDetailBean, or
 * an error message.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.pojo.ToShopBuyOrderDetailBean;
import com.aldezo.communityclient.pojo.ToShopBuyOrderItemBean;
import com.aldezo.communityclient.presenter.IBasePresenter;
import com.aldezo.communityclient.view.IBaseView;

/**
 * 附近商家订单合约接口
 */

public interface ToShopBuyOrderContract {

    interface IToShopBuyOrderItemModel {
        void requestData(String orderType, ModelDataCallBack callBack);
    }

    interface IToShopBuyOrderDetailModel {
        /**
         * The detail presenter's refreshData passes the same order id string down to this request.
         */
        void requestData(String orderId, ModelDataCallBack callBack);
    }

    interface IToShopBuyOrderDetailPresenter extends IBasePresenter {
        void refreshData(String orderId);
    }

    interface IToShopBuyOrderDetailView extends IBaseView {
        void paddingData(ToShopBuyOrderDetailBean toShopBuyOrderDetailBean);

        void dataRequestError(String msg);
    }

    interface IToShopBuyOrderItemView extends IBaseView {
        void paddingData(ToShopBuyOrderItemBean toShopBuyOrderItemBean);

        void dataRequestError(String msg);
    }

    interface IToShopBuyOrderItemPresenter extends IBasePresenter {
        /**
         * Takes the same order type string that the item model's requestData receives.
         */
        void refreshData(String orderType);
    }

}
