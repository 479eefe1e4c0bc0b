/*
 * Data holder for one shop entry, with every scalar kept as a private String behind a plain getter
 * and setter, plus a list of ActivityListEntity items. No method validates, parses or derives
 * anything. Each setter stores its argument as given, and each getter returns what was stored, or
 * null when nothing was set. Numbers, flags and coordinates therefore arrive as text, and any
 * arithmetic, comparison or sorting must parse them where they are used.
 */
package com.aldezo.communityclient.model;

import java.util.List;

/**
 * 首页有关的model类
 */
public class ShopItems {

    /**
     * The fields are private, unlike the public-field models in this package, so other code
     * reaches them only through the matching setter and getter.
     */
    private String shop_id;
    private String city_id;
    private String cate_id;
    private String title;
    private String banner;
    private String logo;
    private String addr;
    private String views;
    private String orders;
    private String comments;
    private String praise_num;
    private String score;
    private String score_fuwu;
    private String score_kouwei;
    /**
     * first_amount also exists on ActivityListEntity. Nothing links the two fields, so setting one
     * never updates the other.
     */
    private String first_amount;
    /**
     * min_amount, freight and the other amounts are text. A check such as comparing a cart total
     * with min_amount needs a parse first, for example reading "15" as 15.0 before comparing.
     */
    private String min_amount;
    private String freight;
    private String pei_amount;
    private String pei_distance;
    private String pei_type;
    private String pei_time;
    /**
     * yy_stime, yy_ltime and yy_xiuxi are stored verbatim, and no format or ordering between them
     * is checked here.
     */
    private String yy_stime;
    private String yy_ltime;
    private String yy_xiuxi;
    /**
     * Flag values such as is_new, online_pay, is_daofu and is_ziti are Strings, so test them with
     * equals. == compares references and can be false even for equal text.
     */
    private String is_new;
    private String online_pay;
    private String info;
    private String delcare;
    private String verify_name;
    private String dateline;
    /**
     * tmpl_type, orderby and yysj_status are also plain strings, and this class gives them no
     * meaning or allowed range.
     */
    private String tmpl_type;
    private String phone;
    private String is_daofu;
    private String is_ziti;
    /**
     * lat and lng are separate strings. Nothing here ensures that both are set or that either
     * parses as a number.
     */
    private String lat;
    private String lng;
    private String orderby;
    private String cate_title;
    private String freight_price;
    private String yysj_status;
    /**
     * juli and juli_label are independent. No code derives the label from juli, so updating one
     * leaves the other unchanged.
     */
    private String juli;
    private String juli_label;
    /**
     * Stays null until setActivity_list runs, so code that iterates it must handle null as well as
     * an empty list.
     */
    private List<ActivityListEntity> activity_list;

    /**
     * Every setter in the class accepts null and overwrites the previous value without checks.
     */
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_fuwu(String score_fuwu) {
        this.score_fuwu = score_fuwu;
    }

    public void setScore_kouwei(String score_kouwei) {
        this.score_kouwei = score_kouwei;
    }

    public void setFirst_amount(String first_amount) {
        this.first_amount = first_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public void setPei_amount(String pei_amount) {
        this.pei_amount = pei_amount;
    }

    public void setPei_distance(String pei_distance) {
        this.pei_distance = pei_distance;
    }

    public void setPei_type(String pei_type) {
        this.pei_type = pei_type;
    }

    public void setPei_time(String pei_time) {
        this.pei_time = pei_time;
    }

    public void setYy_stime(String yy_stime) {
        this.yy_stime = yy_stime;
    }

    public void setYy_ltime(String yy_ltime) {
        this.yy_ltime = yy_ltime;
    }

    public void setYy_xiuxi(String yy_xiuxi) {
        this.yy_xiuxi = yy_xiuxi;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setOnline_pay(String online_pay) {
        this.online_pay = online_pay;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDelcare(String delcare) {
        this.delcare = delcare;
    }

    public void setVerify_name(String verify_name) {
        this.verify_name = verify_name;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setTmpl_type(String tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIs_daofu(String is_daofu) {
        this.is_daofu = is_daofu;
    }

    public void setIs_ziti(String is_ziti) {
        this.is_ziti = is_ziti;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }

    public void setFreight_price(String freight_price) {
        this.freight_price = freight_price;
    }

    public void setYysj_status(String yysj_status) {
        this.yysj_status = yysj_status;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public void setJuli_label(String juli_label) {
        this.juli_label = juli_label;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getActivity_list.
     */
    public void setActivity_list(List<ActivityListEntity> activity_list) {
        this.activity_list = activity_list;
    }

    /**
     * Getters return the stored value unchanged, and a field that was never set returns null.
     */
    public String getShop_id() {
        return shop_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddr() {
        return addr;
    }

    public String getViews() {
        return views;
    }

    public String getOrders() {
        return orders;
    }

    public String getComments() {
        return comments;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getScore() {
        return score;
    }

    public String getScore_fuwu() {
        return score_fuwu;
    }

    public String getScore_kouwei() {
        return score_kouwei;
    }

    public String getFirst_amount() {
        return first_amount;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public String getFreight() {
        return freight;
    }

    public String getPei_amount() {
        return pei_amount;
    }

    public String getPei_distance() {
        return pei_distance;
    }

    public String getPei_type() {
        return pei_type;
    }

    public String getPei_time() {
        return pei_time;
    }

    public String getYy_stime() {
        return yy_stime;
    }

    public String getYy_ltime() {
        return yy_ltime;
    }

    public String getYy_xiuxi() {
        return yy_xiuxi;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getOnline_pay() {
        return online_pay;
    }

    public String getInfo() {
        return info;
    }

    public String getDelcare() {
        return delcare;
    }

    public String getVerify_name() {
        return verify_name;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTmpl_type() {
        return tmpl_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getIs_daofu() {
        return is_daofu;
    }

    public String getIs_ziti() {
        return is_ziti;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getOrderby() {
        return orderby;
    }

    public String getCate_title() {
        return cate_title;
    }

    public String getFreight_price() {
        return freight_price;
    }

    public String getYysj_status() {
        return yysj_status;
    }

    public String getJuli() {
        return juli;
    }

    public String getJuli_label() {
        return juli_label;
    }

    /**
     * Returns the same list object that was stored, so modifying it also changes this ShopItems.
     */
    public List<ActivityListEntity> getActivity_list() {
        return activity_list;
    }

    /**
     * Static nested class, so instances can be created without an enclosing ShopItems. Each
     * instance holds one first_amount string for one entry in activity_list.
     */
    public static class ActivityListEntity {
        /**
         * first_amount : ** 首页满15专享
         */

        private String first_amount;

        /**
         * Stores the value as given, null included.
         */
        public void setFirst_amount(String first_amount) {
            this.first_amount = first_amount;
        }

        /**
         * Returns the stored text, or null if it was never set.
         */
        public String getFirst_amount() {
            return first_amount;
        }
    }
}
