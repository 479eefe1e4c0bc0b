/*
 * Collects into one class, which does not implement Serializable, the public fields of many kinds
 * of record, from payment and sign values to Data lists, a Shop, orders and coupons. Values are
 * mostly Strings, with a few int and float fields that default to zero and collection or array
 * fields that stay null until assigned. The nested CouponBean type supplies the element type of
 * coupons and the type of coupon.
 */
package com.aldezo.communityclient.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Having no Serializable marker, an instance passed to ObjectOutputStream.writeObject throws
 * NotSerializableException, even though several fields hold Serializable Data objects.
 */
public class DataInfos {
    public String code;
    public String item_name; /* 首页分类标题 */
    public String cate_id;  /* 全部分类id */
    public String cate_title;
    public List<PointItems> filter;
    /**
     * An int, so an absent value reads 0, unlike the String fields, which read null.
     */
    public int start;
    public int bill_id;
    public String bill_sn;
    public String bill_title;
    /**
     * amount and price are floats: binary float stores decimal sums approximately, so round them
     * before display or comparison.
     */
    public float amount;
    public String xiaoqu_title; /* 宿舍小区名称 */
    public String pinyin;
    public String _input_charset;
    public String sign_type;
    public String sign;

    public String out_trade_no;
    public String total_fee;
    public String partner;
    public String seller_id;
    public String subject;
    /**
     * Elements are full Data objects; only the fields each one was given are non-null.
     */
    public List<Data> citys;
    public String type; /* 当前服务名称 */
    public String service; /* 当前服务ID值 */
    public String code_id; /* 服务设置id */
    public String domain;
    public RunInfo config; /* 配置 */
    public String thumb;
    public String order_id;
    public String bianmin_id;
    public List<AllOrder> orders;

    public String payment_type;
    public String cancle_pay_count;

    public String is_like; /* 是否收藏 */
    /**
     * Arrays such as this one, _items, hotwaimai and banners have fixed length once created and
     * are null until assigned.
     */
    public advs adv_list[];
    public List<Data> items;
    public String first_amount;
    public List<Data> shop_items;
    public Count count;
    public DataLog log;
    public Order order;
    public String mobile; /* 收货人电话 */
    public String contact; /* 收货人名称 */
    public String likes;
    public HongbaoInfos hongbao; /* 红包 */

    public String noncestr;
    public String nickname;
    public String face;
    public String paidui_number;
    public String no_comment_count;
    public String audit; /* 认证状态 */
    public String chewei_price; /* 停车费 */
    public String ranqi_price; /* 燃气费 */
    public String shui_price; /* 水费 */
    public String dian_price; /* 电费 */
    public String addr_id; /* 收货地址ID */
    public Shop shop;
    public String dateline;
    public List<Services> services;
    public List<Notices> news;
    public List<Services> advs;
    public String adv_id;
    public String title; /* 标题 */
    public Data shopinfo;

    public List<Data> toutiao; /* 头条 */
    public Detail detail;
    public String hongbao_id; /* 红包ID */
    public float price; /* 总金额 */
    public Detail waimai_detail; /* 外卖信息 */
    public String jifen_mall;
    public String youhui; /* 优惠金额 */
    public String youhui_lable;
    public String hongbao_count; /* 红包数量 */
    public String order_status;
    /**
     * Maps a String key to a list of AreaCode; HashMap keeps no key order, so iterating it gives
     * no stable sequence, and get returns null for a missing key.
     */
    public HashMap<String, ArrayList<AreaCode>> arr;
    public List<CouponBean> coupons;
    public List<Discount> youhuis;

    public String currency_code;

    public Data addr;
    public String freight_stage;
    public List<Attr> attr;
    public String money;
    /**
     * Declared as ArrayList, not List, so only an ArrayList or subclass can be stored here.
     */
    public ArrayList<minefragmentItemmodel> extend;


    public ArrayList<HongbaoInfos> hongbaos;
    public String sms_code;
    public String go_pay_count;
    public String share_title;
    public String share_photo;
    public String share_url;
    public ShareInfos share;
    public String msg_new_count;
    public Comment comment;
    public List<PointItems> _order;


    public Model_add_function add_function;
    public String tieba_id;
    public String wuye_price;
    public String wuye_title;
    public String collect_status;
    public String youhui_url;
    public List<Products> products;
    public String _addr;
    public String yezhu_house;
    /**
     * Unlike the String ids around it, this one is an int defaulting to 0.
     */
    public int yezhu_id;
    public String paypal_mode;
    public String coupon_count;

    public String qiandao_url; /* 签到,盖楼活动地址 */
    public String staff_id;
    public Staff staff;
    public String my_qianghb;
    public String paidui_id;

    public String total_youhui; /* 总优惠 */
    public String qianghb_url;
    public String complaint_id;
    public String total_price; /* 总标价 */
    public String wx_openid;
    public String wx_unionid;
    public String need_pay;
    public String total_count;
    public String order_status_label;

    public List<AdInfos> advert_items;
    public String apk_client_version;
    public String apk_client_download;
    public String apk_client_force_update;
    public String apk_client_intro;

    public String waimai_version;
    public String waimai_download;
    public String waimai_intro;

    public String app_appsecret;
    public String appid;
    public String clientId;
    public String wxtype;
    public String timestamp;
    public String partnerid;
    public String prepayid;
    public String wxpackage;

    public String yuyue_number;
    public String _comment_count; /* 点评数 */
    public String _items[];

    public String zhuohao_id;

    public String wait_time; /* 等待时间 */
    public String tuiguang;
    public String pay_code;
    public String pay_status;
    /**
     * A Set keeps each tag once; adding a duplicate has no effect, and the iteration order depends
     * on the Set implementation assigned.
     */
    public Set<String> tags;
    public List<Services> tools;
    public CouponBean coupon;
    public String coupon_id;
    public Data tieba;
    public String yezhu_name;

    public String zhuo_wait_nums;
    public String dingzuo_id;
    public String yuyue_time;
    public Shopinfo zhuohao_detail;

    public List<Services> index_cate; /* 首页分类 */

    public List<bannerslist> banner_list;
    public String pay_time;
    public Shopinfo shop_detail;

    /**
     * The field shares the name of its element type; Java keeps field and type names apart, so
     * both resolve.
     */
    public banners banners[];
    public String views;

    public String body;
    public String city_id;
    public String code_code;
    public String code_name;
    public String discount;
    public String freight;
    public String gold;
    public String hotwaimai[];
    public String icon;
    public String intro;
    public String invoice;
    public String jifen;
    public String jifen_total;
    public String lastlogin;
    public String lat;
    public String link;
    public String lng;
    public String loginip;
    public String ltime;
    public String max_youhui;
    public String notify_url;
    public String phone;
    public String token;
    public String trade_no;
    public String tuan_ticket_count;
    public String uid;
    public String unit;
    public String wuye_name;
    public Data xiaoqu;

    /**
     * Static nested, so it is created without any DataInfos instance; it is not Serializable and
     * all five values are Strings.
     */
    public static class CouponBean {
        public String coupon_amount;
        public String coupon_id;
        public String deduct_lable;
        public String order_amount;
        public String use_lable;
    }
}
