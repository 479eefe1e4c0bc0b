/*
 * Holds one record's values as public fields, with a list of Logs, a nested Shop and Staff, and
 * everything else as Strings; it is Serializable, so those nested types must be too for a full
 * write.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;
import java.util.List;

public class DataLog implements Serializable{

    public String order_id;
    public String shop_id;
    public String uid;
    public String staff_id;
    /**
     * Two coordinate pairs, lng/lat and o_lng/o_lat, are kept as text; parse each before use.
     */
    public String lng;
    public String lat;
    public String o_lng;
    public String o_lat;
    public String money;
    public String amount;
    public String jiesuan_amount;
    public String jiesuan_price;
    public String jifen_total;
    public String order_youhui;
    public String first_youhui;
    public String order_status;
    public String contact;
    public String mobile;
    public String city_id;
    public String house;
    public String pay_code;
    public String pay_status;
    public String pay_time;
    public String dateline;
    public String trade_no;
    public String clientip;
    /**
     * Null until assigned; check before iterating.
     */
    public List<Logs> log;
    public String order_status_label;
    public String order_status_warning;
    public String order_from;
    public String hongbao_id;
    public String hongbao;
    public Shop shop;
    public Staff staff;
    public String total_price; /* 总价 */
    public String online_pay;
    public String paotui_type;
    public String pei_type;
    public String spend_number;
    public String danbao_amount;
    public String comment_status;
    public String jd_time;
    public String day;
    public String from;
}
