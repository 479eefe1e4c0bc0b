// Replacement of okgo: callback whose body is the answer's text.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing body gives "" here, while okgo gives null.
        return body == null ? "" : body.string();
    }
}
