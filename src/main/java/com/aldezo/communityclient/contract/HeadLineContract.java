/*
 * Declares the headline contract. The model loads data for a type string and answers through an
 * untyped ModelDataCallBack, the presenter refreshes by that type, and the view receives a
 * HeadLineBean or an error message.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.pojo.HeadLineBean;
import com.aldezo.communityclient.presenter.IBasePresenter;
import com.aldezo.communityclient.view.IBaseView;

/**
 * 广告合约接口
 */

public interface HeadLineContract {

    interface IHeadLineModel {
        void requestData(String type, ModelDataCallBack callBack);
    }

    interface IHeadLineView extends IBaseView {
        void paddingData(HeadLineBean headLineBean);

        /**
         * On failure only a message string reaches the view, not an exception or a code.
         */
        void dataRequestError(String dataRequestError);
    }

    interface IHeadLinePresenter extends IBasePresenter {
        void refreshData(String type);
    }
}
