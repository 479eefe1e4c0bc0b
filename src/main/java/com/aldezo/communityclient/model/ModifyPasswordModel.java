/*
 * Changes the password by posting the old password and the new one twice, then keeps the token the
 * server returns. The body is built with fastjson's JSONObject rather than org.json.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.aldezo.communityclient.contract.ModifyPasswordContract;
import com.aldezo.communityclient.interfaces.ModifyPasswordListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.UserBean;
import com.orhanobut.hawk.Hawk;

public class ModifyPasswordModel implements ModifyPasswordContract.ModifyPasswordModel {
    @Override
    public void modifyPassword(String old_pwd, String new_pwd, String comfirm_pwd, final ModifyPasswordListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The keys differ from the parameter names: old_passwd, new_passwd and new_passwd2
            // carry the three arguments in order.
            jsonObject.put("old_passwd", old_pwd);
            jsonObject.put("new_passwd", new_pwd);
            jsonObject.put("new_passwd2", comfirm_pwd);
            JHHttpFactory.getInstance().post("client/v3/member/member/updatepasswd", this, jsonObject.toString(), new ImpRequestCallBack<BaseResponse<UserBean>>() {
                @Override
                public void onSuccess(@NonNull String callFlag, @NonNull BaseResponse<UserBean> response) {
                    // The returned token replaces the stored user_token before the listener hears
                    // of success, so code run from onSuccess already reads the new value from
                    // Hawk.
                    Hawk.put("user_token", response.getData().getToken());
                    listener.onSuccess(response.getMessage());
                }

                @Override
                public void onFailure(@NonNull String callFlag, @NonNull Exception e) {
                    listener.onFailure(e.getMessage());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
