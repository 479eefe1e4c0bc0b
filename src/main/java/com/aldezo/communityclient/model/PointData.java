/*
 * Holds one PointItems order, a list of PointItems, nav_list and banner_list, plus order_id,
 * amount and trade_no Strings.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class PointData {
    public String order_id;
    public String amount;
    public String trade_no;

    public List<Services> nav_list;
    public Detail detail;

    public PointItems order;
    public List<PointItems> items;

    public List<banners> banner_list;


}
