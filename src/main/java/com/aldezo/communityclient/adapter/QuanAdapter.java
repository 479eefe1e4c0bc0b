/*
 * Lists DetialChildrens entries as rows with a title, price, market price and sold count, using a
 * tagged holder so recycled rows skip the view lookups. Only the first row shows the tip image.
 * setChildrens does not refresh the view, so callers must call notifyDataSetChanged afterwards.
 * getItem and getView assume the list is non-null once rows exist.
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
import com.aldezo.communityclient.model.DetialChildrens;

import java.util.List;

/**
 * 购买券适配器
 */

public class QuanAdapter extends BaseAdapter {

    List<DetialChildrens> childrens;

    private LayoutInflater mInflater;
    Context context;

    public QuanAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setChildrens(List<DetialChildrens> childrens) {
        this.childrens = childrens;
    }

    @Override
    public int getCount() {
        return (childrens == null ? 0 : childrens.size());
    }

    @Override
    public Object getItem(int position) {
        return childrens.get(position);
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
            convertView = mInflater.inflate(R.layout.adapter_quan, null);
            holder.title = (TextView) convertView.findViewById(R.id.quan_title);
            holder.price = (TextView) convertView.findViewById(R.id.quan_price);
            holder.marketPrice = (TextView) convertView.findViewById(R.id.quan_market_price);
            holder.sales = (TextView) convertView.findViewById(R.id.quan_sales);
            holder.mTipIv = (ImageView) convertView.findViewById(R.id.quan_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the tip's space, so rows line up whether or not it
        // shows. The else branch is needed because a recycled first row would otherwise keep the
        // tip visible.
        if (0 == position) {
            holder.mTipIv.setVisibility(View.VISIBLE);
        } else {
            holder.mTipIv.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(childrens.get(position).title);
        // Both prices are prefixed with the rmgs string resource, and the market price also gets a
        // fixed label.
        holder.price.setText(context.getResources().getString(R.string.rmgs)
                + childrens.get(position).price);
        holder.marketPrice.setText("门市价:"
                + context.getResources().getString(R.string.rmgs)
                + childrens.get(position).market_price);
        // The sold count is the sum of sales and virtual_sales, both parsed as decimal integers,
        // so a non-numeric value throws NumberFormatException. For example, "10" and "5" display
        // as 已售15.
        holder.sales.setText("已售"
                + (Integer.parseInt(childrens.get(position).sales) +
                Integer.parseInt(childrens.get(position).virtual_sales)));

        return convertView;
    }

    private final class ViewHolder {
        private TextView title;
        private TextView sales;
        private TextView price;
        private TextView marketPrice;
        private ImageView mTipIv;
    }

}
