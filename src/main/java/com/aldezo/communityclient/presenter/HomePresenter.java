/*
 * Loads the home page by location and feeds it to the view in two ways. requestModelData and
 * refreshModelData ask the model for the whole page, whose reply reaches requestSuccess and then
 * paddingData. requestBizData asks for one page of business entries, whose reply reaches
 * obtainHomeModel and then fullBizList. Both replies check the view, which destroyView clears.
 */
package com.aldezo.communityclient.presenter;

import android.widget.Toast;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.contract.HomeContract;
import com.aldezo.communityclient.interfaces.HomeModelCallback;
import com.aldezo.communityclient.model.HomeModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.HomeBean;

public class HomePresenter implements HomeContract.HomePresenter, HomeModelCallback<HomeBean> {

    private HomeContract.HomeView homeView;
    private HomeContract.HomeModel homeModel;

    public HomePresenter(HomeContract.HomeView homeView) {
        homeModel = new HomeModel();
        this.homeView = homeView;
    }

    @Override
    public void requestModelData(String token) {

    }

    @Override
    public void requestModelData(double lat, double lon) {
        // Latitude and longitude go to the model unchanged as doubles.
        homeModel.requestData(lat, lon, this);
    }

    @Override
    public void destroyView() {
        if (homeView != null) {
            homeView = null;
        }
    }

    @Override
    public void requestSuccess(BaseResponse<HomeBean> response) {
        HomeBean homeBean = response.getData();
        if (homeView != null) {
            homeView.paddingData(homeBean);
        }
    }

    // 获取首页网络请求数据失败
    @Override
    public void requestFailure(String message) {
        // The toast uses the application instance rather than the view, so it still shows after
        // destroyView.
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
        if (homeView != null) {
            homeView.dataRequestError(message);
        }
    }

    @Override
    public void refreshModelData(double lat, double lon) {
        homeModel.requestData(lat, lon, this);
    }

    @Override
    public void requestBizData(double lat, double lon, int pageNum) {
        // pageNum passes through unchanged; no paging state is kept here.
        homeModel.requestHomeBizData(lat, lon, pageNum, this);
    }

    @Override
    public void obtainHomeModel(BaseResponse<HomeBean> response) {
        HomeBean homeBean = response.getData();
        if (homeView != null) {
            homeView.fullBizList(homeBean);
        }
    }
}
