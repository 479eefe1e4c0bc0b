package com.aldezo.communityclient.model;

/**
 * 商家
 */
public class Shop {
    /** 店铺ID */
    public String shop_id;
    /** 店铺分类ID */
    public String cate_id;
    /** 地区id */
    public String area_id;
    /** 商圈id */
    public String business_id;
    /** 商家手机号 */
    public String mobile;
    /** 店铺名称 */
    public String title;
    /** 商家logo */
    public String logo;
    /** 商家图片 */
    public String photo;
    /** 店铺地址 */
    public String addr;
    /** 纬度 */
    public String lat;
    /** 经度 */
    public String lng;
    /** 联系电话 */
    public String phone;
    /** 商家联系人 */
    public String contact;

    /**
     * Kept as sent by the server.
     */
    public String clientip;

    /**
     * Kept as a string like every other field here, so callers must parse it before any
     * arithmetic.
     */
    public String avg_amount;
    /** 评分 */
    public String score;
    /** 商家封面 */
    public String banner;
    /** 城市名 */
    public String city_name;
    /** 该商家是否开启了外卖功能, 0:未开启, 1:开启 */
    public String have_waimai;
    /** 该商家是否开启了团购功能, 0:未开启, 1:开启 */
    public String have_tuan;
    /** 该商家是否开启了买单功能, 0:未开启, 1:开启 */
    public String have_maidan;
    /** 该商家是否开启了优惠券功能, 0:未开启, 1:开启 */
    public String have_quan;
    /** 该商家的审核状态 */
    public String audit;
    /** 该商家的关闭状态 */
    public String closed;
    /** 金额 */
    public String money;
    /** 商家分类名 */
    public String cate_name;
    /** 城市id */
    public String city_id;
    /** 分类标题 */
    public String cate_title;
    /** 商家评论数 */
    public String comments;
    /** 距离 */
    public String juli;
    /** 注册时间 */
    public String dateline;
    /** 密码 */
    public String passwd;
    /** 总金额 */
    public String total_money;
    /** 提现金额 */
    public String tixian_money;
    /** 提现比例百分比 */
    public String tixian_percent;

    public Shop() {
    }
}
