/*
 * Read-only profile model shared by several screens; nothing here parses or checks its values.
 * Counts and amounts must be parsed by whoever reads them, for example msg_new_count "3" to 3, and
 * null or non-numeric text has to be handled there. The orders row comes from order_group and the
 * Mine tab's groups from function_group. Both lists may be null or empty.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * Reply of client/v3/member/member/info, read by the Mine tab, the settings and the profile.
 * Field names are the reply's keys. Counts and amounts come as strings (msg_new_count is parsed
 * as a number); the *_url fields are routes for JHRoute. function_group holds one list of rows
 * per group on the Mine tab.
 */
public class MineBean {

    private String nickname;
    private String face;
    private String mobile;
    private String money;
    private String jifen;
    private String quan_count;
    private String youhui_count;
    private String msg_new_count;
    private String qiandao_url;
    private String quan_url;
    private String youhui_url;
    private String jifen_url;
    private String jifen_mall;
    private String site_phone;
    private String about_url;
    private String feedback_url;
    private String wx_unionid;
    /**
     * Entries of the my-orders row, each with its own icon address and route.
     */
    private List<OrderGroupBean> order_group;
    /**
     * The outer list is the groups and each inner list the rows of one group. For example, [[a,
     * b], [c]] gives two groups, the first with two rows.
     */
    private List<List<FunctionGroupBean>> function_group;

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getJifen() {
        return jifen;
    }

    public String getQuan_count() {
        return quan_count;
    }

    public String getYouhui_count() {
        return youhui_count;
    }

    public String getMsg_new_count() {
        return msg_new_count;
    }

    public String getQiandao_url() {
        return qiandao_url;
    }

    public String getQuan_url() {
        return quan_url;
    }

    public String getYouhui_url() {
        return youhui_url;
    }

    public String getJifen_url() {
        return jifen_url;
    }

    public String getJifen_mall() {
        return jifen_mall;
    }

    public String getSite_phone() {
        return site_phone;
    }

    public String getAbout_url() {
        return about_url;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public String getWx_unionid() {
        return wx_unionid;
    }

    public List<OrderGroupBean> getOrder_group() {
        return order_group;
    }

    public List<List<FunctionGroupBean>> getFunction_group() {
        return function_group;
    }

    /**
     * One entry of the my-orders row: label, icon address and route.
     */
    public static class OrderGroupBean {

        /**
         * url is a route, like the *_url fields of the profile.
         */
        private String title;
        private String icon;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One row of a function group: title, hint text, icon address and route.
     */
    public static class FunctionGroupBean {

        private String title;
        private String info;
        private String icon;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
