// Replacement of okgo: okhttp3 interceptor that logs requests and answers to a java.util.logging Logger.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        /** Nothing. */
        NONE,
        /** Method, url, status, time. */
        BASIC,
        /** BASIC and the headers. */
        HEADERS,
        /** HEADERS and the text bodies. */
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    /** The java.util.logging level the lines are logged at. */
    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level == null ? java.util.logging.Level.INFO : level;
    }

    private void log(String line) {
        logger.log(colorLevel, line);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = printLevel;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody requestBody = request.body();
        if (level.compareTo(Level.HEADERS) >= 0) {
            sb.append('\n').append(request.headers());
            if (requestBody != null && requestBody.contentType() != null) {
                sb.append("Content-Type: ").append(requestBody.contentType()).append('\n');
            }
        }
        if (level == Level.BODY && requestBody != null) {
            if (isText(requestBody.contentType()) && requestBody.contentLength() <= MAX_BODY) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                sb.append('\n').append(buffer.readString(charset(requestBody.contentType())));
            } else {
                sb.append("\n(body: ").append(requestBody.contentLength()).append(" bytes)");
            }
        }
        log(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            sb.append('\n').append(response.headers());
        }
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null) {
            if (isText(body.contentType())) {
                // This peeks at no more than 64 KiB and leaves the response untouched, while okgo
                // reads the whole body into memory and rebuilds the response.
                sb.append('\n').append(response.peekBody(MAX_BODY).string());
            } else {
                sb.append("\n(body: ").append(body.contentLength()).append(" bytes)");
            }
        }
        log(sb.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String t = type.type() + "/" + type.subtype();
        return type.type().equals("text") || t.contains("json") || t.contains("xml") || t.contains("html")
                || t.contains("x-www-form-urlencoded") || t.contains("javascript");
    }

    private static Charset charset(MediaType type) {
        Charset c = type == null ? null : type.charset(UTF8);
        return c == null ? UTF8 : c;
    }
}
