/*
 * Holds one page of pay-at-shop orders parsed from a server reply. Each item is one list row with
 * its shop, status wording, both amounts, pick-up code page and buttons, all kept as strings.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * One page of the pay-at-shop (maidan) order list.
 */
public class ToShopBuyOrderItemBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One pay-at-shop order: the amount billed and the amount actually paid.
     */
    public static class ItemsBean {

        private String order_id;
        private String shop_title;
        private String shop_logo;
        private String order_status_label;
        /**
         * Both amounts are decimal strings; parse them before any arithmetic or comparison.
         */
        private String amount;
        private String real_pay;
        private String ticket_url;
        /**
         * Left null when the reply lacks the key; nothing here gives it an empty default.
         */
        private List<OrderButtonBean> order_button;

        public String getOrder_id() {
            return order_id;
        }

        public String getShop_title() {
            return shop_title;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public String getOrder_status_label() {
            return order_status_label;
        }

        public String getAmount() {
            return amount;
        }

        public String getReal_pay() {
            return real_pay;
        }

        public String getTicket_url() {
            return ticket_url;
        }

        public List<OrderButtonBean> getOrder_button() {
            return order_button;
        }
    }
}
