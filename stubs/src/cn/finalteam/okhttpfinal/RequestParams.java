// Replacement of okhttpfinal: the form fields and file parts of one POST, readable back by the code that sends it.
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final HttpCycleContext httpCycleContext;
    private final LinkedHashMap<String, String> formParams = new LinkedHashMap<String, String>();
    private final List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>();

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    /** Sets a text field; a later call with the same name replaces the value. A null value is sent as "". */
    public void addFormDataPart(String name, String value) {
        formParams.put(name, value == null ? "" : value);
    }

    public void addFormDataPart(String name, int value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, long value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, double value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, boolean value) {
        addFormDataPart(name, String.valueOf(value));
    }

    /** Adds a file part; several parts may share one name. A null file, or one that does not exist, is skipped. */
    public void addFormDataPart(String name, File file) {
        if (file != null && file.isFile()) {
            files.add(new AbstractMap.SimpleImmutableEntry<String, File>(name, file));
        }
    }

    /** The text fields, in the order they were first added (live view, read-only). */
    public Map<String, String> getFormParams() {
        return Collections.unmodifiableMap(formParams);
    }

    /** The file parts (name, file), in the order added (read-only). */
    public List<Map.Entry<String, File>> getFiles() {
        return Collections.unmodifiableList(files);
    }

    public HttpCycleContext getHttpCycleContext() {
        return httpCycleContext;
    }

    /** Url-encoded form without files, multipart/form-data with them. */
    RequestBody toRequestBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : formParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : formParams.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files) {
            File f = e.getValue();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mediaType, f));
        }
        return multipart.build();
    }

    @Override
    public String toString() {
        return "RequestParams" + formParams + (files.isEmpty() ? "" : " files" + files);
    }
}
