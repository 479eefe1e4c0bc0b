/*
 * Declares the waimai order contracts as a detail triple keyed by order id and a list triple keyed
 * by order type. The models answer through an untyped ModelDataCallBack, the presenters refresh by
 * key, and each view receives its bean or an error description.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;
import com.aldezo.communityclient.pojo.WaimaiOrderItemBean;
import com.aldezo.communityclient.presenter.IBasePresenter;
import com.aldezo.communityclient.view.IBaseView;

/**
 * 外卖订单合约
 */

public interface WaimaiOrderContract {
    interface IWaimaiOrderDetailView extends IBaseView {
        //指定数据实体类
        void paddingData(WaimaiOrderDetailBean waimaiOrderDetailBean);

        //数据请求异常处理
        void dataRequestError(String errorDesc);
    }

    interface IWaimaiOrderDetailPresenter extends IBasePresenter {
        void refreshData(String orderId);
    }

    interface IWaimaiOrderDetailModel {
        /**
         * The detail presenter's refreshData names this same id orderId.
         */
        void requestData(String id, ModelDataCallBack callBack);
    }

    interface IWaimaiOrderItemView extends IBaseView {
        //指定数据实体类
        void paddingData(WaimaiOrderItemBean waimaiOrderItemBean);

        //数据请求异常处理
        void dataRequestError(String errorDesc);
    }

    /**
     * Lists are reloaded by order type, the same string the item model's requestData takes.
     */
    interface IWaimaiOrderItemPredenter extends IBasePresenter {
        void refreshData(String orderType);
    }

    interface IWaimaiOrderItemModel {
        void requestData(String orderType, ModelDataCallBack callBack);
    }
}
