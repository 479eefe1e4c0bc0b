/*
 * Public-field holder used both for PointData.order and for PointData.items. It mixes item and
 * order fields and nests two product lists.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class PointItems {
    public String order_id;
    public String title;
    public String contact;
    public String orderby;
    public String cate_id;
    public String icon;
    public String views;

    public String freight;
    public String cate_title;
    public int sales;
    public float price;
    public String product_id;

    public List<Products> childrens;
    /**
     * A boxed Boolean, so it is null until set, and unboxing it in a condition before then throws.
     */
    public Boolean isSelecFlag;
    public String photo;
    public int number;

    public String total_price;
    public String info;
    public String house;
    public String pay_status;

    public String addr;
    public String dateline;
    public float jifen;
    public String order_status;
    public String pay_code;
    public List<Product> product_list;
    public String sku;
}
