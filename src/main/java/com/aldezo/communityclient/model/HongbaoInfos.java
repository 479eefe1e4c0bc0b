package com.aldezo.communityclient.model;

/**
 * Amounts and times stay as server strings, so parse them before comparing.
 */
public class HongbaoInfos {
    public String hongbao_id;  //红包id
    public String amount; //红包金额
    public String uid; //用户id
    public String order_id;  //订单编码
    public String deduct_lable; //红包描述
    public String title; //红包标题
    public String type; //红包类型
    public String use_lable;
    public String stime; //开始日期
    public String ltime; //结束日期
    public String min_amount; //使用红包所要的最小金额
    public String dateline;
    public String used_time;
}
