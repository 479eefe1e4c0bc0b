/*
 * Read-only. shop_id stays a string, so compare it with equals and not as a number; any field may
 * be null.
 */
package com.aldezo.communityclient.pojo;

/**
 * One shop of the home page's horizontal chosen-merchant row (merchants): shop id, name and
 * logo address.
 */
public class HomeChoiceBiz {

    private String shop_id;
    private String title;
    private String logo;

    public String getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }
}
