/*
 * Loads the user profile and updates the head icon and nickname through one UserProfileModel. The
 * presenter acts as both the data callback and the update listener. Each of the two constructors
 * sets only one view. The profile view receives loaded data, errors and icon updates, while the
 * nickname view receives only the nickname result. An instance therefore suits only the calls
 * whose results reach the view it was built with.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.UpdateProfileContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.interfaces.UpdateProfileListener;
import com.aldezo.communityclient.model.UserProfileModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.MineBean;

import java.io.File;

public class UserProfilePresenter implements UpdateProfileContract.IUpdateProfilePresenter,
        ModelDataCallBack<MineBean> , UpdateProfileListener {

    private UpdateProfileContract.IUpdateProfileView iUpdateProfileView;

    private UpdateProfileContract.IUpdateProfileModel iUpdateProfileModel;

    private UpdateProfileContract.IUpdateNickView iUpdateNickView;

    public UserProfilePresenter(UpdateProfileContract.IUpdateProfileView iUpdateProfileView){

        this.iUpdateProfileView = iUpdateProfileView;

        iUpdateProfileModel = new UserProfileModel();
    }

    public UserProfilePresenter(UpdateProfileContract.IUpdateNickView iUpdateNickView){

        this.iUpdateNickView = iUpdateNickView;

        iUpdateProfileModel = new UserProfileModel();
    }

    @Override
    public void getUserProfile() {

        iUpdateProfileModel.requestUserProfile(this);
    }

    @Override
    public void setUserHeadIcon(File iconFile) {

        // The file goes to the model unchanged, and the new icon URL comes back through
        // updateHeadIconMessage.
        iUpdateProfileModel.updateUserHeadIcon(iconFile, this);
    }

    @Override
    public void setUserNickName(String nickName) {

        iUpdateProfileModel.updateUserNickname(nickName, this);
    }

    @Override
    public void requestSuccess(BaseResponse<MineBean> result) {

        // This is the ModelDataCallBack path for getUserProfile, and only the data part of the
        // response is passed on.
        iUpdateProfileView.updateView(result.getData());
    }

    @Override
    public void requestFailure(String message) {

        // Failures reported here always go to the profile view, even on an instance built with the
        // nickname view.
        iUpdateProfileView.showErrorMessage(message);
    }

    @Override
    public void updateNickNameMessage(String message) {

        // The nickname view gets only a message back; the new name itself is not returned.
        iUpdateNickView.updateSuccess(message);
    }

    @Override
    public void updateHeadIconMessage(String headIconUrl, String message) {

        iUpdateProfileView.updateHeadIcon(headIconUrl, message);
    }
}
