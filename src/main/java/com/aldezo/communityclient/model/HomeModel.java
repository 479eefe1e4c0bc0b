/*
 * Loads home-screen data for a location through two POST calls that share one pattern: the
 * coordinates (plus a page number for the shop list) go into a JSON body as strings, a reply is
 * accepted only when its error field equals "0", and results go to a HomeModelCallback.
 * requestData sends the first screen to requestSuccess, while requestHomeBizData sends each page
 * of shop items to obtainHomeModel. Both report server messages and transport exceptions through
 * requestFailure.
 */
package com.aldezo.communityclient.model;

import android.support.annotation.NonNull;

import com.aldezo.communityclient.contract.HomeContract;
import com.aldezo.communityclient.interfaces.HomeModelCallback;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.pojo.HomeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel implements HomeContract.HomeModel {

    @Override
    public void requestData(double lat, double lng, final HomeModelCallback callBack) {
        try {
            JSONObject object = new JSONObject();
            // Coordinates are sent as strings through String.valueOf, so lat 31.2 becomes "31.2"
            // with no rounding.
            object.put("lat", String.valueOf(lat));
            object.put("lng",String.valueOf(lng));
            String body = object.toString();
            JHHttpFactory.getInstance().post("client/v3/index/index", this, body, new ImpRequestCallBack<BaseResponse<HomeBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<HomeBean> bean) {
                    if("0".equals(bean.getError())){
                        callBack.requestSuccess(bean);
                    }else{
                        callBack.requestFailure(bean.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    callBack.requestFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestHomeBizData(double lat, double lng, int page, final HomeModelCallback callBack) {
        try {
            JSONObject object = new JSONObject();
            object.put("lat", String.valueOf(lat));
            object.put("lng", String.valueOf(lng));
            // The page number is converted the same way, so page 2 is sent as "page":"2".
            object.put("page",String.valueOf(page));
            String body = object.toString();
            JHHttpFactory.getInstance().post("client/v3/index/shopitems", this, body, new ImpRequestCallBack<BaseResponse<HomeBean>>() {
                @Override
                public void onSuccess(@NonNull String tag, @NonNull BaseResponse<HomeBean> bean) {
                    if ("0".equals(bean.getError())) {
                        // Paged results go to obtainHomeModel instead of requestSuccess, which
                        // lets the callback tell a shop-items page apart from the initial home
                        // data.
                        callBack.obtainHomeModel(bean);
                    } else {
                        callBack.requestFailure(bean.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull String tag, @NonNull Exception e) {
                    callBack.requestFailure(e.getMessage());
                }
            });
        } catch (JSONException e) {
            // A JSON build failure stops here before any request is made, and the callback hears
            // nothing.
            e.printStackTrace();
        }
    }
}
