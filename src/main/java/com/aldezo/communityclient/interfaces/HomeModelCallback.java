/*
 * Extends ModelDataCallBack with an extra hook that receives a typed response for the home model.
 */
package com.aldezo.communityclient.interfaces;

import com.aldezo.communityclient.net.BaseResponse;

public interface HomeModelCallback<T> extends ModelDataCallBack<T> {
    void obtainHomeModel(BaseResponse<T> data);
}
