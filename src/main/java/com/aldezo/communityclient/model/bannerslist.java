package com.aldezo.communityclient.model;

/**
 * Banner record whose id, title, photo and url are all strings.
 */
public class bannerslist {
    public String banner_id;
    public String title;
    public String photo;
    public String url;
}
