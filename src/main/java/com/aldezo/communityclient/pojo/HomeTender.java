/*
 * Read-only. Because link can be missing, a tap handler has to check it before routing.
 */
package com.aldezo.communityclient.pojo;

/**
 * The single promotion picture of the home page (tender) and the route it opens; link may be
 * absent.
 */
public class HomeTender {

    private String thumb;
    private String link;

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
