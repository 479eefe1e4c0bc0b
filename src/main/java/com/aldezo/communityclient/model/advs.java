/*
 * Ad entry with integer adv_id and item_id and string thumb, link and title.
 */
package com.aldezo.communityclient.model;

public class advs {
    public String thumb;
    public int adv_id;
    public String link;
    public int item_id;
    public String title;
}
