/*
 * Lazily created singleton wrapping Hawk for ShopCache values under keys the caller supplies.
 * Saving under an existing key replaces the old value, and isExist is true only when loading
 * returns non-null.
 */
package com.aldezo.communityclient.model;

import com.orhanobut.hawk.Hawk;

public class StorageInfo {
    private static StorageInfo instance;
    private static ShopCache shop_cart;

    public static StorageInfo getInstance() {
        if (instance == null) {
            instance = new StorageInfo();
        }
        return instance;
    }

    public void saveAccount(ShopCache info, String key) {
        Hawk.put(key, info);
    }

    public ShopCache loadAccount(String key) {
        return Hawk.get(key);
    }

    public void clearAccount(String key) {
        Hawk.remove(key);
    }

    public boolean isExist(String key) {
        return loadAccount(key) != null;
    }
}
