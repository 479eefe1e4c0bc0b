/*
 * Flat holder of product data with public fields and no logic. It nests itself through child and
 * carries specs as SpecialInfos, so lists can form a tree of any depth.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class Products {
    public String product_id;
    public String icon;
    public String product_price;

    public String product_photo;
    public String photo;
    public int cate_id;

    public String title;
    public int parent_id;
    public int orderby;
    public int orders;
    public String intro;

    public String product_name;
    /**
     * price and package_price are floats, while product_price is a String; nothing links the two
     * kinds of price field.
     */
    public float price;
    public float package_price;

    public String business_id;

    public String order_id;
    public String product_number;
    public String amount;

    public String dateline;
    public String sale_count;
    public String closed;
    public String area_id;
    public String city_id;

    public String type;
    public String is_spec;
    public String shop_id;
    public String sales;
    public String pid;

    public String spec;
    public String sale_sku;
    public String sale_type;
    public String business_name;

    public String unit;
    public String spec_id;

    public String info;
    public String start;
    public List<SpecialInfos> specs;
    public List<Products> child;


}
