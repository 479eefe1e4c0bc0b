package com.aldezo.communityclient.model;

/**
 * Banner entry with integer adv_id and string thumb, title and link.
 */
public class banners {
    public int adv_id;
    public String thumb;
    public String title;
    public String link;
}
