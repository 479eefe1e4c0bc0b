/*
 * Cart state for one shop, saved and loaded by StorageInfo through Hawk under a key the caller
 * chooses.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class ShopCache {
    public List<Integer> enableList;
    public List<ShopMenu> shopMenus;
    public String shop_id;
    public float totalprice;
    public float package_price;
    public String min_amount;
    public int number;

    public ShopCache() {
    }
}
