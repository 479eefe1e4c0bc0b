/*
 * Shop record with id, title, address, logo and timing fields, all strings.
 */
package com.aldezo.communityclient.model;

public class WaiMai {
    public String shop_id;
    public String title;
    public String addr;
    public String logo;
    public String pei_time;
    public String tmpl_type;
    public String dateline;
}
