/*
 * Implements JHHttp on OkGo as a process-wide singleton. init must run first: it configures OkGo's
 * shared client and headers and keeps the Context needed to read the push registration ID. Every
 * post variant targets the single Api.BASE_API_URL endpoint, sends the same form fields and picks
 * the server action through the API field. The text variants parse the body with the caller's
 * onConvert and route any exception to onFailure, while postBitmap hands back the decoded image.
 */
package com.aldezo.communityclient.net;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Global;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * OkGo的具体实现类
 */
public final class ImpJHHttp implements JHHttp {

    /**
     * Set by init and later used to read the push registration ID; it is null until init runs.
     */
    private Context mContext;
    /**
     * Cached push registration ID; an empty value is fetched again on the next request.
     */
    private String registrationID;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class InstanceHolder {
        private static ImpJHHttp instance = new ImpJHHttp();
    }

    private ImpJHHttp() {

    }

    public static ImpJHHttp getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        // getApplicationContext() is cast to Application for OkGo's init. NO_CACHE sends every
        // request to the server, and the retry count lets OkGo repeat a failed call up to three
        // times.
        OkGo.getInstance().init((Application) mContext.getApplicationContext())
                .setOkHttpClient(getClient())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3)
                .addCommonHeaders(getCommonHeaders());
    }

    private OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("JHHttp");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        // All three timeouts are 60000 ms, that is 60 seconds, so a stalled call can hold its
        // callback for a minute before onError.
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        // Cookies live only in memory, so any session cookie is lost when the process ends.
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        return builder.build();
    }

    @NonNull
    private HttpHeaders getCommonHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // Every request carries this fixed User-Agent string.
        headers.put("User-Agent", "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq");
        return headers;
    }

    private String getRegistrationID() {
        // TextUtils.isEmpty covers both null and empty, so an empty result is not kept and is
        // asked for again on the next call.
        if (TextUtils.isEmpty(registrationID)) {
            registrationID = JPushInterface.getRegistrationID(mContext);
        }
        return registrationID;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void post(@NonNull String requestFlag, @Nullable Object tag, @NonNull String data, final
    @NonNull RequestCallBack callBack) {
        // The API parameter names the server action and data carries the JSON payload. City,
        // location and token are read at call time, the token from Hawk with an empty default, so
        // each request reflects the current global state.
        OkGo.<String>post(Api.BASE_API_URL)
                .tag(tag)
                .params("CLIENT_VAR", "1.0")
                .params("CITY_ID", Global.city_id)
                .params("CLIENT_API", "client")
                .params("TOKEN", Hawk.get("user_token", ""))
                .params("CLIENT_OS", "ANDROID")
                .params("LAT", Global.myLat)
                .params("LNG", Global.myLng)
                .params("API", requestFlag)
                .params("data", data)
                .params("REGISTER_ID", getRegistrationID())
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        callBack.onStart();
                        // Rebuilds the parameters as a readable URL with the token masked; it uses
                        // the cached registrationID field.
                        Log.i("logUrl", Api.BASE_API_URL + "?API=" + requestFlag + "&CLIENT_API=" + "client" + "&REGISTER_ID=" + registrationID + "&LAT=" + Global.myLat +
                                "&LNG=" + Global.myLng + "&CLIENT_OS=" + "ANDROID" + "&CITY_ID=" + Global.city_id + "&TOKEN=" + "***" + "&data=" + data);
                        Log.e("order_api", requestFlag + "");

                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        Log.e("body", response.body());
                        // onConvert can throw a ConvertException for a server error code, an
                        // IllegalArgumentException for a bad generic type, or a Gson parse error.
                        // Any of these, and any exception thrown by the caller's onSuccess, goes
                        // to onFailure, so onFailure may follow a partly run onSuccess.
                        try {
                            Object data = callBack.onConvert(s);
                            callBack.onSuccess(requestFlag, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(requestFlag, e);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network and HTTP errors are wrapped, so the callback gets a non-null
                        // Exception with OkGo's cause inside.
                        callBack.onFailure(requestFlag, new Exception(response.getException()));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after either success or error, so callers can clear
                        // loading state there.
                        callBack.onFinish();
                    }
                });
    }

    @Override
    public void postBitmap(String tag, @Nullable Object cacheKey, @NonNull String data,
                           @NonNull final RequestBitmapCallBack callBack) {
        // Sends the same form fields as post, but the body is decoded into a Bitmap. Here the API
        // name arrives as tag and the OkGo request tag is cacheKey; only success and error are
        // forwarded, with no onStart, onFinish or conversion step.
        OkGo.<Bitmap>post(Api.BASE_API_URL)
                .tag(cacheKey)
                .params("CLIENT_VAR", "1.0")
                .params("CITY_ID", Global.city_id)
                .params("CLIENT_API", "client")
                .params("TOKEN", Hawk.get("user_token", ""))
                .params("CLIENT_OS", "ANDROID")
                .params("LAT", Global.myLat)
                .params("LNG", Global.myLng)
                .params("API", tag)
                .params("data", data)
                .params("REGISTER_ID", getRegistrationID())
                .execute(new BitmapCallback() {

                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        callBack.onSuccess(tag, response.body());
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        super.onError(response);
                        callBack.onFailure(tag, new Exception(response.getException()));
                    }

                });
    }


    @SuppressWarnings("unchecked")
    @Override
    public void postFile(final String requestFlag, @Nullable Object tag, @NonNull String fieldName
            , @NonNull File file, final @NonNull RequestCallBack callBack) {
        // Sends a multipart form holding the common fields plus file under fieldName, with no data
        // parameter. The caller's onStart is not invoked here, and the response goes through
        // onConvert as in post.
        OkGo.<String>post(Api.BASE_API_URL)
                .params("CLIENT_VAR", "1.0")
                .params("CITY_ID", Global.city_id)
                .params("CLIENT_API", "client")
                .params("TOKEN", Hawk.get("user_token", ""))
                .params("CLIENT_OS", "ANDROID")
                .params("LAT", Global.myLat)
                .params("LNG", Global.myLng)
                .params("API", requestFlag)
                .params(fieldName, file)
                .params("REGISTER_ID", getRegistrationID())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        Log.e("body", response.body());
                        // As in post, failures in conversion and in onSuccess both end in
                        // onFailure.
                        try {
                            Object data = callBack.onConvert(s);
                            callBack.onSuccess(requestFlag, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(requestFlag, e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onFailure(requestFlag, new Exception(response.getException()));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callBack.onFinish();
                    }
                });
    }


    @Override
    public void cancelRequest(Object tag) {
    }
}
