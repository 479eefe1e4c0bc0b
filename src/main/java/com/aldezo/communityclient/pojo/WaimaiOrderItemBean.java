/*
 * Holds one page of the takeaway order list parsed from a server reply. Each item carries one
 * row's shop, status wording, total, delivery type, page addresses and buttons, plus a slim list
 * of its dishes with ids, prices, counts and specs but no names or photos. All values stay strings
 * and nothing here checks them.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * One page of client/v3/waimai/order/items: the takeaway orders of the signed-in user.
 */
public class WaimaiOrderItemBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One order of the list. pei_type: "0" shop delivers, "1" platform delivers, "3" pick-up,
     * "4" eat in; ticket_url and tuikuan_url are the pages of the pick-up code and the refund.
     */
    public static class ItemsBean {

        private String order_id;
        private String shop_id;
        private String shop_title;
        private String shop_logo;
        private String order_status_label;
        private String dateline;
        /**
         * One text for the row, since the nested dishes carry no names.
         */
        private String product_title;
        private String real_pay;
        /**
         * Compare with the codes above as strings, e.g. "3".equals(pei_type) for pick-up.
         */
        private String pei_type;
        private String ticket_url;
        private String tuikuan_url;
        /**
         * This nested ProductsBean shares its simple name with WaimaiOrderDetailBean's but is a
         * different type; import or qualify the right one.
         */
        private List<ProductsBean> products;
        /**
         * Left null when the reply lacks the key; nothing here defaults it to an empty list.
         */
        private List<OrderButtonBean> order_button;

        public String getOrder_id() {
            return order_id;
        }

        public String getShop_id() {
            return shop_id;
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

        public String getDateline() {
            return dateline;
        }

        public String getProduct_title() {
            return product_title;
        }

        public String getReal_pay() {
            return real_pay;
        }

        public String getPei_type() {
            return pei_type;
        }

        public String getTicket_url() {
            return ticket_url;
        }

        public String getTuikuan_url() {
            return tuikuan_url;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public List<OrderButtonBean> getOrder_button() {
            return order_button;
        }

        /**
         * One ordered dish; spec_id "0" means the dish has no spec. Prices and count
         * are numbers as strings.
         */
        public static class ProductsBean {

            /**
             * Ids, prices, counts and spec ids only; a dish's name or photo is carried by the
             * detail bean.
             */
            private String product_id;
            private String product_price;
            private String product_number;
            private String package_price;
            private String spec_id;

            public String getProduct_id() {
                return product_id;
            }

            public String getProduct_price() {
                return product_price;
            }

            public String getProduct_number() {
                return product_number;
            }

            public String getPackage_price() {
                return package_price;
            }

            public String getSpec_id() {
                return spec_id;
            }
        }
    }
}
