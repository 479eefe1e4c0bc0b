/*
 * Bean with private string fields num, notice, need_pay, back_url, order_id and this_url, each
 * behind a plain getter and setter so a JSON mapper or caller can fill and read it. Every value,
 * numeric ones included, is kept as a string, so callers must parse numbers themselves.
 */
package com.aldezo.communityclient.model;

public class jsonModel {
    private String num;
    private String notice;
    private String need_pay;
    private String back_url;
    private String order_id;
    private String this_url;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

    public String getBack_url() {
        return back_url;
    }

    public void setBack_url(String back_url) {
        this.back_url = back_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getThis_url() {
        return this_url;
    }

    public void setThis_url(String this_url) {
        this.this_url = this_url;
    }
}
