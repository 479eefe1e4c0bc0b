/*
 * Read-only, with no setters; the values come only from the reply. thumb has to be joined to the
 * image base address before loading, and any field may be null.
 */
package com.aldezo.communityclient.model;

/**
 * One extra entry of the old Mine page (extend of client/member/info): label, icon path
 * (relative to Api.IMAGE_ADDRESS) and the page it opens.
 */
public class minefragmentItemmodel {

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
