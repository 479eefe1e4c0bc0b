/*
 * Read-only picture and route; the reply's list decides how many tiles appear.
 */
package com.aldezo.communityclient.pojo;

/**
 * One of the three nearby tiles of the home page (nearby).
 */
public class HomeNearby {

    private String thumb;
    private String link;

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
