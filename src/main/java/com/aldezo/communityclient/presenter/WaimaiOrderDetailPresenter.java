/*
 * Fetches one takeaway order's details by id through a WaimaiOrderDetailModel and passes the data
 * or error text to the view. The presenter is the model's callback, and its only mutable state is
 * the view reference. destroyView sets that reference to null and each callback returns early when
 * it is null, so replies after teardown are discarded. refreshData repeats the same model request.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.WaimaiOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.WaimaiOrderDetailModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;

public class WaimaiOrderDetailPresenter implements WaimaiOrderContract.IWaimaiOrderDetailPresenter,
        ModelDataCallBack<WaimaiOrderDetailBean>{

    /**
     * The model is created when the field is initialised, so requestModelData can run right after
     * construction.
     */
    private WaimaiOrderContract.IWaimaiOrderDetailModel mIWaimaiOrderDetailModel = new WaimaiOrderDetailModel();

    private WaimaiOrderContract.IWaimaiOrderDetailView mIWaimaiOrderDetailView;

    public WaimaiOrderDetailPresenter(WaimaiOrderContract.IWaimaiOrderDetailView iWaimaiOrderDetailView){

        this.mIWaimaiOrderDetailView = iWaimaiOrderDetailView;
    }

    @Override
    public void requestModelData(String orderId) {

        mIWaimaiOrderDetailModel.requestData(orderId, this);
    }

    @Override
    public void destroyView() {

        // Responses still in flight after this are ignored.
        if(mIWaimaiOrderDetailView != null){

            mIWaimaiOrderDetailView = null;
        }
    }

    @Override
    public void refreshData(String orderId) {

        // Same call as requestModelData. A second request while one is pending means both replies
        // reach the view.
        mIWaimaiOrderDetailModel.requestData(orderId, this);
    }

    @Override
    public void requestSuccess(BaseResponse<WaimaiOrderDetailBean> result) {

        // The data is read first but used only after the null check passes.
        WaimaiOrderDetailBean waimaiOrderDetailEntity = result.getData();
        if(mIWaimaiOrderDetailView == null){
            return;
        }
        mIWaimaiOrderDetailView.paddingData(waimaiOrderDetailEntity);
    }

    @Override
    public void requestFailure(String message) {
        if(mIWaimaiOrderDetailView == null){
            return;
        }
        mIWaimaiOrderDetailView.dataRequestError(message);
    }
}
