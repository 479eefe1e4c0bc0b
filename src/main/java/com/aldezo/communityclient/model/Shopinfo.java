/*
 * Shop record stored by ShopIdInfos. The two shop-id lists start as empty ArrayLists, so they are
 * non-null on a fresh instance unless something later assigns null.
 */
package com.aldezo.communityclient.model;

import java.util.ArrayList;
import java.util.List;

public class Shopinfo {
    /** 店名  */
    public String title;
    /** 商家地址 */
    public String addr;
    /** 商家电话 */
    public String phone;
    /** 商家手机 */
    public String mobile;
    /** 桌号所属店铺的分类标题 */
    public String zhuohao_cate_title;
    /** 店铺id */
    public String shop_id;
    /** 提现比例 */
    public String tixian_percent;

    /** 经度 */
    public String lng;
    /** 纬度 */
    public String lat;
    /** 桌号id */
    public String zhuohao_id;
    /** 联系人 */
    public String contact;
    /** 外卖店铺id列表 */
    public List<String> waimai_shopid = new ArrayList<>();
    /**
     * Starts empty like waimai_shopid and is filled independently of it.
     */
    public List<String> market_shopid = new ArrayList<>();

}
