/*
 * Carries a message and a JSONObject. getInfo returns the same orderInfo object, not a copy, and
 * msg has package visibility.
 */
package com.aldezo.communityclient.model;

import org.json.JSONObject;

public class PushEvent {

    String msg;
    public JSONObject orderInfo;
    public PushEvent(String msg, JSONObject info) {
        this.msg = msg;
        this.orderInfo = info;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getInfo() {
        return orderInfo;
    }

}
