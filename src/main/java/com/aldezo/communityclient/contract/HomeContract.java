/*
 * Declares the home screen contract, keyed by a latitude and longitude pair. The presenter has a
 * first load, a refresh and a load by biz type. The model exposes two requests that share one
 * HomeModelCallback, and the view receives the full bean, a biz list fill, or an error message.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.HomeModelCallback;
import com.aldezo.communityclient.pojo.HomeBean;
import com.aldezo.communityclient.presenter.IBasePresenter;
import com.aldezo.communityclient.view.IBaseView;

/**
 * 首页合约接口
 */

public interface HomeContract {

    interface HomePresenter extends IBasePresenter {
        void requestModelData(double latitude, double longitude);

        void refreshModelData(double latitude, double longitude);

        /**
         * Adds an int biz type to the coordinates; the model's requestHomeBizData takes the same
         * three values.
         */
        void requestBizData(double latitude, double longitude, int bizType);
    }

    interface HomeModel {
        void requestData(double latitude, double longitude, HomeModelCallback callBack);

        void requestHomeBizData(double latitude, double longitude, int bizType, HomeModelCallback callBack);
    }

    interface HomeView extends IBaseView {
        /**
         * Both the page data and the biz data arrive as a HomeBean, split between paddingData and
         * fullBizList.
         */
        void paddingData(HomeBean homeBean);

        void fullBizList(HomeBean homeBean);

        void dataRequestError(String msg);
    }
}
