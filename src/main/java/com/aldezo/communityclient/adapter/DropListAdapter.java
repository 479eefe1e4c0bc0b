/*
 * Shows a string array as a drop-down list with one title TextView per row, reusing recycled rows
 * through a holder stored in the view tag.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;

public class DropListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    String[] infos;

    /**
     * Replaces the array by reference. Rows change only when the list next redraws, and null
     * yields zero rows through getCount.
     */
    public void setInfos(String[] infos) {
        this.infos = infos;
    }

    public DropListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.length;
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null array, which holds whenever getCount has reported rows.
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_drop, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.drop_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitle.setText(infos[position]);
        return convertView;
    }

    private final class ViewHolder {
        private TextView mTitle;
    }

}
