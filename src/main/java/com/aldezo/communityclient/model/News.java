/*
 * Built with a position and a text. link is set afterwards, only for a notice that has a page, so
 * getLink() returns null for the placeholder line and a tap handler has to check it.
 */
package com.aldezo.communityclient.model;

/**
 * One notice line of the home page's vertical ticker (VerticalScrollTextView): its position in
 * the list, the text shown and the page a tap opens (absent for the placeholder line).
 */
public class News {

    private int id;
    private String desc;
    private String link;

    public News(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
