/*
 * Connects the takeaway order list screen to its model. Requests go to WaimaiOrderItemModel with
 * this presenter as the callback, and replies come back through requestSuccess or requestFailure,
 * which hand the page or the message to the view. The model is created here, one per presenter.
 * After destroyView the view is null, so replies that arrive later are dropped; the requests
 * themselves are not cancelled.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.WaimaiOrderContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.WaimaiOrderItemModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.WaimaiOrderItemBean;

/**
 * 外卖订单列表Presenter
 */

public class WaimaiOrderItemPredenter implements WaimaiOrderContract.IWaimaiOrderItemPredenter, ModelDataCallBack<WaimaiOrderItemBean> {

    private WaimaiOrderContract.IWaimaiOrderItemModel mIWaimaiOrderItemModel;
    private WaimaiOrderContract.IWaimaiOrderItemView mIWaimaiOrderItemView;

    public WaimaiOrderItemPredenter(WaimaiOrderContract.IWaimaiOrderItemView iWaimaiOrderItemView) {
        mIWaimaiOrderItemModel = new WaimaiOrderItemModel();
        mIWaimaiOrderItemView = iWaimaiOrderItemView;
    }

    /**
     * The argument is the whole request body, e.g. {"page":1,"type":0}.
     */
    @Override
    public void requestModelData(String data) {
        // Passes the body through unchanged and returns at once; the result arrives later through
        // the callbacks below.
        mIWaimaiOrderItemModel.requestData(data, this);
    }

    /**
     * After this, a late reply is ignored, because the callbacks check for a null view.
     */
    @Override
    public void destroyView() {
        if (mIWaimaiOrderItemView != null) {
            mIWaimaiOrderItemView = null;
        }
    }

    @Override
    public void refreshData(String data) {
        // Does exactly what requestModelData does; the body the caller builds, e.g. page 1, is all
        // that makes it a refresh.
        mIWaimaiOrderItemModel.requestData(data, this);
    }

    @Override
    public void requestSuccess(BaseResponse<WaimaiOrderItemBean> response) {
        if (mIWaimaiOrderItemView == null) {
            return;
        }
        // The page is passed on without checks; null data or a null items list reaches the view as
        // is.
        WaimaiOrderItemBean waimaiOrderItemBean = response.getData();
        mIWaimaiOrderItemView.paddingData(waimaiOrderItemBean);
    }

    @Override
    public void requestFailure(String message) {
        if (mIWaimaiOrderItemView == null) {
            return;
        }
        mIWaimaiOrderItemView.dataRequestError(message);
    }
}
