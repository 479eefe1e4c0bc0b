/*
 * Requests headline content for a category: it builds a JSON body holding cat_id, posts it to
 * client/headline/index/index and maps the reply onto a ModelDataCallBack. A reply whose error
 * field is "0" counts as success; any other error code, or a transport exception, becomes
 * requestFailure with its message.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.aldezo.communityclient.contract.HeadLineContract;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.HeadLineBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadLineModel implements HeadLineContract.IHeadLineModel {
    @Override
    public void requestData(String catId, final ModelDataCallBack callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // For example, catId "3" gives the body {"cat_id":"3"}.
            jsonObject.put("cat_id",catId);
            String body = jsonObject.toString();
            JHHttpFactory.getInstance().post("client/headline/index/index", this, body, new ImpRequestCallBack<BaseResponse<HeadLineBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<HeadLineBean> bean) {
                    Log.e("http",bean.getMessage());
                    // Calling equals on the literal keeps a null error code from throwing; it
                    // simply takes the failure branch.
                    if ("0".equals(bean.getError())) {
                        callback.requestSuccess(bean);
                    } else {
                        callback.requestFailure(bean.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    callback.requestFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            // Only a JSON build failure reaches this point, and then no request is sent and the
            // callback is not called.
            e.printStackTrace();
        }
    }
}
