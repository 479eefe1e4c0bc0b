/*
 * Loads the items of one order by id through a ToShopBuyOrderItemModel and passes the data or the
 * error text to the view. destroyView nulls the only view reference, and both callbacks return
 * early when it is null, so late network replies cannot touch a closed screen. The first load and
 * a refresh make the same model call.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.ToShopBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.ToShopBuyOrderItemModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.ToShopBuyOrderItemBean;

public class ToShopBuyOrderItemPresenter implements ToShopBuyOrderContract.IToShopBuyOrderItemPresenter,ModelDataCallBack<ToShopBuyOrderItemBean>  {

    private ToShopBuyOrderContract.IToShopBuyOrderItemView mIToShopBuyOrderItemView;

    /**
     * The model is set when the field is initialised, so it exists before any request method can
     * run.
     */
    private ToShopBuyOrderContract.IToShopBuyOrderItemModel mIToShopBuyOrderItemModel = new ToShopBuyOrderItemModel();

    public ToShopBuyOrderItemPresenter(ToShopBuyOrderContract.IToShopBuyOrderItemView iToShopBuyOrderItemView){

        mIToShopBuyOrderItemView = iToShopBuyOrderItemView;
    }


    @Override
    public void requestModelData(String orderId) {

        mIToShopBuyOrderItemModel.requestData(orderId,this);
    }

    @Override
    public void destroyView() {

        // Responses that arrive after this call are ignored.
        if(mIToShopBuyOrderItemView != null){

            mIToShopBuyOrderItemView = null;
        }
    }

    @Override
    public void refreshData(String orderId) {

        // This is identical to requestModelData, so the refreshed data reaches the view through
        // the same paddingData call.
        mIToShopBuyOrderItemModel.requestData(orderId, this);
    }

    @Override
    public void requestSuccess(BaseResponse<ToShopBuyOrderItemBean> result) {

        // The check comes before the data is read, so nothing from a late response is touched once
        // the view is cleared.
        if(mIToShopBuyOrderItemView == null){
            return;
        }
        ToShopBuyOrderItemBean toShopBuyOrderItemBean = result.getData();
        mIToShopBuyOrderItemView.paddingData(toShopBuyOrderItemBean);
    }

    @Override
    public void requestFailure(String message) {
        if(mIToShopBuyOrderItemView == null){
            return;
        }
        mIToShopBuyOrderItemView.dataRequestError(message);
    }
}
