/*
 * Shows the hot search words as grid cells through the DropListAdapter base. setData hands over
 * the array and then asks the grid to redraw.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;

/**
 * Grid of the hot search words. The screen reads a tapped word from its own copy of the same
 * array, so position i here is word i there.
 */
public class HotAdapter extends DropListAdapter {

    public HotAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the array as given and redraws; null shows an empty grid.
     */
    public void setData(String[] words) {
        setInfos(words);
        notifyDataSetChanged();
    }
}
