/*
 * Binds goods items to rows showing a photo, title, price, market price and sales count, reusing
 * each inflated row through a `ViewHolder` stored as its tag.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class CashAdapter extends BaseAdp<Data> {
    public CashAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_group_goods, null);
            holder.mPicIv = (ImageView) convertView.findViewById(R.id.group_pic);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.group_name);
            holder.mPriceTv = (TextView) convertView.findViewById(R.id.group_price);
            holder.mMarketPriceTv = (TextView) convertView.findViewById(R.id.group_market_price);
            holder.mSalesTv = (TextView) convertView.findViewById(R.id.group_sales);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the item at this position from the list that `BaseAdp` holds.
        Data data = (Data) getDatas().get(position);
        // The photo URL is the item's relative `photo` path prefixed with `Api.IMAGE_ADDRESS`.
        Utils.displayImage(Api.IMAGE_ADDRESS + data.photo, holder.mPicIv);
        holder.mNameTv.setText(data.title);
        // Both prices are prefixed with the currency string resource `R.string.rmgs`.
        holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs) + data.price);
        holder.mMarketPriceTv.setText("门市价：" + context.getResources().getString(R.string.rmgs) + data.market_price);
        holder.mSalesTv.setText("已售" + data.sale_count);
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips `findViewById`.
     */
    private final class ViewHolder {
        private ImageView mPicIv;
        private TextView mNameTv, mPriceTv, mMarketPriceTv, mSalesTv;
    }

}
