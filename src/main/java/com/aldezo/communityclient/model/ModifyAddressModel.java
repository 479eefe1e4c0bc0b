/*
 * Sends address changes to the server. Each method builds a JSON body from its arguments, posts it
 * through the shared JHHttpFactory instance and reports the outcome to the listener it was given.
 * Update and create send the same fields, except that only update carries addr_id. Both report
 * through one ModifyAddressListener, so the listener cannot tell which call finished. Delete sends
 * only addr_id and reports through a DeleteAddressListener. Results arrive later through the
 * callbacks, not as return values.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.ModifyAddressContract;
import com.aldezo.communityclient.interfaces.DeleteAddressListener;
import com.aldezo.communityclient.interfaces.ModifyAddressListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressModel implements ModifyAddressContract.ModifyAddressModel{
    /**
     * Posts to client/member/addr/update, sending the code argument under the key type. On success
     * the server's message goes to modifySuccess; on failure the exception's message goes to
     * modifyFailure.
     */
    @Override
    public void modifyAddress(String addr_id, String lat, String lng, String is_default, String contact, String mobile, String addr, String house, String code, final ModifyAddressListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addr_id", addr_id);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("is_default", is_default);
            jsonObject.put("contact", contact);
            jsonObject.put("mobile", mobile);
            jsonObject.put("addr", addr);
            jsonObject.put("house", house);
            jsonObject.put("type", code);
            JHHttpFactory.getInstance().post("client/member/addr/update", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<String>>() {

                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<String> response) {
                    listener.modifySuccess(response.getMessage());
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    listener.modifyFailure(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Anything thrown before the post is only printed, so in that case neither listener
            // method runs.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as modifyAddress without addr_id and posts it to the create path. The
     * response is typed with Data, but only its message is read, so no new address id reaches the
     * caller.
     */
    @Override
    public void createAddress(String lat, String lng, String is_default, String contact, String mobile, String addr, String house, String code, final ModifyAddressListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("is_default", is_default);
            jsonObject.put("contact", contact);
            jsonObject.put("mobile", mobile);
            jsonObject.put("addr", addr);
            jsonObject.put("house", house);
            jsonObject.put("type", code);
            JHHttpFactory.getInstance().post("client/member/addr/create", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<Data>>() {

                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<Data> response) {
                    listener.modifySuccess(response.getMessage());
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    listener.modifyFailure(e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only addr_id to the delete path. If addr_id is null, org.json's put removes the key,
     * so the body goes out without it.
     */
    @Override
    public void deleteAddress(String addr_id, final DeleteAddressListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addr_id", addr_id);
            JHHttpFactory.getInstance().post("client/member/addr/delete", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<String>>() {

                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<String> response) {
                    listener.onDeleteSuccess(response.getMessage());
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    listener.onDeleteFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
