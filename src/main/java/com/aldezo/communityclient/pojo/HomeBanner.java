/*
 * Read-only pair filled from the reply; either field is null when its key is missing.
 */
package com.aldezo.communityclient.pojo;

/**
 * One banner of the v3 home reply (banners): picture address and the route it opens.
 */
public class HomeBanner {

    private String thumb;
    private String link;

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
