// Replacement of okhttpfinal: form/multipart POST and file download over okhttp3, answers delivered on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpRequest {
    /**
     * Timeouts are fixed here, whereas okhttpfinal takes its timeout from the configuration passed
     * at its init.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static Handler mainHandler;

    private HttpRequest() {
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void onMain(Runnable r) {
        main().post(r);
    }

    /**
     * Sends params as a POST (url-encoded form, or multipart when it holds files). callback may be null.
     * The call is tagged with the params' HttpCycleContext key, for {@link #cancel(String)}.
     */
    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        if (params == null) {
            params = new RequestParams();
        }
        Request.Builder builder = new Request.Builder().url(url).post(params.toRequestBody());
        HttpCycleContext owner = params.getHttpCycleContext();
        String key = owner == null ? null : owner.getHttpTaskKey();
        if (key != null) {
            builder.tag(key);
        }
        if (callback != null) {
            callback.onStart();
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    fail(callback, BaseHttpRequestCallback.ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callback, response.code(), response.message());
                        return;
                    }
                    if (callback != null) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only the raw text reaches onSuccess; okhttpfinal's
                                    // BaseHttpRequestCallback is generic and can hand over the
                                    // body already parsed into a JSON type.
                                    callback.onSuccess(body);
                                } finally {
                                    callback.onFinish();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final BaseHttpRequestCallback callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFailure(code, msg);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /** Cancels the waiting and running requests tagged with taskKey; their callbacks are not called. */
    public static void cancel(String taskKey) {
        if (taskKey == null) {
            return;
        }
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (taskKey.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (taskKey.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** GETs url into target (parent folders made), reporting progress; on any failure the partial file is deleted. */
    public static void download(String url, final File target, final FileDownloadCallback callback) {
        if (callback != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                target.delete();
                if (callback != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    long start = System.currentTimeMillis();
                    byte[] buf = new byte[8192];
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress(callback, percent, done, start);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    if (lastPercent != 100) {
                        progress(callback, 100, done, start);
                    }
                    if (callback != null) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDone();
                            }
                        });
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void progress(final FileDownloadCallback callback, final int percent, long done, long start) {
        if (callback == null) {
            return;
        }
        long ms = Math.max(1, System.currentTimeMillis() - start);
        final long speed = done * 1000 / ms;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(percent, speed);
            }
        });
    }
}
