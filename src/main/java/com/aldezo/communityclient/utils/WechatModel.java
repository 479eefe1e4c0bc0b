/*
 * Lazily builds one Retrofit JHApiService for the WeChat web API and hands the same instance to
 * every caller. The method is synchronized so two first calls cannot build two services.
 */
package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.interfaces.JHApiService;
import com.aldezo.communityclient.model.Api;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;

/**
 * The WeChat sign-in web API (access token, refresh, user info) of JHApiService, on
 * Api.WECHAT_API (read at each call). Replies are delivered on the main thread.
 */
public class WechatModel {

    private static JHApiService service;

    public static synchronized JHApiService apiService() {
        if (service == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(new Endpoint() {
                        @Override
                        public String getUrl() {
                            return Api.WECHAT_API;
                        }

                        @Override
                        public String getName() {
                            return "wechat";
                        }
                    })
                    .setClient(new UrlConnectionClient())
                    .build();
            service = restAdapter.create(JHApiService.class);
        }
        return service;
    }
}
