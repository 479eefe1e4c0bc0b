/*
 * Reuses the DropListAdapter row for each label and recolours its title to mark the chosen one.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * Right column of the two-level category picker: the labels of the category chosen on the left.
 * The screen builds a new adapter whenever the left choice changes, so no row starts selected.
 */
public class ClassifyMoreAdapter extends DropListAdapter {

    private final Context context;
    /**
     * -1 matches no position, so every title starts in the normal colour.
     */
    private int selectItem = -1;

    public ClassifyMoreAdapter(Context context, String[] texts) {
        super(context);
        this.context = context;
        setInfos(texts);
    }

    /**
     * Marks the selected row; the caller notifies the adapter afterwards.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes from DropListAdapter and must hold the view R.id.drop_title; the colour is
        // set on every call so recycled rows drop an old highlight.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.drop_title)).setTextColor(context.getResources().getColor(
                position == selectItem ? R.color.themecolor : R.color.txt_color));
        return row;
    }
}
