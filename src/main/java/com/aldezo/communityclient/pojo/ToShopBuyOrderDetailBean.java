/*
 * Holds the detail of one pay-at-shop order as the server sends it. Every value, amounts and
 * status codes included, stays a string, so callers compare codes as text and parse amounts
 * themselves. The getters only read what parsing set; there are no setters.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * Reply of client/v3/maidan/order/detail. total_price is the bill, amount what was paid, intro
 * the discount applied. order_status "-1" with pay_status "0" is a cancelled unpaid order.
 */
public class ToShopBuyOrderDetailBean {

    private String order_id;
    /**
     * A text code; read it together with pay_status, since the status alone does not tell a
     * cancelled unpaid order apart.
     */
    private String order_status;
    private String order_status_label;
    private String pay_status;
    private String shop_title;
    private String total_price;
    private String amount;
    private String intro;
    private String dateline;
    private String mobile;
    private String ticket_url;
    private String tuikuan_url;
    /**
     * Buttons in the server's order, of the same OrderButtonBean type the list beans use; null
     * when the reply lacks the key.
     */
    private List<OrderButtonBean> order_button;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_label() {
        return order_status_label;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getAmount() {
        return amount;
    }

    public String getIntro() {
        return intro;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTicket_url() {
        return ticket_url;
    }

    public String getTuikuan_url() {
        return tuikuan_url;
    }

    public String getMobile() {
        return mobile;
    }

    public List<OrderButtonBean> getOrder_button() {
        return order_button;
    }
}
