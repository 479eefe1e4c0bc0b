/*
 * Lazily created singleton that keeps one Shopinfo in Hawk under the fixed key "shop_id". Saving
 * overwrites the stored value, loading returns it or null, clearing removes it, and isExist tests
 * for a non-null load.
 */
package com.aldezo.communityclient.model;

import com.orhanobut.hawk.Hawk;

public class ShopIdInfos  {
    private static ShopIdInfos instance;
    private static Shopinfo shop_id;
    private static final String key = "shop_id";

    public static ShopIdInfos getInstance() {
        if (instance == null) {
            instance = new ShopIdInfos();
        }
        return instance;
    }

    public void saveAccount(Shopinfo infos) {
        Hawk.put(key, infos);
    }

    public Shopinfo loadAccount() {
        return Hawk.get(key);
    }

    public void clearAccount() {
        Hawk.remove(key);
    }

    public boolean isExist() {
        return loadAccount() != null;
    }
}
