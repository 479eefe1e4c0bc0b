/*
 * Sends a password reset request for a mobile number and, on success, signs the user in with the
 * data the response returns. retrieve builds a JSON body and posts it through the shared HTTP
 * factory. The outcome goes to the given listener. On success the session is stored through Auth
 * before the listener is notified, so the listener sees the user already signed in.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.ForgetPasswordContract;
import com.aldezo.communityclient.interfaces.RetrievePasswordListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.UserBean;
import com.aldezo.communityclient.utils.Auth;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordModel implements ForgetPasswordContract.ForgetPasswordModel {
    @Override
    public void retrieve(String mobile, String passWord, final RetrievePasswordListener listener) {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", mobile);
            object.put("passwd", passWord);
            JHHttpFactory.getInstance().post("client/v3/passport/forgot",
                    ForgetPasswordModel.this,
                    object.toString(),
                    new ImpRequestCallBack<BaseResponse<UserBean>>() {
                        @Override
                        public void onSuccess(@NonNull String message,
                                              @NonNull BaseResponse<UserBean> result) {
                            // This reads getData() three times and needs it to be non-null.
                            // Sign-in happens before the listener call.
                            Auth.signIn(result.getData().getToken(), result.getData().getUid(), result.getData().getTags());
                            listener.onRetrieveSuccess(result.getMessage());
                        }

                        @Override
                        public void onFailure(@NonNull String code, @NonNull Exception exception) {
                            // Only the exception message is forwarded to the listener; the code
                            // argument is not used.
                            listener.onRetrieveFailure(exception.getMessage());
                        }
                    });
        } catch (JSONException error) {
            // If building the JSON fails, the error is only printed, and the listener gets no
            // callback at all.
            error.printStackTrace();
        }
    }
}
