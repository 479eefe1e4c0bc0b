/*
 * Serializable order record shared by several kinds of order, with almost every value kept as a
 * string as received. The common fields come first, then the errand-order fields, then the
 * takeaway detail fields.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;
import java.util.List;

public class AllOrder implements Serializable {

    //------公共字段------
    public String order_id;// 订单编号
    public String shop_title;
    public String shop_id;
    public String title;//餐品 任务
    public String clientip;// 客户端IP
    public String mobile;
    public String first_youhui;// 首次下单优惠
    public String order_youhui;// 所使用优惠券金额
    public String order_from;
    public String order_status;//订单状态目前状态：1：待付款、3：进行中、5：已完成
    public String order_status_warning;//订单状态文字：如 超时未付款、15分钟未完成订单、已取消
    public String order_status_label;//订单状态：
    public String money;// 总价
    public String day;// 下单时间
    public String logo;
    public String shop_logo;

    /**
     * Shop, RunOrder and Products must also be Serializable, or Java serialization of an AllOrder
     * fails at runtime.
     */
    public Shop shop;
    //跑腿
    public String uid;
    public String city_id;
    public String hongbao_id;
    public String dateline;
    public String hongbao;
    public String jifen;
    public String staff_id;
    public String lat;
    public String lng;
    public String o_lat;
    public String o_lng;
    public String addr;
    public String trade_no;
    public String amount;
    public String online_pay;
    public String pay_time;
    public String total_price;// 阶梯加价，配送费，打包费等的总额
    public String photo;// 跑腿照片，用&隔开多个

    public String intro;// 备注，留言

    //------公共字段结束------
    public List<Products> products;//跑腿-----------------------------------------------------
    /**
     * The nested order object is filled separately from the flat fields above, so the same value
     * can appear in both places.
     */
    public RunOrder order;
    // 外卖订单详情--------------------------------------------------------
    public String jd_time;// 预计送达时间

    public String from;// 发单地区

    /**
     * This field is typed as AllOrder, so deserialization expects a nested object here, not a
     * plain string; the same holds for waimai_logo.
     */
    public AllOrder waimai_title;

    public AllOrder waimai_logo;

    public String comment_status;// 1:可评论 0：不可
    public String house;

    public String pay_code; //支付方式

    /**
     * Kept as a string like the other status fields, so compare it with equals rather than
     * treating it as a number.
     */
    public String pay_status;

}
