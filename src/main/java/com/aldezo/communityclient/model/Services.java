/*
 * Plain holder of fourteen String fields, mixing item fields such as title, link and thumb with
 * cate_ fields; no logic or defaults.
 */
package com.aldezo.communityclient.model;

public class Services {

    public String cid;
    public String title;
    public String thumb;
    public String link;
    public String activity;

    public String adv_id;
    public String item_id;
    public String color;


    public String cate_id;
    public String cate_link;
    public String cate_name;
    public String cate_photo;
    public String cate_type;

    public String icon;
}
