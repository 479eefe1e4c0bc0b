/*
 * Gathers in one Serializable class the public fields of many kinds of record: account, shop,
 * product, order, billing, address, comment and city values sit side by side, and an instance
 * fills only those its record carries, leaving the rest null or zero. Nearly every value, prices,
 * coordinates and times included, is a String that users must parse. Nested objects and lists
 * refer to other model types, and two fields refer back to Data, so one instance can carry a small
 * tree of records. Only pinyin has accessor methods; all other fields are read and written
 * directly.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping any field makes instances serialized before the change fail to deserialize.
 */
public class Data implements Serializable {

    public String uid;
    public String nickname;
    public String mobile;
    public String face;
    public String intro;
    public String audit;

    public String shop_id;
    public String shop_cate_title;
    public String shop_title;
    public String title;
    public String cate_title;
    public String addr;
    public String lng;
    public String lat;
    public String tmpl_type;
    public String min_amount;
    /**
     * Primitive field: unlike the String fields it defaults to 0, so an unset value cannot be told
     * apart from a real zero.
     */
    public int parent_id;
    public String thumb;
    public String views;
    public String total_money;
    /**
     * Serializing a Data succeeds only if every non-null object reachable from these fields, such
     * as the Attr elements and the list itself, is Serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    public List<Attr> attr;
    public List<String> tags;
    public String avg_score;
    public String type;
    public String arrow_exist;
    public String orders;
    public String wait_time;
    public String use_time;
    public String lastlogin;
    public String logo;
    public List<String> thumbs;
    public String chong;
    public String baoxiu_id;
    public String likes;
    public String juli;
    public String yezhu_name;
    public String yezhu_id;
    public Shop shop;
    public Shopinfo shop_detail;
    public String cate_id;
    public String order_youhui;
    public String bianmin_id;
    /**
     * Four fields share the Products element type; each list stays null until assigned, so callers
     * check before iterating.
     */
    public List<Products> business;
    public List<Products> products;
    public List<Products> children;
    public List<Products> childrens;
    public List<Services> activity_list;
    public String dingzuo_id;
    public String yuyue_time;
    public String phone;
    public String business_id;
    public String business_name;
    public String yezhu_house;
    public String count;
    public String yuyue_number;
    public List<AdInfos> advert_items;
    public String xiaoqu_id;//系统小区id
    public String xiaoqu_title;//系统小区标题
    public members member;
    public members at_member;
    public String pay_status;
    public String pay_time;
    /**
     * A float keeps about seven significant digits in binary, so a price such as 0.1 is stored
     * approximately and should be rounded when formatted.
     */
    public float price;
    public String at_reply_id;
    public String at_uid;
    public String order_status_label;
    public String replys;
    public String detail_photo;
    public String detail_price;
    public String detail_title;
    public Staff tuan_detail;
    public Staff quan_detail;
    public Staff maidan_detail;
    public int sales;
    public String wuye_title;
    public String wuye_price;
    public String wuye_id;
    public String have_maidan;
    public String have_quan;
    public String have_dingzuo;
    public String have_diancan;
    public String have_waimai;
    public String have_tuan;
    public String have_paidui;
    public String shop_logo;
    public String paidui_id;
    public String paidui_number;
    //结算
    public String city_name;
    public String house_danyuan;
    public String house_louhao;
    public String house_huhao;
    public String addr_id;
    public String order_id;
    public String order_status;
    public String log_id;
    public String product_number;
    public String product_name;
    public String product_id;
    public String product_jifen;


    public List<DaySet> day_dates;
    public String chewei_price;
    public String area_name;
    public String ltime;


    public String hongbao_id;
    public String hongbao;
    public String jifen;
    public int is_default;
    public String money;

    //外卖订单
    public RunOrder order;
    public String total_price;
    public String dian_price;
    public String ranqi_price;
    public String shui_price;
    public String pei_amount;
    public TimeSet yy_peitime;
    public String freight;
    public String yy_stime;
    public String pei_time;
    public String yuyue_day;
    public String yy_ltime;
    public String yy_status;
    public String freight_price;//配送费
    public String comments;
    public String sale_count;
    public String pei_time_lable;
    public String pei_type;

    public String sku;
    public String mark;
    public String from;
    public String virtual_sales;
    public String unit;
    public String market_price;
    public String comment_status;
    public String is_read;
    public String link;
    public String yysj_status;

    public String news_id;   /* 资讯id */
    public String photo;
    public String reply_id; /* 回复id */
    public List<Services> subtitle;
    public String tieba_id; /* 帖子id */
    public String pinyin;
    public String city_code;
    public String city_id;
    public String py;
    public String area_id;
    public List<CommentPhoto> photos;
    public String status;


    public String zhuohao_id;
    public String age;


    public String article_id;
    public String mail;
    public String report_id;
    public String ticket_id;
    public String tuan_id;
    public String amount;
    public String contact;

    /**
     * Another primitive id, like staff_id below; both read 0 until assigned.
     */
    public int bill_id;
    public String bill_sn;
    public String bill_title;
    public String closed;
    public String clientip;
    public String dateline;
    public String house;
    public String jifen_ratio;

    public String loginip;

    public Shopinfo zhuohao_detail;


    public String end;
    public String from_title;
    public String from_lable;
    public String is_ziti;
    public String is_daofu;
    public String message_id;
    public String titleString;
    public String online_pay_title;
    public int staff_id;

    /**
     * C-style declaration; the type is String[], null until assigned.
     */
    public String _photos[];

    public String province_id;
    public String province_name;
    /**
     * Typed as Data itself, so a Data can nest another Data here and under waimai_logo;
     * serialization follows the nesting, and Java serialization's back-references handle a cycle.
     */
    public Data waimai_title;
    public Data waimai_logo;

    public String avg_amount;
    public String cat_id;
    public List<Photos> comment_photos;
    public String content;
    public String dateline_label;
    public String domain;
    public String first_amount;
    public String first_amount_title;
    public String first_youhui;
    public String icon;
    public String info;
    public String juli_label;
    public String kfqq;
    public String lasttime;
    public String name;
    public String number;
    public String online_pay;
    public String orderby;
    public String passwd;
    public String pay_code;
    public String reply;
    public String reply_time;
    public String score;
    public String siteurl;
    public String song;
    public String start;
    public String stime;
    public String theme_id;
    public String tixian_money;
    public String tixian_percent;
    public String tx_time;
    public String used_time;
    public String verify_name;
    public String youhui_title;
    public String zhuo_wait_nums;

    /**
     * Returns the field as stored, possibly null; the field is also public, so reads through it
     * and through this method agree.
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * Replaces the value with no check, accepting null.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
