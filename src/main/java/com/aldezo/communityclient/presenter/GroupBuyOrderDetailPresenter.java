/*
 * Loads one group-buy order's detail for a token and hands it to the view. Load and refresh both
 * call the same model request with this presenter as the callback. The callbacks drop the reply
 * once destroyView has cleared the view reference.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.GroupBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.GroupBuyOrderDetailModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.GroupBuyOrderDetailBean;

public class GroupBuyOrderDetailPresenter implements GroupBuyOrderContract.IGroupBuyOrderDetailPresenter,ModelDataCallBack<GroupBuyOrderDetailBean> {
    
    /**
     * The model is built in the constructor and never cleared, unlike the view.
     */
    private GroupBuyOrderContract.IGroupBuyOrderDetailModel mIGroupBuyOrderDetailModel;
    private GroupBuyOrderContract.IGroupBuyOrderDetailView mIGroupBuyOrderDetailView;

    public GroupBuyOrderDetailPresenter(GroupBuyOrderContract.IGroupBuyOrderDetailView iGroupBuyOrderDetailView) {
        mIGroupBuyOrderDetailModel=new GroupBuyOrderDetailModel();
        mIGroupBuyOrderDetailView=iGroupBuyOrderDetailView;
    }

    @Override
    public void requestModelData(String token) {
        mIGroupBuyOrderDetailModel.requestData(token, this);
    }

    /**
     * Sends exactly the same request as requestModelData; nothing here tracks which of the two
     * started it.
     */
    @Override
    public void refreshData(String token) {
        mIGroupBuyOrderDetailModel.requestData(token, this);
    }

    /**
     * Drops the view reference. Replies arriving later are then ignored by the callbacks.
     */
    @Override
    public void destroyView() {
        if (mIGroupBuyOrderDetailView!=null){
            mIGroupBuyOrderDetailView=null;
        }
    }

    @Override
    public void requestSuccess(BaseResponse<GroupBuyOrderDetailBean> response) {
        // Returns before reading the response, so nothing is unpacked after the view is gone.
        if (mIGroupBuyOrderDetailView==null) return;
        GroupBuyOrderDetailBean groupBuyOrderBean=response.getData();
        mIGroupBuyOrderDetailView.paddingData(groupBuyOrderBean);
    }

    @Override
    public void requestFailure(String message) {
        // The failure text goes to the view as received.
        if (mIGroupBuyOrderDetailView==null) return;
        mIGroupBuyOrderDetailView.dataRequestError(message);
    }


}
