/*
 * Event whose message is fixed at construction, while type stays null until setType is called.
 */
package com.aldezo.communityclient.model;

public class RefreshEvent {
    private String mMsg;
    private String type;

    public RefreshEvent(String msg){
        mMsg =msg;
    }

    public String getmMsg() {
        return mMsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
