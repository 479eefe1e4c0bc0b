/*
 * Turns three profile actions into API calls through JHHttpFactory: fetching the member info,
 * changing the nickname, and uploading a new face image. Each call passes the model itself as the
 * request tag and answers later through a callback. ImpRequestCallBack.onConvert has already
 * rejected non-zero error codes, so each onSuccess here sees only accepted responses.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.UpdateProfileContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.interfaces.UpdateProfileListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.MineBean;
import com.aldezo.communityclient.pojo.UserFaceBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileModel implements UpdateProfileContract.IUpdateProfileModel {

    /**
     * Delivers the whole BaseResponse to the callback; every failure, a ConvertException when the
     * server answered with a non-zero error code or a network error, reaches it with its message.
     */
    @Override
    public void requestUserProfile(final ModelDataCallBack callBack) {
        // No request payload is needed, so the data parameter is an empty string.
        JHHttpFactory.getInstance().post("client/v3/member/member/info", this, "", new ImpRequestCallBack<BaseResponse<MineBean>>() {

            @Override
            public void onSuccess(@NonNull String url, @NonNull BaseResponse<MineBean> response) {
                callBack.requestSuccess(response);
            }

            @Override
            public void onFailure(@NonNull String url, @NonNull Exception t) {
                callBack.requestFailure(t.getMessage());
            }
        });
    }

    @Override
    public void updateUserNickname(String data, final UpdateProfileListener listener) {
        JSONObject jsonObject = null;
        try {
            // The nickname is wrapped as {"nickname": data} and sent as the data parameter.
            jsonObject = new JSONObject();
            jsonObject.put("nickname", data);
            JHHttpFactory.getInstance().post("client/v3/member/member/updatename", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<Object>>() {
                @Override
                public void onSuccess(@NonNull String url, @NonNull BaseResponse<Object> response) {
                    // Success and failure both end in updateNickNameMessage, so the listener gets
                    // only text: the server's message or the exception message, with no flag
                    // telling which.
                    listener.updateNickNameMessage(response.getMessage());
                }

                @Override
                public void onFailure(@NonNull String url, @NonNull Exception t) {
                    listener.updateNickNameMessage(t.getMessage());
                }
            });
        } catch (JSONException e) {
            // After a JSONException no request is sent and the listener is not called.
            e.printStackTrace();
        }


    }

    @Override
    public void updateUserHeadIcon(File file, final UpdateProfileListener listener) {

        // file must be non-null, since its path is read here before the upload starts.
        Log.e("file", file.getAbsolutePath() + "");
        // The image is sent as a multipart file under the field name face.
        JHHttpFactory.getInstance().postFile("client/v3/member/member/updateface", this, "face", file, new ImpRequestCallBack<BaseResponse<UserFaceBean>>() {
            @Override
            public void onSuccess(@NonNull String url, @NonNull BaseResponse<UserFaceBean> response) {
                // The listener receives the new face URL from the returned UserFaceBean together
                // with the server message.
                listener.updateHeadIconMessage(response.getData().getFace(), response.getMessage());

            }

            @Override
            public void onFailure(@NonNull String url, @NonNull Exception t) {
                t.printStackTrace();
                // A null URL tells the listener the upload failed, with the exception message in
                // place of the server's.
                listener.updateHeadIconMessage(null, t.getMessage());
            }
        });
    }
}
