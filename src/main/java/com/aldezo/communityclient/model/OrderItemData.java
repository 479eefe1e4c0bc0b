/*
 * Bean filled with setters while the order lists are built. icon is a resource id and stays 0
 * until set. type is the key that a tap passes on to choose the order list.
 */
package com.aldezo.communityclient.model;

/**
 * One row of the order category lists: label, icon resource and the order type it opens
 * (tuan, youhui, waimai, weidian or staff).
 */
public class OrderItemData {

    private String title;
    private int icon;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
