package com.aldezo.communityclient.pojo;

/**
 * Reply of sign-in, register, password change and password reset: the account's new token and
 * its phone number.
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
}
