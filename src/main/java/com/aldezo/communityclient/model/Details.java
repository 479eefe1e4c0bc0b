/*
 * Flat holder for one order's detail fields with no behaviour. Every field is a string, including
 * money, counts and times, so any arithmetic or comparison needs parsing by the caller. Fields
 * that are never set stay null.
 */
package com.aldezo.communityclient.model;

/**
 * 订单详情外层解析bean
 */
public class Details {
    public String order_id;
    public String ltime;
    public String money;//订单金额
    public String cate_title;
    public String type;
    public String package_price;
    public String freight;
    public String addr;
    public String contact;
    public String mobile;
    public String time;//订座时间
    public String pei_type;//配送方式
    public String comment_status;//评价状态
    public String cui_time;//催单时间
    public String pei_amount;//配送费
    public String o_contact;
    public String o_mobile;
    public String o_addr;
    public String o_house;
    public String o_time;
    public String jiesuan_price;
    /**
     * Counts such as this are text as well, so parse them before adding them up.
     */
    public String product_number;//商品数量
    public String spend_number;
    public String product_price;//商品价格
    public String hongbao;//红包
    public String amount;//金额
    public String pei_time;
    public String tuan_title;
    public String tuan_price;
    public String tuan_number;
    public String danbao_amount;
    public String jiesuan_amount;
    public String tuan_id;
    public String fuwu_time;
    public String paotui_amount;
}
