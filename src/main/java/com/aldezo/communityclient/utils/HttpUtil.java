/*
 * Turns each POST's outcome into a call on the operation: a body Gson can parse goes to the
 * onSuccesOperation overload of its runtime type, and an unparsable body or a transport error goes
 * to onFailureOperation with one of the three codes below. The public methods differ only in the
 * reply class they ask send to parse into.
 */
package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointResponse;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.jpush.android.api.JPushInterface;

/**
 * The old request path: every call is a POST to Api.BASE_API_URL with the call's name in API and
 * the common fields; the reply is parsed and handed to the operation on the main thread, which
 * checks its error itself.
 */
public class HttpUtil {

    /** Server busy: an answer that is neither a success nor a server error. */
    public static final int SERVER_BUSY = 1001;
    /** No network: the server could not be reached. */
    public static final int NO_NETWORK = 1003;
    /** Server error: a 5xx answer, or a body that is no reply. */
    public static final int SERVER_ERROR = 1004;

    /**
     * One Gson serves every call; it is reused rather than built per reply.
     */
    private static final Gson GSON = new Gson();

    public static void post(String api, RequestParams params, HttpOperation operation) {
        send(api, params, operation, ApiResponse.class);
    }

    public static void postPoint(String api, RequestParams params, HttpOperation operation) {
        send(api, params, operation, PointResponse.class);
    }

    public static void postMap(String api, RequestParams params, HttpOperation operation) {
        send(api, params, operation, MapResponse.class);
    }

    /**
     * Parses exactly like post, into ApiResponse.
     */
    public static void postAd(String api, RequestParams params, HttpOperation operation) {
        send(api, params, operation, ApiResponse.class);
    }

    private static void send(final String api, RequestParams params, final HttpOperation operation,
                             final Class<?> replyType) {
        // The common fields are added to the caller's own params object, so that object still
        // carries them after the call.
        params.addFormDataPart("API", api);
        params.addFormDataPart("CLIENT_API", "client");
        params.addFormDataPart("CLIENT_OS", "ANDROID");
        params.addFormDataPart("CLIENT_VAR", "1.0");
        // Hawk.get returns the default when "user_token" is not stored, so a call made before any
        // token is saved sends TOKEN empty.
        params.addFormDataPart("TOKEN", Hawk.get("user_token", ""));
        params.addFormDataPart("CITY_ID", Global.city_id);
        params.addFormDataPart("LAT", String.valueOf(Global.myLat));
        params.addFormDataPart("LNG", String.valueOf(Global.myLng));
        params.addFormDataPart("REGISTER_ID", JPushInterface.getRegistrationID(App.getInstance()));
        HttpRequest.post(Api.BASE_API_URL, params, new BaseHttpRequestCallback() {
            @Override
            public void onSuccess(String body) {
                Object reply;
                try {
                    // Gson throws a RuntimeException on malformed JSON and returns null for an
                    // empty body; both end as reply == null and so as SERVER_ERROR.
                    reply = GSON.fromJson(body, replyType);
                } catch (RuntimeException e) {
                    reply = null;
                }
                if (reply == null) {
                    operation.onFailureOperation(api, "bad reply: " + body, SERVER_ERROR);
                } else if (reply instanceof MapResponse) {
                    operation.onSuccesOperation(api, (MapResponse) reply);
                } else if (reply instanceof PointResponse) {
                    operation.onSuccesOperation(api, (PointResponse) reply);
                } else {
                    operation.onSuccesOperation(api, (ApiResponse) reply);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // ERROR_NETWORK comes from BaseHttpRequestCallback and maps to 1003; any other
                // code of 500 or above maps to 1004 and the rest to 1001, so 503 gives 1004 and
                // 404 gives 1001.
                int code = errorCode == ERROR_NETWORK ? NO_NETWORK
                        : errorCode >= 500 ? SERVER_ERROR : SERVER_BUSY;
                operation.onFailureOperation(api, msg, code);
            }
        });
    }
}
