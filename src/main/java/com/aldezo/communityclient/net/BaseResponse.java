/*
 * T is the type of data. When the reply is read with the raw BaseResponse.class, as in
 * unlessRefused, only error and message are used.
 */
package com.aldezo.communityclient.net;

/**
 * A reply of the backend as Gson reads it: {"error":"0","message":"...","data":{...}}. error is a
 * numeric string, "0" for success.
 */
public class BaseResponse<T> {

    private String error;
    private String message;
    private T data;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
