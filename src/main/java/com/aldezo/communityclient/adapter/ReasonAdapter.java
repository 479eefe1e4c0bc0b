/*
 * Lists plain reason strings and highlights one row chosen by the caller. The highlight is driven
 * by selete_postion, not by view state. Each bind sets both the background and the text color, so
 * a recycled row never keeps another row's look.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.List;

public class ReasonAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Index of the highlighted row. -1 matches no position, so nothing is highlighted until a
     * caller assigns an index and calls notifyDataSetChanged.
     */
    public int selete_postion = -1;

    public ReasonAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without refreshing; the caller must trigger the redraw.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_reason, null);
            holder.reason = (TextView) convertView.findViewById(R.id.reason);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, with selete_postion 1, row 1 gets the theme background and theme text
        // color, and every other row gets the gray style.
        if (selete_postion == position) {
            holder.reason.setBackgroundResource(R.drawable.bg_theme_white);
            holder.reason.setTextColor(context.getResources().getColor(R.color.themecolor));
        } else {
            holder.reason.setBackgroundResource(R.drawable.bg_gray_white);
            holder.reason.setTextColor(context.getResources().getColor(R.color.title_color));
        }

        holder.reason.setText(items.get(position));
        return convertView;
    }

    private final class ViewHolder {
        private TextView reason;
    }

}
