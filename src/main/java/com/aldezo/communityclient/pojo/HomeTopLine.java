/*
 * Read-only, with no setters: values come only from the reply, and a missing key leaves its field
 * null, link included.
 */
package com.aldezo.communityclient.pojo;

/**
 * One headline of the home ticker (top_line): title, short text, picture and route.
 */
public class HomeTopLine {

    private String title;
    private String desc;
    private String thumb;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
