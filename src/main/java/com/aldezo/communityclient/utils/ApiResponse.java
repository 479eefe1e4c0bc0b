package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.model.DataInfos;

/**
 * A reply of the server on the old path (HttpUtil.post): {"error":"0","message":"…","data":{…}}.
 * error is a numeric string, "0" for success; the screens check it themselves.
 */
public class ApiResponse {
    public String error;
    public String message;
    /** Address some replies carry (e.g. a download link). */
    public String url;
    public DataInfos data;
}
