package com.aldezo.communityclient.model;

/**
 * Member entry: face and nickname strings with an integer uid.
 */
public class members {
    public String face;
    public String nickname;
    public int uid;
}
