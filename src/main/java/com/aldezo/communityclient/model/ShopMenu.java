/*
 * Holds one menu category's items and totals for a shop. ShopMenuCaches saves and loads instances
 * in Hawk under keys the caller supplies.
 */
package com.aldezo.communityclient.model;

import java.util.List;

/**
 * 菜单
 */
public class ShopMenu {
    public String shop_id;
    public String min_amount;
    public int cate_id;
    public String type;
    public String title;
    public int number;
    public List<ShopMenuInfos> menuList;
    public float totalprice;
    public float package_price;

    public ShopMenu() {
    }
}
