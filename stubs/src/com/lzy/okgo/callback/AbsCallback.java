// Replacement of okgo: base of request callbacks; convertResponse runs on a worker thread, the on* methods on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    /** Before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** A 2xx answer, converted. */
    public abstract void onSuccess(Response<T> response);

    /** No answer, a non-2xx answer, or a failed conversion; response.getException() tells which. */
    public void onError(Response<T> response) {
    }

    /** Last, after onSuccess or onError. */
    public void onFinish() {
    }

    /** Turns the raw 2xx answer into T; a throw makes the request end in onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
