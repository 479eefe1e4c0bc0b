/*
 * Loads the details of one order by id through a ToShopBuyOrderDetailModel and passes the result
 * or the error message to the view. The view reference is the only changing state. destroyView
 * clears it, and both callbacks check it first, so a response that arrives after the screen is
 * gone is dropped. refreshData issues exactly the same request as requestModelData.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.ToShopBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.ToShopBuyOrderDetailModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.ToShopBuyOrderDetailBean;

public class ToShopBuyOrderDetailPresenter implements ToShopBuyOrderContract.IToShopBuyOrderDetailPresenter,
        ModelDataCallBack<ToShopBuyOrderDetailBean> {

    private ToShopBuyOrderContract.IToShopBuyOrderDetailView mIToShopBuyOrderDetailView;

    /**
     * The model is created as the object is built, before the constructor body runs, so it is
     * ready for the first request.
     */
    private ToShopBuyOrderContract.IToShopBuyOrderDetailModel mIToShopBuyOrderDetailModel = new ToShopBuyOrderDetailModel();

    public ToShopBuyOrderDetailPresenter(ToShopBuyOrderContract.IToShopBuyOrderDetailView iToShopBuyOrderDetailView){

        mIToShopBuyOrderDetailView = iToShopBuyOrderDetailView;
    }
    @Override
    public void requestModelData(String orderId) {

        mIToShopBuyOrderDetailModel.requestData(orderId,this);
    }

    @Override
    public void destroyView() {

        // Responses still in flight after this are ignored.
        if(mIToShopBuyOrderDetailView != null){

            mIToShopBuyOrderDetailView = null;
        }
    }

    @Override
    public void requestSuccess(BaseResponse<ToShopBuyOrderDetailBean> result) {

        // The data is read before the null check, but it is used only while the view is still
        // attached.
        ToShopBuyOrderDetailBean toShopBuyOrderDetailBean = result.getData();
        if(mIToShopBuyOrderDetailView == null){
            return;
        }
        mIToShopBuyOrderDetailView.paddingData(toShopBuyOrderDetailBean);
    }

    @Override
    public void requestFailure(String message) {
        if(mIToShopBuyOrderDetailView == null){
            return;
        }
        mIToShopBuyOrderDetailView.dataRequestError(message);
    }

    /**
     * Each call starts a new request. If one is still running, both responses reach the view in
     * whatever order they arrive.
     */
    @Override
    public void refreshData(String orderId) {

        mIToShopBuyOrderDetailModel.requestData(orderId,this);
    }
}
