/*
 * A single class with many public fields covering shop, order, member, bill, comment, address and
 * location data, so one type can carry many shapes of record. Any field that is never set stays
 * null, zero or false. Only pinyin has a getter and setter; every other field is read and written
 * directly. It has no logic and, unlike Order, does not implement Serializable.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class OtherData {

    public List<Attr> attr;
    public List<CommentPhoto> photos;
    public RunOrder order;
    public String log_id;
    public String name;
    public String intro;
    public String logo;
    public String link;
    public String addr;
    public String mark;
    public String message_id;
    public String uid;

    public String min_amount;
    public String pay_code;
    public String baoxiu_id;
    public String title;

    public Shop shop;
    public String wait_time;

    public String info;
    public String mobile;
    /**
     * is_default is an int here, while ModifyAddressModel sends is_default as a String. staff_id,
     * parent_id, bill_id and sales are the only other int fields.
     */
    public int is_default;
    public String house;
    public String contact;

    public String jifen;
    public String status;
    public String face;
    public String pinyin;
    public String age;

    public String score;
    public String money;
    public String tieba_id;
    public String wuye_id;

    public int staff_id;
    public String product_id;
    public String comments;
    public String sale_count;

    public String arrow_exist;
    public String icon;

    public String type;

    public String kfqq;
    public String bill_sn;
    public String bill_title;
    public String clientip;

    public String mail;

    public String yezhu_id;
    public int parent_id;
    public String cate_title;
    public String have_diancan;
    public String have_waimai;

    public String have_paidui;
    public String have_tuan;
    public String have_maidan;
    public String have_quan;
    public String have_dingzuo;

    public String comment_status;
    public String reply_id;
    public String tixian_money;
    public String tixian_percent;
    public String tuan_id;

    public String chewei_price;
    public String xiaoqu_id;
    public String wuye_price;
    public String xiaoqu_title;
    public String wuye_title;

    public String cate_id;

    public String ltime;
    public String house_huhao;

    public String nickname;
    public String theme_id;
    public String shop_title;
    public String avg_amount;

    public String sku;
    public String order_status;
    public String audit;

    /**
     * products, childrens, children and business are four separate List<Products> fields; filling
     * one leaves the others untouched.
     */
    public List<Products> products;
    public String views;
    public String pei_time;
    public String first_amount;
    public String shop_id;
    public String report_id;
    public String product_name;

    public String is_ziti;
    public String photo;

    public String tmpl_type;
    public String order_status_label;

    public String lat;
    public String lng;

    public String total_price;
    public String product_number;
    public String orderby;
    public String pei_amount;

    public String order_id;
    public String product_jifen;
    public String shui_price;
    public String hongbao_id;
    public String dian_price;

    public String ranqi_price;
    public String closed;

    public String hongbao;
    public String online_pay;
    /**
     * price is the only float field. Every other price or amount here, such as market_price or
     * total_price, is a String.
     */
    public float price;
    /**
     * quan_detail, tuan_detail and maidan_detail all reuse the Staff type, so each carries Staff's
     * fields.
     */
    public Staff quan_detail;
    public String market_price;

    /**
     * waimai_title and waimai_logo are Data objects, not Strings.
     */
    public Data waimai_title;
    public Data waimai_logo;
    public String dateline;
    public String shop_logo;

    public List<Products> childrens;

    public String city_id;

    public String order_youhui;
    public String is_read;

    public String yezhu_name;
    public String pay_status;
    public String detail_title;
    public String detail_photo;

    public String total_money;
    public int bill_id;

    public String house_louhao;

    public String domain;
    public String pay_time;

    public String business_id;

    public String city_name;
    public Staff tuan_detail;
    public String tx_time;

    public String yysj_status;
    public String amount;
    public String yezhu_house;

    public String paidui_number;

    public String area_id;
    public String ticket_id;

    /**
     * at_member and member share the members type, while at_uid and at_reply_id beside them are
     * plain Strings.
     */
    public members at_member;
    public String at_uid;
    public String at_reply_id;

    /**
     * shop_detail and zhuohao_detail both use Shopinfo, a different type from the Shop-typed shop
     * field.
     */
    public Shopinfo shop_detail;

    public members member;
    public List<Products> business;

    public String youhui_title;

    public String use_time;
    public String zhuo_wait_nums;
    public String verify_name;

    public String house_danyuan;
    public String is_daofu;
    public String orders;

    public String juli_label;
    public String juli;

    public String used_time;

    public String reply_time;

    public String stime;

    /**
     * tags starts null, not as an empty list.
     */
    public List<String> tags;

    public String area_name;
    public List<Photos> comment_photos;

    /**
     * _photos is a plain String array, while photos and comment_photos hold lists of CommentPhoto
     * and Photos objects.
     */
    public String _photos[];
    public String replys;
    public String likes;
    public String zhuohao_id;
    public String news_id;

    public String count;
    public Staff maidan_detail;
    public Shopinfo zhuohao_detail;

    public String addr_id;
    public String avg_score;
    public String bianmin_id;
    public List<Products> children;
    public String chong;
    public String city_code;
    public String content;
    public String dateline_label;
    public String detail_price;
    public String dingzuo_id;
    public String end;
    public String first_amount_title;
    public String first_youhui;
    public String freight;
    public String freight_price;
    public String from;
    public String from_title;
    public String jifen_ratio;
    public String lastlogin;
    public String lasttime;
    public String loginip;
    /**
     * number is a String here, unlike the int number in Order and PointItems.
     */
    public String number;
    public String online_pay_title;
    public String paidui_id;
    public String passwd;
    public String phone;
    public String province_id;
    public String province_name;
    public String reply;
    public int sales;
    public String siteurl;
    public String song;
    public String start;
    public String thumb;
    /**
     * titleString is a field separate from title.
     */
    public String titleString;
    public String unit;
    public String yuyue_number;
    public String yuyue_time;
    public String yy_ltime;
    public String yy_status;
    public String yy_stime;


    /**
     * The only accessor pair in the class; callers can equally use the public pinyin field.
     */
    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
