/*
 * Holds a WeChat login reply and, unlike the other reply beans, has setters and is Serializable so
 * it can travel between screens as an intent extra. The setters let the WeChat ids and profile be
 * filled in after parsing. uid and tags have getters only, so a copy built by hand rather than
 * parsed leaves them null.
 */
package com.aldezo.communityclient.pojo;

import java.io.Serializable;
import java.util.Set;

/**
 * Reply of client/member/passport/wxlogin. wxtype "wxlogin" carries the token, id and push tags;
 * "wxbind" means the WeChat account has no phone yet, and WXEntryActivity adds the WeChat
 * profile before the bean goes to LoginActivity as an intent extra.
 */
public class WxLoginBean implements Serializable {

    /**
     * Read first: its text value decides which of the other fields hold data.
     */
    private String wxtype;
    private String token;
    /**
     * WeChat ids and profile, filled in for the bind case so the next screen can show and send
     * them.
     */
    private String wx_openid;
    private String wx_unionid;
    private String nickname;
    private String face;

    public String getWxtype() {
        return wxtype;
    }

    public void setWxtype(String wxtype) {
        this.wxtype = wxtype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public String getWx_unionid() {
        return wx_unionid;
    }

    public void setWx_unionid(String wx_unionid) {
        this.wx_unionid = wx_unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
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
