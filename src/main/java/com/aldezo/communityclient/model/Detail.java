/*
 * Mutable holder for a shop or product detail record, made only of public fields with no
 * behaviour, so the code that fills and reads it decides which fields are set. The same class is
 * reused for nested sections: maidan_detail, waimai_detail, quan_detail and tuan_detail are
 * themselves Detail objects, so a record can nest inside itself. Fields that are never assigned
 * stay null for objects and lists, and zero for numbers.
 */
package com.aldezo.communityclient.model;

import java.util.List;

/**
 * 详情模型类
 */
public class Detail {


    public String face;
    public String icon;
    /**
     * The have_* flags are strings rather than booleans, so callers must compare their text
     * instead of testing them directly.
     */
    public String have_tuan;//团购
    public String have_quan;//优惠券
    public String have_dingzuo;//订座
    public String have_weidian;//微店

    /**
     * Stored as a float while most amounts here are strings, so binary rounding applies to it and
     * to the other float fields.
     */
    public float money;//余额
    public int comments;//评价总数

    /**
     * A nested Detail of this same type; it stays null unless set, so it must be checked before it
     * is used.
     */
    public Detail maidan_detail;//买单
    public String have_maidan;//是否可买单
    public String have_waimai;//是否有外卖
    public String have_paidui;

    public String product_id;
    public String cate_id;
    public String title;
    public String desc;
    public String price;
    public String market_price;
    public int unit;
    public String pei_type;//配送方式
    public String photo;
    public String is_spec;
    public String orders;

    public int parent_id;//父级id
    public String sku;
    public int verify_name;///是否需要验证姓名
    public String type;
    public String pei_amount;
    public String phone;
    public String name;
    public String lng;
    public int staff_id;
    public String intro;

    public Detail waimai_detail;
    /**
     * List fields default to null rather than an empty list when they are not assigned.
     */
    public List<Data> other;
    public List<SpecialInfos> specs;
    public String spec;

    public float total_money;
    public float tixian_money;
    public String tixian_percent;

    public String orderby;
    public String order;
    public int start;

    public String comment_counts;
    public List<ShopComment> comment_list;


    public String lat;
    public List<ShopComment> comment_detail;

    public String is_new;//上新

    public String shop_id;
    public String shop_title;

    /**
     * Its items are Serializable even though Detail itself does not implement Serializable.
     */
    public List<DetialChildrens> childrens;//团购商品列表
    public String from;
    public String from_title;

    public String addr;
    public String avg_score;
    public String first_amount;
    public String avg_amount;
    public String package_price;
    public String percent;
    public String freight;
    public String is_daofu;
    public String min_buy;
    public String max_buy;
    public String sale_type;
    public String stock_num;
    public String mobile;
    public String logo;
    public String banner;
    public String notice;
    public String ltime;
    public String sale_count;
    public String clientip;

    public int audit;
    public String stock_type;
    public String detail;
    public String sale_sku;
    public String freight_price;
    public int city_id;
    public String sales;
    public int status;
    public String online_pay;
    public String min_amount;
    public String dateline;
    public String lastlogin;
    public String loginip;
    public String juli_label;
    public String juli;
    public String clienttip;
    public int score;

    public String stime;
    public String yy_status;
    public String yy_time;
    public String photo_count;
    public String yysj_status;
    public String yy_ltime;
    public String yy_stime;
    public String yy_xiuxi;

    public String weidian_link;

    public String jifen;
    public String attr;
    public String info;

    public String pei_distance;
    public String pei_time;

    public String closed;

    public String ticket_merge;

    public String passwd;
    public String age;
    public String views;


    public List<String> photos;
    public String tmpl_type;


    public Detail quan_detail;
    public Detail tuan_detail;
    public String total_sales;

    public String tuan_id;
    public String tuan_status;
    public String virtual_sales;
    public String youhui;
    public String youhui_title;
    public String tuwen_url;
}
