/*
 * Lazily created singleton wrapping Hawk for ShopMenu values under keys the caller supplies.
 * Saving under an existing key replaces the old menu, and isExist is true only when loading
 * returns non-null.
 */
package com.aldezo.communityclient.model;

import com.orhanobut.hawk.Hawk;

public class ShopMenuCaches {
    private static ShopMenuCaches instance;
    private static ShopMenu shop_menu;

    public static ShopMenuCaches getInstance() {
        if (instance == null) {
            instance = new ShopMenuCaches();
        }
        return instance;
    }

    public void saveAccount(ShopMenu menu,String key) {
        Hawk.put(key, menu);
    }

    public ShopMenu loadAccount(String key) {
        return Hawk.get(key);
    }

    public void clearAccount(String key) {
        Hawk.remove(key);
    }

    public boolean isExist(String key){
        return loadAccount(key)!=null;
    }
}
