/*
 * Handles SMS verification over JHHttpFactory: checking a received code, fetching a picture
 * verification image, sending an SMS with a picture code, and checking whether a picture code is
 * needed at all. The check and the real send post to the same send endpoint. The check sends an
 * empty img_code and reads sms_code from the reply to decide through GraphVerifyDialogCallback
 * whether the image step applies. getGraphVerifyCode then supplies that image, and
 * sendSmsVerifyCode carries the typed code.
 */
package com.aldezo.communityclient.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.interfaces.CheckSmsListener;
import com.aldezo.communityclient.interfaces.GraphVerifyDialogCallback;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.net.RequestBitmapCallBack;
import com.aldezo.communityclient.pojo.SmsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSmsCodeModel implements CheckSmsCodeContract.CheckSmsCodeModel {

    /**
     * 校验手机号收到的验证码
     */
    @Override
    public void checkSms(String phone, String code, String type, final CheckSmsListener listener) {
        // If building the body throws a JSONException, it is only printed, and the listener gets
        // neither success nor failure.
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", phone);
            object.put("sms_code", code);
            object.put("type", type);
            JHHttpFactory.getInstance().post("magic/checksms", this, object.toString(), new ImpRequestCallBack<BaseResponse<String>>() {
                @Override
                public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<String> data) {
                    // The String payload is ignored; reaching onSuccess is itself the passed
                    // check.
                    listener.onCheckSmsSuccess();
                }

                @Override
                public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                    listener.onCheckSmsFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取短信验证码图片
     *
     * @param callback
     */
    @Override
    public void getGraphVerifyCode(final GraphVerifyDialogCallback callback) {
        // The body is empty, and the reply is given back as a decoded Bitmap rather than parsed as
        // JSON.
        JHHttpFactory.getInstance().postBitmap("magic/verify", this, "", new RequestBitmapCallBack() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String requestName, @NonNull Bitmap data) {
                callback.setGraphVerifyImage(data);
            }

            // Failures are dropped here, so the callback receives neither an image nor a message.
            @Override
            public void onFailure(@NonNull String requestName, @NonNull Exception e) {

            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param phone    手机号
     * @param code     填入的人工填写的验证码
     * @param callback 返回信息
     */
    @Override
    public void sendSmsVerifyCode(String phone, String code, final SmsCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", phone);
            object.put("img_code", code);

            JHHttpFactory.getInstance().post("magic/sendsms", this, object.toString(), new ImpRequestCallBack<BaseResponse<SmsBean>>() {
                @Override
                public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<SmsBean> data) {
                    // Reports a fixed success text and does not use the SmsBean payload.
                    callback.hasSendSmsComplete("发送成功");
                }

                @Override
                public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                    callback.hasSendSmsError(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void hasNeedGraphVerify(String phone, final GraphVerifyDialogCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", phone);
            // The empty img_code is what makes this request the check rather than the real send.
            object.put("img_code", "");

            JHHttpFactory.getInstance().post("magic/sendsms", this, object.toString(), new ImpRequestCallBack<BaseResponse<SmsBean>>() {
                @Override
                public void onSuccess(@NonNull String requestName, @NonNull BaseResponse<SmsBean> data) {
                    // Example: a reply whose sms_code is "1" gives needGraphVerify(true), and any
                    // other value, including null, gives false. Putting the literal first handles
                    // a null sms_code, but data.getData() itself must be non-null.
                    if ("1".equals(data.getData().getSms_code())) {
                        callback.needGraphVerify(true);
                    } else {
                        callback.needGraphVerify(false);
                    }
                }

                @Override
                public void onFailure(@NonNull String requestName, @NonNull Exception e) {
                    // Unlike the other requests here, failures go to setUnknownMessage rather than
                    // to a failure method.
                    e.printStackTrace();
                    callback.setUnknownMessage(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
