/*
 * Holds the account fields a WeChat bind reply carries; only token, uid and tags are kept, and the
 * getters just read what parsing set.
 */
package com.aldezo.communityclient.pojo;

import java.util.Set;

/**
 * Reply of the WeChat bind calls; client/v3/passport/wxbind carries the token, id and push tags
 * of the account it signed in.
 */
public class WxBindBean {

    private String token;

    public String getToken() {
        return token;
    }

    /** The member's id and push tags (Auth.signIn). */
    private String uid;
    private Set<String> tags;

    public String getUid() {
        return uid;
    }

    public Set<String> getTags() {
        return tags;
    }
}
