/*
 * Read-only shop row in which every value is a string. avg_score needs parsing before any numeric
 * use, for example "4.5" to 4.5f, and a missing or non-numeric score has to be handled by the
 * caller. juli_label is shown as it is, with no arithmetic.
 */
package com.aldezo.communityclient.pojo;

/**
 * One shop of the paged "guess you love" list (items of client/v3/index/shopitems). avg_score
 * is a number as a string; juli_label is the distance already formatted for display.
 */
public class HomeBiz {

    private String shop_id;
    private String title;
    private String logo;
    private String addr;
    private String avg_amount;
    private String avg_score;
    private String juli_label;

    public String getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddr() {
        return addr;
    }

    public String getAvg_amount() {
        return avg_amount;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public String getJuli_label() {
        return juli_label;
    }
}
