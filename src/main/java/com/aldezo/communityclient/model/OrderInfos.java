/*
 * Groups a list of Order with title, shop_id and cate_id.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class OrderInfos {

    public List<Order> orderList;
    public String title;
    public String shop_id;

    public int cate_id;
}
