/*
 * Every field is set one by one by the sender and none is checked. type starts at 0, the
 * bind-WeChat value, so an event whose sender never calls setType is read as a bind. The profile
 * strings stay null until they are set.
 */
package com.aldezo.communityclient.model;

/**
 * Event posted on the EventBus by WXEntryActivity after a WeChat authorization. type 0 means
 * "bind WeChat" and carries the WeChat profile (openid, unionid, head image, nickname).
 */
public class EventModel {

    /**
     * Decides how subscribers read the remaining fields.
     */
    private int type;
    private String msg;
    private String openid;
    private String unionid;
    private String headimgurl;
    private String nickname;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
