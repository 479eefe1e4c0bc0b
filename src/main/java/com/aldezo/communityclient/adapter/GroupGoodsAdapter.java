/*
 * Lists goods, one row per Data in the list given to setItems, each showing a picture, title,
 * price, market price and a sold figure. Pictures load from Api.IMAGE_ADDRESS plus the item's
 * photo path, and prices carry the rmgs string as prefix.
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
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class GroupGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    List<Data> items;
    List<Detail> other;
    int type;

    public GroupGoodsAdapter(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Zero rows are reported until setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        View v;
        final ViewHolder holder;
        // Only new rows are inflated; reused rows take their ViewHolder from the view tag.
        if (arg1 == null) {
            v = mInflater.inflate(R.layout.adapter_group_goods, null);
            holder = new ViewHolder();
            holder.mPicIv = (ImageView) v.findViewById(R.id.group_pic);
            holder.mNameTv = (TextView) v.findViewById(R.id.group_name);
            holder.mPriceTv = (TextView) v.findViewById(R.id.group_price);
            holder.mMarketPriceTv = (TextView) v.findViewById(R.id.group_market_price);
            holder.mSalesTv = (TextView) v.findViewById(R.id.group_sales);
            v.setTag(holder);
        } else {
            v = arg1;
            holder = (ViewHolder) v.getTag();
        }
        Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).photo, holder.mPicIv);
        holder.mNameTv.setText(items.get(position).title);
        holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs) + items.get(position).price);
        // The market price line puts the 门市价： label ahead of the rmgs prefix.
        holder.mMarketPriceTv.setText("门市价："
                + context.getResources().getString(R.string.rmgs) + items.get(position).market_price);
        // The sold figure combines sales with virtual_sales parsed by Integer.parseInt, so
        // virtual_sales must be a numeric string or the row fails to bind.
        holder.mSalesTv.setText("已售" + (items.get(position).sales + Integer.parseInt(items.get(position).virtual_sales)));
        return v;
    }

    /**
     * Holds the five views of a row so rebinding avoids repeated findViewById calls.
     */
    private final class ViewHolder {
        private ImageView mPicIv;
        private TextView mNameTv;
        private TextView mPriceTv;
        private TextView mMarketPriceTv;
        private TextView mSalesTv;
    }
}
