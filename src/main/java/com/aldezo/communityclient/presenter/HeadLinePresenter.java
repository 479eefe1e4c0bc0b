/*
 * Fetches headline data for a token and shows it on the view. Initial load and refresh share one
 * model request whose replies come back to this presenter. Both callbacks check the view first, so
 * a reply after destroyView is dropped.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.HeadLineContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.HeadLineModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.HeadLineBean;

/**
 * 社区头条presenter
 */

public class HeadLinePresenter implements HeadLineContract.IHeadLinePresenter, ModelDataCallBack<HeadLineBean>{

    private HeadLineContract.IHeadLineModel headLineModel;
    private HeadLineContract.IHeadLineView headLineView;

    /**
     * The argument is the view despite its parameter name; the model is created here as well.
     */
    public HeadLinePresenter(HeadLineContract.IHeadLineView headLinePresenter) {
        headLineModel = new HeadLineModel();
        headLineView = headLinePresenter;
    }

    @Override
    public void requestModelData(String token) {
        headLineModel.requestData(token, this);
    }

    @Override
    public void refreshData(String token) {
        headLineModel.requestData(token, this);
    }

    @Override
    public void requestSuccess(BaseResponse<HeadLineBean> response) {
        // Checked before getData, so a late reply is not even unpacked, unlike the list presenter
        // that reads data first.
        if (headLineView == null) {
            return;
        }
        HeadLineBean headLineBean = response.getData();
        headLineView.paddingData(headLineBean);
    }

    @Override
    public void destroyView() {
        if (headLineView != null) {
            headLineView = null;
        }
    }

    @Override
    public void requestFailure(String message) {
        if (headLineView != null) {
            headLineView.dataRequestError(message);
        }
    }
}
