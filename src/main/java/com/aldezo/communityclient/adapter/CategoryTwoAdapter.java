/*
 * Adds no behaviour of its own; binding, counting and the divider rule are inherited unchanged.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;

import com.aldezo.communityclient.model.OrderItemData;

import java.util.ArrayList;

/**
 * The service order kinds of the order tab (housekeeping, repair, errands), in the second list.
 * Rows look like those of the shop order kinds, so this only names the second list's adapter.
 */
public class CategoryTwoAdapter extends CategoryAdapter {

    /**
     * Passes the list and context straight through.
     */
    public CategoryTwoAdapter(ArrayList<OrderItemData> datas, Context context) {
        super(datas, context);
    }
}
