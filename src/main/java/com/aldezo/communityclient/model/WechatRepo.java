/*
 * Reply fields kept as strings: access and refresh tokens, openid, unionid, nickname, headimgurl,
 * message and error codes, plus nested WechatData.
 */
package com.aldezo.communityclient.model;

public class WechatRepo {

    public String access_token;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public String nickname;
    public String headimgurl;
    public String message;
    public String error;
    public String errcode;
    public String errmsg;
    public WechatData data;

}
