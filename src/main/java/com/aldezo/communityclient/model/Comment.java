/*
 * Serializable comment record with scores, a reply, delivery time, and a nested shop, staff member
 * and photo list.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    public String comment_id;// 评论ID
    public String shop_id;
    public String order_id;// 订单ID
    public String clientip;//客户端IP 用户下单的ip
    public String score;//订单总评价分 1到5，5：非常满意，4：很满意，3满意，2不满意，1：非常不满意
    public String score_fuwu;//店员服务态度评分 1到5，5：非常满意，4：很满意，3：满意，2：不满意，1：非常不满意
    public String score_kouwei;//店员专业程度评分 1到5，5：非常满意，4：很满意，3：满意，2：不满意，1：非常不满意
    public String reply;
    public String reply_time;
    public String reply_ip;
    public String content;//订单评价内容
    public String dateline;
    public String have_photo;// 是否已传照片
    public String pei_time;// 配送时间

    public String pei_time_label;//配送时间标签
    public String comments;
    public String count;

    public String closed;

    /**
     * Shop, Staff and Photos must also be Serializable, or serializing a Comment fails at runtime;
     * the scores above are strings, so parse them before doing arithmetic.
     */
    public Shop shop;

    public Staff staff;
    public List<Photos> photo;


}
