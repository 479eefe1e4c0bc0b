/*
 * Holds the full detail of one takeaway order as the server sends it. Every scalar, including
 * codes, coordinates, times and money, is kept as a string, so callers compare codes as text and
 * parse numbers themselves. Nested types carry the courier, the phone numbers to call, the ordered
 * dishes and the complaint entries, and the buttons use the OrderButtonBean type shared with the
 * list beans. Fields are only read; nothing here sets or checks them.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * Reply of client/v3/waimai/order/detail. o_lat/o_lng locate the shop, lat/lng the receiver;
 * limit_time is the seconds left to pay an unpaid online order; pei_time "0" means as soon as
 * possible. Amounts are numbers as strings.
 */
public class WaimaiOrderDetailBean {

    private String order_id;
    /**
     * A text code; order_status_label beside it is the wording the server sends for it.
     */
    private String order_status;
    private String order_status_label;
    private String pay_status;
    private String online_pay;
    private String pay_code;
    /**
     * Seconds as text; parse before counting down, e.g. "900" is fifteen minutes left.
     */
    private String limit_time;
    private String pei_type;
    /**
     * Compare with "0" before treating it as a time, since "0" stands for as soon as possible, not
     * a real moment.
     */
    private String pei_time;
    private String show_map;
    private String shop_id;
    private String shop_title;
    private String shop_addr;
    /**
     * Shop latitude as text; pair it with o_lng, not with lng, which belongs to the receiver.
     */
    private String o_lat;
    private String o_lng;
    private String contact;
    private String mobile;
    private String addr;
    /**
     * Receiver position; the courier's own position lives in StaffBean, so shop, receiver and
     * courier each have separate coordinates.
     */
    private String lat;
    private String lng;
    private String dateline;
    private String intro;
    /**
     * Charges and discounts as decimal strings; parse before comparing, because as text "10.00"
     * sorts before "9.00".
     */
    private String package_price;
    private String freight;
    private String first_youhui;
    private String order_youhui;
    private String coupon;
    private String hongbao;
    /**
     * The sum as sent; nothing here recomputes it from the charges and discounts above.
     */
    private String real_pay;
    private String progress_url;
    /**
     * Page addresses to open, as in the list bean's items: ticket_url the pick-up code,
     * tuikuan_url the refund.
     */
    private String ticket_url;
    private String tuikuan_url;
    /**
     * One courier object rather than a list; its staff_id tells whether anyone has taken the order
     * yet.
     */
    private StaffBean staff;
    /**
     * Each entry pairs a label with a number, so a picker can show the title and dial the phone.
     */
    private List<PhonesBean> phones;
    /**
     * Uses this class's own ProductsBean, which carries name, photo and spec name that the list
     * bean's dishes lack.
     */
    private List<ProductsBean> products;
    /**
     * Lists stay null when the reply lacks the key; nothing here defaults them to empty.
     */
    private List<ComplaintBean> complaint;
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

    public String getOnline_pay() {
        return online_pay;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public String getPei_type() {
        return pei_type;
    }

    public String getPei_time() {
        return pei_time;
    }

    public String getShow_map() {
        return show_map;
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

    public String getO_lat() {
        return o_lat;
    }

    public String getO_lng() {
        return o_lng;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddr() {
        return addr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDateline() {
        return dateline;
    }

    public String getIntro() {
        return intro;
    }

    public String getPackage_price() {
        return package_price;
    }

    public String getFreight() {
        return freight;
    }

    public String getFirst_youhui() {
        return first_youhui;
    }

    public String getOrder_youhui() {
        return order_youhui;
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

    public String getProgress_url() {
        return progress_url;
    }

    public String getTicket_url() {
        return ticket_url;
    }

    public String getTuikuan_url() {
        return tuikuan_url;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public List<PhonesBean> getPhones() {
        return phones;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public List<ComplaintBean> getComplaint() {
        return complaint;
    }

    public List<OrderButtonBean> getOrder_button() {
        return order_button;
    }

    /**
     * The courier; staff_id "0" while none has taken the order.
     */
    public static class StaffBean {

        /**
         * A string id; compare with "0" as text rather than parsing it.
         */
        private String staff_id;
        private String name;
        private String mobile;
        private String face;
        /**
         * The courier's position as decimal strings, separate from the order's receiver lat/lng.
         */
        private String lat;
        private String lng;

        public String getStaff_id() {
            return staff_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getFace() {
            return face;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }

    /**
     * A phone number to call: the shop first, then the courier.
     */
    public static class PhonesBean {

        private String title;
        /**
         * The number as text, passed on as is; nothing here checks its format.
         */
        private String phone;

        public String getTitle() {
            return title;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * One ordered dish; spec_id "0" means the dish has no spec.
     */
    public static class ProductsBean {

        private String product_id;
        private String product_name;
        private String product_photo;
        /**
         * Price and count are decimal and whole numbers as strings, e.g. "12.50" and "2"; parse
         * both before any arithmetic.
         */
        private String product_price;
        private String product_number;
        /**
         * A per-dish package_price, separate from the order-level field of the same name on the
         * outer class.
         */
        private String package_price;
        private String spec_id;
        /**
         * The spec's name, to show beside the dish when spec_id is not "0".
         */
        private String spec_name;

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_photo() {
            return product_photo;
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

        public String getSpec_name() {
            return spec_name;
        }
    }

    /**
     * One complaint subject (shop or courier) and the page that takes the complaint.
     */
    public static class ComplaintBean {

        private String title;
        /**
         * A page address to open, paired with the subject in title.
         */
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
