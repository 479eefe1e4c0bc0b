/*
 * Read-only picture-and-route pair; the number of tiles comes from the reply's list, not from this
 * class.
 */
package com.aldezo.communityclient.pojo;

/**
 * One of the four featured tiles of the home page (the reply's fileds list).
 */
public class HomeChoiceGroup {

    private String thumb;
    private String link;

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
