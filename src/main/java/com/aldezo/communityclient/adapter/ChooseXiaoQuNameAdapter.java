/*
 * Shows a list of Data entries in rows built from choose_xiaoqu_items, with each row displaying
 * the item's title and addr. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;

import java.util.List;

public class ChooseXiaoQuNameAdapter extends BaseAdapter{
    /**
     * Only a reference to the caller's list is kept, so getCount and getView read its current
     * contents each time they run.
     */
    private List<Data> items;
    private LayoutInflater mInflater;
    private Context context;

    public ChooseXiaoQuNameAdapter(Context context, List<Data> items) {
        this.items = items;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself rather than the Data entry, so callers get an Integer
        // equal to the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its two TextViews are stored
        // in the holder so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.choose_xiaoqu_items, null);
            holder.xiaoqu_name_tv = (TextView) convertView.findViewById(R.id.xiaoqu_name_tv);
            holder.xiaoqu_addr_tv = (TextView) convertView.findViewById(R.id.xiaoqu_addr_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, recycled rows included, so a reused row never keeps
        // the previous item's name or address.
        holder.xiaoqu_name_tv.setText(items.get(position).title);
        holder.xiaoqu_addr_tv.setText(items.get(position).addr);
        return convertView;
    }

    private final class ViewHolder {
        private TextView xiaoqu_name_tv,xiaoqu_addr_tv;
    }
}
