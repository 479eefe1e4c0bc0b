/*
 * Serializable staff record. All of its fields are Strings, so Java serialization needs no other
 * classes, while amounts such as money and total_money must be parsed before arithmetic.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

/**
 * 员工的模型
 */
public class Staff implements Serializable{

    /** 姓名 */
    public String name;

    public String staff_id;

    public String face;

    public String from;

    public String lng;

    public String quan_label;

    public String city_id;

    public String maidan_label;

    public String time;

    public String tixian_money;

    public String updatetime;

    public String lat;

    public String danbao_amount;

    public String orders;

    public String total_money;

    public String tuan_label;

    public String mobile;

    public String money;

    public String tixian_percent;

}
