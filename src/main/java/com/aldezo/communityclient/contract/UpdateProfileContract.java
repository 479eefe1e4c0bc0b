/*
 * Declares profile editing: loading the profile, changing the nickname and uploading a head icon
 * file. The model answers loads through an untyped ModelDataCallBack and both updates through an
 * UpdateProfileListener. The main view receives the bean, a head icon URL with a token, or an
 * error, and a separate nickname view receives the new name.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.interfaces.UpdateProfileListener;
import com.aldezo.communityclient.pojo.MineBean;

import java.io.File;

public interface UpdateProfileContract {

    interface IUpdateProfileView {

        void showErrorMessage(String message);

        void updateView(MineBean mineBean);

        void updateHeadIcon(String url, String token);
    }

    interface IUpdateProfilePresenter {

        void getUserProfile();

        void setUserNickName(String nickName);

        void setUserHeadIcon(File file);
    }

    interface IUpdateProfileModel {
        void requestUserProfile(ModelDataCallBack callback);

        void updateUserNickname(String nickname, UpdateProfileListener callback);

        /**
         * The icon is passed as a File rather than a path or bytes, sharing the listener type with
         * the nickname update.
         */
        void updateUserHeadIcon(File file, UpdateProfileListener callback);
    }

    interface IUpdateNickView {

        void updateSuccess(String nickName);
    }

}
