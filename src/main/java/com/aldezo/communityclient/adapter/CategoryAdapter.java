/*
 * Binds each OrderItemData of the caller's list to one recycled row, reusing its found views
 * through a holder kept in the row's tag.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.OrderItemData;

import java.util.ArrayList;

/**
 * The shop order kinds of the order tab (group buy, discount, takeaway, mall): icon, title and an
 * arrow per row. The list is the caller's own; it fills it and notifies the adapter, and maps a
 * tapped position to its screen.
 */
public class CategoryAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater mInflater;
    /**
     * Shared with the caller, which changes it and then calls notifyDataSetChanged; it is
     * protected so CategoryTwoAdapter inherits it.
     */
    protected ArrayList<OrderItemData> datas;

    public CategoryAdapter(ArrayList<OrderItemData> datas, Context context) {
        this.datas = datas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row looks up its views; a recycled row reads them back from the tag set
        // below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_category_order, null);
            holder.mIconIv = (ImageView) convertView.findViewById(R.id.category_icon_iv);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.category_title_tv);
            holder.mArrowIv = (ImageView) convertView.findViewById(R.id.category_arrow_iv);
            holder.mLineView = convertView.findViewById(R.id.category_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderItemData data = datas.get(position);
        if (data.getIcon() != 0) {
            holder.mIconIv.setImageResource(data.getIcon());
        }
        holder.mTitleTv.setText(data.getTitle());
        holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_right);
        // The divider separates rows, so the last row has none.
        holder.mLineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Cached views of one row, held in its tag.
     */
    private final class ViewHolder {
        private ImageView mIconIv;
        private TextView mTitleTv;
        private ImageView mArrowIv;
        private View mLineView;
    }
}
