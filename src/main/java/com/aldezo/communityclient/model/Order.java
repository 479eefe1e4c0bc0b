/*
 * Serializable holder of order data with public fields only and no logic. It nests lists of
 * Photos, Product, Coupon and Voices, plus single Staff, Details, WaiMai and Shop objects.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    public String title;
    public String from;
    public String from_name;
    public String order_from;
    public String intro;
    public int shop_id;
    public String pay_code;

    public String mobile;
    public String order_id;
    public String uid;
    public String contact;

    public String house;
    public String addr;
    /**
     * package_price and price are floats, while money, amount and total_price are Strings, so
     * money values arrive in mixed forms.
     */
    public float package_price;

    public String money;
    public float price;

    public String trade_no;
    public String coupon;
    public String lat;

    public String amount;
    public String lng;

    public String total_price;
    public String orderby;

    public String day;
    public int sale_count;
    public int sale_type;

    public String staff_id;
    public List<Photos> photos;
    public int product_id;

    public String order_youhui;
    /**
     * The numeric order_status sits beside ready-made label, warning and tips Strings; the label
     * is not derived from the number here.
     */
    public int order_status;
    public String order_status_label;
    public String pei_type;

    public List<Voices> voice;
    public String order_status_warning;
    public String order_status_tips;
    public int sale_sku;

    public String shop_title;
    public String shop_logo;
    public int online_pay;
    public int sales;

    public String photo;
    public String dateline;
    public String sendtime;
    public String pay_time;

    public String jifen;
    public String closed;
    public String hongbao;

    public String hongbao_id;

    /**
     * totalprice is a float field separate from the String total_price above; nothing links the
     * two.
     */
    public float totalprice;

    /**
     * Times such as jd_time, pay_time and dateline are kept as raw Strings; nothing here parses
     * them.
     */
    public String jd_time;
    public String pwc_time;
    public String wc_time;
    public String pcancel_time;
    public int number;

    public String cate_title;

    public String o_lat;
    public String o_lng;

    public int pay_status;
    public String danbao_amount;

    public String jiesuan_amount;

    public List<Coupon> quan;
    public Staff staff;
    public Details detail;
    public WaiMai waimai;

    public String jiesuan_price;

    public String clientip;
    public String comment_status;
    public String first_youhui;
    public List<Product> products;

    public String city_id;
    public String pks_time;
    public String receive_time;
    public Shop shop;
    public String spend_number;
}
