/*
 * Holds one coupon record as public String fields; counts, numbers and times stay text, and
 * instances can be Java-serialized.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class Coupon  implements Serializable{
    public String uid;
    public String shop_id;
    public String tuan_id;
    public String order_id;
    public String count;
    public String ltime;
    public String dateline;
    public String number;
    public String use_time;
    public String status;
    public String ticket_id;
}
