/*
 * Loads the group-buy order list for a token and passes it to the view. requestModelData and
 * refreshData issue the same model request with this presenter as the callback. The two callbacks
 * deliver only while the view reference is set, and destroyView clears it.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.GroupBuyOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.GroupBuyOrderBean;
import com.aldezo.communityclient.model.GroupBuyOrderItemModel;
import com.aldezo.communityclient.net.BaseResponse;

/**
 * 团购订单列表Presenter
 */

public class GroupBuyOrderItemPresenter implements GroupBuyOrderContract.IGroupBuyOrderItemPresenter,ModelDataCallBack<GroupBuyOrderBean> {

    private GroupBuyOrderContract.IGroupBuyOrderItemModel mIGroupBuyOrderItemModel;
    private GroupBuyOrderContract.IGroupBuyOrderView mIGroupBuyOrderView;

    public GroupBuyOrderItemPresenter(GroupBuyOrderContract.IGroupBuyOrderView iGroupBuyOrderView) {
        mIGroupBuyOrderItemModel=new GroupBuyOrderItemModel();
        mIGroupBuyOrderView=iGroupBuyOrderView;
    }

    @Override
    public void requestModelData(String token) {
        mIGroupBuyOrderItemModel.requestData(token, this);
    }

    /**
     * After this, a late reply is ignored, because the callbacks check for a null view.
     */
    @Override
    public void destroyView() {
        if (mIGroupBuyOrderView!=null){
            mIGroupBuyOrderView=null;
        }
    }

    @Override
    public void refreshData(String token) {
        // Same request as requestModelData; a refresh gets no separate handling here.
        mIGroupBuyOrderItemModel.requestData(token, this);
    }

    @Override
    public void requestSuccess(BaseResponse<GroupBuyOrderBean> response) {
        // The data is read before the view check, so a reply after destroyView is still unpacked,
        // just not shown.
        GroupBuyOrderBean groupBuyOrderBean=response.getData();
        if (mIGroupBuyOrderView!=null){
            mIGroupBuyOrderView.paddingData(groupBuyOrderBean);
        }
    }

    @Override
    public void requestFailure(String message) {
        // The failure message reaches the view only while it is attached.
        if (mIGroupBuyOrderView!=null){
            mIGroupBuyOrderView.dataRequestError(message);
        }
    }
}
