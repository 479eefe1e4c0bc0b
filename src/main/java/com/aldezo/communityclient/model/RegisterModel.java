/*
 * Handles registration against the server: checking whether an image code is needed, fetching that
 * image, sending the SMS code, checking it and creating the account. Each step posts a JSON body
 * through JHHttpFactory and answers through the callback passed in, not through a return value.
 * Both SMS calls post to magic/sendsms and differ only in the img_code they send. SMS checking is
 * inherited from CheckSmsCodeModel. A successful registration signs the user in through Auth and
 * stores the phone number in Hawk.
 */
package com.aldezo.communityclient.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.RegisterContract;
import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.RegisterListener;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.net.RequestBitmapCallBack;
import com.aldezo.communityclient.pojo.SmsBean;
import com.aldezo.communityclient.pojo.UserBean;
import com.aldezo.communityclient.utils.Auth;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends CheckSmsCodeModel implements RegisterContract.RegisterModelCodeModel {
    /**
     * Adds nothing to CheckSmsCodeModel's check; all four arguments pass to it unchanged.
     */
    @Override
    public void checkSms(String phoneNumber, String code, String fmt, CheckSmsListener listener) {
        super.checkSms(phoneNumber, code, fmt, listener);
    }

    /**
     * Sends the typed image code as img_code along with the phone number. On success the callback
     * gets a fixed text from this code, not anything read from the response.
     */
    @Override
    public void sendSmsVerifyCode(String phoneNumber, String verifyCode, final SmsCallback smsCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("img_code", verifyCode);
            JHHttpFactory.getInstance().post("magic/sendsms", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<SmsBean>>() {
                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<SmsBean> response) {
                    smsCallback.hasSendSmsComplete("发送成功");
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    smsCallback.hasSendSmsError(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * verifyCode travels under the key pmid, next to mobile and passwd.
     */
    @Override
    public void register(String phoneNumber, String password, String verifyCode, final RegisterListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("passwd", password);
            jsonObject.put("pmid", verifyCode);
            JHHttpFactory.getInstance().post("client/v3/passport/register", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<UserBean>>() {

                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<UserBean> response) {
                    // Stores the token and phone before notifying the listener. A response without
                    // data throws here, and the failure reaches the listener through onFailure.
                    Auth.signIn(response.getData().getToken(), response.getData().getUid(), response.getData().getTags());
                    // The phone number saved here comes from the response, not from the
                    // phoneNumber argument.
                    Hawk.put("user_phone",response.getData().getMobile());
                    listener.registerSuccess();
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    listener.registerFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether an image code is required by posting an empty img_code to the SMS path. Only
     * an sms_code equal to the string 1 yields true; any other value, null included, yields false.
     * For example, "1" gives true and "0" gives false. A request failure goes to setUnknownMessage
     * instead of needGraphVerify.
     */
    @Override
    public void hasNeedGraphVerify(String phoneNumber, final GraphVerifyDialogCallback graphVerifyDialogCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("img_code", "");
            JHHttpFactory.getInstance().post("magic/sendsms", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<SmsBean>>() {

                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<SmsBean> response) {
                    if ("1".equals(response.getData().getSms_code())) {
                        graphVerifyDialogCallback.needGraphVerify(true);
                    } else {
                        graphVerifyDialogCallback.needGraphVerify(false);
                    }
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    graphVerifyDialogCallback.setUnknownMessage(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the image through postBitmap with an empty body and hands the Bitmap to
     * setGraphVerifyImage. The start, finish and failure handlers are empty, so the callback hears
     * only of a successful image.
     */
    @Override
    public void getGraphVerifyCode(final GraphVerifyDialogCallback graphVerifyDialogCallback) {
        JHHttpFactory.getInstance().postBitmap("magic/verify", this, "", new RequestBitmapCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String callFlag, @NonNull Bitmap response) {
                graphVerifyDialogCallback.setGraphVerifyImage(response);
            }

            @Override
            public void onFailure(@NonNull String callFlag, @NonNull Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
