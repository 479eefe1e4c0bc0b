package com.aldezo.communityclient.model;

import com.orhanobut.hawk.Hawk;

/**
 * A lazily created singleton over Hawk storage. Each cart is stored under a key the caller
 * supplies, and saving under the same key replaces the earlier cart.
 */
public class MarketNumberCache {
    private static MarketNumberCache instance;
    private static MarketShop shop_cart;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static MarketNumberCache getInstance() {
        if (instance == null) {
            instance = new MarketNumberCache();
        }
        return instance;
    }
    /**
     * 按 key 保存购物车数据
     * @param user 购物车数据
     */
    public void saveAccount(MarketShop user, String id) {
        Hawk.put(id, user);
    }

    /**
     * 按 key 读取购物车数据
     * @return 购物车数据，不存在时为 null
     */
    public MarketShop loadAccount(String key) {
        return Hawk.get(key);
    }

    /**
     * 按 key 清除购物车数据
     */
    public void clearAccount(String key) {
        Hawk.remove(key);
    }

    /**
     * 判断 key 下是否存有购物车数据
     * @return true：已存在
     */
    public boolean isExist(String key) {
        // True only when Hawk returns a non-null value for the key.
        MarketShop user = loadAccount(key);
        return user != null;
    }
}
