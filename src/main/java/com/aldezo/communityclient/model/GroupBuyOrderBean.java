/*
 * Read-only page model: fields are only read back, with no setters. Every field is a string,
 * amounts and the last day of use included. Each one may be null when the reply leaves its key
 * out.
 */
package com.aldezo.communityclient.model;

import com.aldezo.communityclient.pojo.OrderButtonBean;

import java.util.List;

/**
 * One page of client/v3/tuan/order/items: the group-buy orders of the signed-in user.
 */
public class GroupBuyOrderBean {

    /**
     * The orders of this page; null if the reply has no items key.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One order: the deal bought (tuan_ltime is its last day of use), the amounts, the pages of
     * its tickets and of its refund, and the buttons the server offers.
     */
    public static class ItemsBean {

        private String order_id;
        private String order_status_label;
        private String tuan_title;
        private String tuan_photo;
        private String tuan_number;
        private String tuan_ltime;
        /**
         * Both amounts are strings; parse them before comparing or adding.
         */
        private String total_price;
        private String real_pay;
        private String ticket_url;
        private String tuikuan_url;
        /**
         * Buttons are given per order, so the set can differ from one order to the next, and the
         * list may be empty.
         */
        private List<OrderButtonBean> order_button;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_status_label() {
            return order_status_label;
        }

        public String getTuan_title() {
            return tuan_title;
        }

        public String getTuan_photo() {
            return tuan_photo;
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

        public String getReal_pay() {
            return real_pay;
        }

        public String getTicket_url() {
            return ticket_url;
        }

        public String getTuikuan_url() {
            return tuikuan_url;
        }

        public List<OrderButtonBean> getOrder_button() {
            return order_button;
        }
    }
}
