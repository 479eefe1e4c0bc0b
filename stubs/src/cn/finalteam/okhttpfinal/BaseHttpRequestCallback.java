// Replacement of okhttpfinal: callback of HttpRequest.post; every method runs on the Android main thread.
package cn.finalteam.okhttpfinal;

public class BaseHttpRequestCallback {
    /** errorCode of onFailure when no HTTP answer came (no connection, timeout, broken stream). */
    public static final int ERROR_NETWORK = -1;

    /** Called before the request is sent. */
    public void onStart() {
    }

    /** The body of a 2xx answer, as text. */
    public void onSuccess(String body) {
    }

    /** errorCode: the HTTP status of a non-2xx answer, or ERROR_NETWORK; msg: the reason. */
    public void onFailure(int errorCode, String msg) {
    }

    /** Called last, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
