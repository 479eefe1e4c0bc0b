package com.aldezo.communityclient.pojo;

/**
 * Reply of the WeChat bind calls; client/v3/passport/wxbind carries the token of the account it
 * signed in.
 */
public class WxBindBean {

    private String token;

    public String getToken() {
        return token;
    }
}
