// Replacement of okgo: base of requests: url, tag, parameters; execute sends it over okhttp3 and calls back on the main thread.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final String method;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    protected final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** Tags the underlying okhttp3 call (null: untagged). */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A text parameter; a null value is not sent. A later value for the same key replaces the earlier. */
    public R params(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    /** A file part (makes the body multipart); a null file is not sent. */
    public R params(String key, File file) {
        if (file != null) {
            fileParams.add(new AbstractMap.SimpleImmutableEntry<String, File>(key, file));
        }
        return (R) this;
    }

    protected RequestBody generateRequestBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : fileParams) {
            File f = e.getValue();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            multipart.addFormDataPart(e.getKey(), f.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
        }
        return multipart.build();
    }

    protected okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        HttpHeaders all = new HttpHeaders();
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> h : all.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        builder.method(method, generateRequestBody());
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /**
     * Sends the request in the background. callback.onStart runs first (at once when called on the main thread),
     * then onSuccess or onError, then onFinish, all on the main thread. A network error is retried
     * OkGo's retry count times before onError.
     */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final OkHttpClient client = okGo.getOkHttpClient();
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final RuntimeException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        final Request<T, R> self = this;
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart(self);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            okGo.getDelivery().post(start);
        }
        client.newCall(request).enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException that is not a cancel is retried here. OkGo itself retries only a
                // SocketTimeoutException.
                if (!call.isCanceled() && retries < okGo.getRetryCount()) {
                    retries++;
                    client.newCall(request).enqueue(this);
                    return;
                }
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Every non-2xx status becomes an error here. OkGo itself reports only 404 and
                    // 5xx that way and passes other codes to convertResponse.
                    if (!raw.isSuccessful()) {
                        result = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                    } else {
                        result = Response.success(callback.convertResponse(raw), raw);
                    }
                } catch (Throwable t) {
                    result = Response.error(t, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
