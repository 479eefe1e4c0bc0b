/*
 * Declares the profile tab contract. The model fetches user data through an untyped
 * ModelDataCallBack, and the presenter can request it or report login state. The view either shows
 * a not-logged-in state or fills login info, orders and functions from one MineBean.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.pojo.MineBean;

public interface MineContract {

    interface IUserModel {
        void requestUserModel(ModelDataCallBack modelDataCallBack);
    }
    interface IMinePresenter {
        void requestData();

        /**
         * Unlike the other methods here, returns its answer directly instead of through a
         * callback.
         */
        boolean hasLogin();
    }

    interface IMineView {
        void noLogin();

        void login(MineBean mineBean);

        void loadMyOrders(MineBean mineBean);

        void loadFunctions(MineBean mineBean);

    }
}
