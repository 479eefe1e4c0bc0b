/*
 * Same shape as HomeIndexCategory (label, icon address and route), kept as its own read-only type
 * for the lifes list.
 */
package com.aldezo.communityclient.pojo;

/**
 * One entry of the home page's horizontal message-category row (lifes).
 */
public class HomeLifes {

    private String title;
    private String thumb;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
