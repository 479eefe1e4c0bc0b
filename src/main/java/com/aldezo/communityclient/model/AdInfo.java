/*
 * Process-wide holder that keeps one Data object in Hawk storage under a single fixed key. Save,
 * load and clear all use that key, and isExist is simply a load that checks for a non-null result.
 */
package com.aldezo.communityclient.model;

import com.orhanobut.hawk.Hawk;

public class AdInfo {
    private static final String KEY_MINE = "ad_info";
    private static AdInfo instance = null;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AdInfo getInstance() {
        if (instance == null) {
            instance = new AdInfo();
        }
        return instance;
    }

    public void saveAccount(Data data) {
        Hawk.put(KEY_MINE, data);
    }

    public Data loadAccount() {
        return Hawk.get(KEY_MINE);
    }

    public void clearAccount() {
        Hawk.remove(KEY_MINE);
    }

    public boolean isExist() {
        Data data = loadAccount();
        return data != null;
    }
}
