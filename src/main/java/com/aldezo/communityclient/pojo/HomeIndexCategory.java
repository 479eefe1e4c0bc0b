/*
 * Read-only, with no setters: all three values come from the reply, and any of them may be null
 * when its key is missing.
 */
package com.aldezo.communityclient.pojo;

/**
 * One entry of the home category pager (index_cate): label, icon address and route.
 */
public class HomeIndexCategory {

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
