/*
 * Retrofit 1 declaration of three OAuth-style calls: exchanging a code for an access token,
 * refreshing that token, and fetching user info. Each method returns void and delivers its result
 * asynchronously through the trailing retrofit.Callback, parsed into WechatRepo. The paths are
 * relative and are resolved against the endpoint of whatever RestAdapter creates the service.
 */
package com.aldezo.communityclient.interfaces;

import com.aldezo.communityclient.model.WechatRepo;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface JHApiService {

    @FormUrlEncoded
    @POST("/oauth2/access_token")
    void requestAccessWechat(@Field("appid")String appId,
                             @Field("secret")String secret,
                             @Field("code")String code,
                             @Field("grant_type")String grantType,
                             retrofit.Callback<WechatRepo> callback);

    /**
     * Plain GET with query parameters; grant_type comes from the caller and is not fixed here.
     */
    @GET("/oauth2/refresh_token")
    void requestRefresWechat(@Query("appid") String appId,
                             @Query("grant_type") String grantType,
                             @Query("refresh_token") String refreshToken,
                             retrofit.Callback<WechatRepo> callback);

    /**
     * The same WechatRepo type also receives the user-info reply, so it must hold the fields of
     * all three responses.
     */
    @GET("/userinfo")
    void requestUserInfo(@Query("access_token")String access,
                       @Query("openid")String openId,
                       retrofit.Callback<WechatRepo> callback);

}
