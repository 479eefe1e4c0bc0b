/*
 * Holds the account fields that sign-in style replies share, with the token for later requests.
 * The getters only read what parsing set; there are no setters.
 */
package com.aldezo.communityclient.pojo;

import java.util.Set;

/**
 * Reply of sign-in, register, password change and password reset: the account's new token and
 * its phone number, id and push tags.
 */
public class UserBean {

    private String token;
    private String mobile;

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    /** The member's id and push tags (Auth.signIn). */
    private String uid;
    /**
     * A Set, so a tag repeated in the reply is kept once.
     */
    private Set<String> tags;

    public String getUid() {
        return uid;
    }

    public Set<String> getTags() {
        return tags;
    }
}
