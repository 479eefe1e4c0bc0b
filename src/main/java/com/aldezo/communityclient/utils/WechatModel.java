package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.interfaces.JHApiService;
import com.aldezo.communityclient.model.Api;

import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;

/**
 * The WeChat sign-in web API (access token, refresh, user info) of JHApiService, on
 * Api.WECHAT_API. Replies are delivered on the main thread.
 */
public class WechatModel {

    private static JHApiService service;

    public static synchronized JHApiService apiService() {
        if (service == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Api.WECHAT_API)
                    .setClient(new UrlConnectionClient())
                    .build();
            service = restAdapter.create(JHApiService.class);
        }
        return service;
    }
}
