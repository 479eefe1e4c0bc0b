/*
 * Shows a string array of complaint reasons with one ChoiceView per row. setData supplies the
 * array, and a null array counts as empty.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldezo.communityclient.widget.ChoiceView;

public class ComplainAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    String[] complainReson;

    public ComplainAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return complainReson == null ? 0 : complainReson.length;
    }

    @Override
    public Object getItem(int position) {
        return complainReson[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceView view;
        // No layout is inflated, because the row is a ChoiceView built in code. A recycled row can
        // be cast back to ChoiceView since this adapter only ever returns ChoiceViews.
        if (convertView == null) {
            view = new ChoiceView(context);
        } else {
            view = (ChoiceView) convertView;
        }
        view.setText(complainReson[position]);
        return view;
    }

    /**
     * Only replaces the array, so callers must call notifyDataSetChanged to redraw the list.
     */
    public void setData(String[] data) {
        complainReson = data;
    }
}
