/*
 * Serializable holder for one child group-buy item listed inside a Detail, with every field kept
 * as text.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

/**
 * 详情中子项团购商品列表模型类
 */
public class DetialChildrens implements Serializable {
    public String tuan_id;
    public String title;
    public String photo;
    public String price;
    public String market_price;
    public String sales;
    public String orders;
    public String shop_id;
    public String virtual_sales;
}
