/*
 * Read-only detail model: every field is only read back, with no setters, and any key the reply
 * omits leaves its field null. Everything is a string, coordinates and amounts included, so
 * callers parse lat and lng before placing the shop, and parse the amounts before any arithmetic.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * Reply of client/v3/tuan/order/detail: the group-buy deal bought (tuan_*, tuan_ltime its last
 * day of use), the tickets it gave, the shop (lat/lng locate it), the amounts (numbers as
 * strings) and the order buttons the server offers.
 */
public class GroupBuyOrderDetailBean {

    private String order_id;
    /**
     * The status arrives both as a code and as a ready-made label. Check the code, and show the
     * label.
     */
    private String order_status;
    private String order_status_label;
    private String pay_status;
    private String dateline;
    private String mobile;
    private String tuan_id;
    private String tuan_title;
    private String tuan_photo;
    /**
     * Prices are strings, so compare them only after parsing: as text, "9" sorts after "10".
     */
    private String tuan_price;
    private String market_price;
    private String tuan_number;
    private String tuan_ltime;
    private String total_price;
    private String coupon;
    private String hongbao;
    private String real_pay;
    private String shop_id;
    private String shop_title;
    private String shop_addr;
    private String shop_mobile;
    /**
     * Strings as well; parse both, for example Double.parseDouble("31.23"), and expect null when
     * the reply omits them.
     */
    private String lat;
    private String lng;
    private String ticket_url;
    private String tuikuan_url;
    /**
     * One entry per voucher code; the list may be empty or null.
     */
    private List<TicketsBean> tickets;
    /**
     * Buttons are given per order by the reply; the list may be empty.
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

    public String getDateline() {
        return dateline;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTuan_id() {
        return tuan_id;
    }

    public String getTuan_title() {
        return tuan_title;
    }

    public String getTuan_photo() {
        return tuan_photo;
    }

    public String getTuan_price() {
        return tuan_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getTuan_number() {
        return tuan_number;
    }

    public String getTuan_ltime() {
        return tuan_ltime;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getHongbao() {
        return hongbao;
    }

    public String getReal_pay() {
        return real_pay;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_addr() {
        return shop_addr;
    }

    public String getShop_mobile() {
        return shop_mobile;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTicket_url() {
        return ticket_url;
    }

    public String getTuikuan_url() {
        return tuikuan_url;
    }

    public List<TicketsBean> getTickets() {
        return tickets;
    }

    public List<OrderButtonBean> getOrder_button() {
        return order_button;
    }

    /**
     * One ticket (voucher code) of the order; status "0" is unused.
     */
    public static class TicketsBean {

        /**
         * status is compared as text, so "0".equals(status) tests for unused without any parsing.
         */
        private String number;
        private String status;
        private String status_label;

        public String getNumber() {
            return number;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_label() {
            return status_label;
        }
    }
}
