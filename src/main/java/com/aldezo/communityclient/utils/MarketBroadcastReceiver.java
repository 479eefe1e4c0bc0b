/*
 * Stores the category id of each matching broadcast in the static Global.cate_id, so the latest
 * broadcast wins.
 */
package com.aldezo.communityclient.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the category a market screen switched to: the broadcast action "GET_CATEID"
 * (MarketGoodsFragment.MESSAGE) carries the category id in the extra "message"
 * (MarketGoodsFragment.KEY_MESSAGE); it becomes Global.cate_id.
 */
public class MarketBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "GET_CATEID";
    public static final String KEY_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action leaves Global.cate_id untouched.
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String cateId = intent.getStringExtra(KEY_MESSAGE);
        // A broadcast without the extra keeps the previous category rather than clearing it.
        if (cateId != null) {
            Global.cate_id = cateId;
        }
    }
}
