/*
 * Serializable holder of one order's details, all as Strings, amounts and counts included. The o_
 * fields form a second addr, contact, house, mobile and time set beside the unprefixed ones. Four
 * tuan_ fields sit apart from both.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class RunOrder implements Serializable {

    public String order_id ;

    public String addr ;

    public String mobile ;

    public String paotui_amount ;

    public String product_number ;

    public String time ;

    public String type ;

    public String cate_icon ;

    public String cate_title ;

    public String danbao_amount ;

    public String house ;

    public String icon ;

    public String jiesuan_amount ;

    public String jiesuan_price ;

    public String o_addr ;

    public String o_contact ;

    public String o_house ;

    public String o_mobile ;

    public String o_time ;

    public String tuan_number ;

    public String tuan_price ;

    public String tuan_title ;

    public String tuan_photo ;


}
