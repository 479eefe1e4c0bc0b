/*
 * Keeps only the icon address from the reply; other reply fields are dropped when parsed.
 */
package com.aldezo.communityclient.pojo;

/**
 * Reply of client/v3/member/member/updateface: the address of the new head icon.
 */
public class UserFaceBean {

    private String face;

    public String getFace() {
        return face;
    }
}
