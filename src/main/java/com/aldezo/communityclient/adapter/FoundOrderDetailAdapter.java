/*
 * Fills one recycled row per Product, building the picture address and the price, points and
 * quantity texts from the product's fields.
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
import com.aldezo.communityclient.model.Product;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/**
 * Products of one points-mall order on its detail screen: picture, name, price, points and
 * quantity of every product, unlike the order list which shows at most two.
 */
public class FoundOrderDetailAdapter extends BaseAdp<Product> {

    /**
     * The inflater, context and data list come from BaseAdp.
     */
    public FoundOrderDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list; null shows no rows.
     */
    public void setProducts(List<Product> products) {
        setDatas(products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are looked up once per new row and kept in its tag for recycling.
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_found_order_detail, null);
            holder.mPicIv = (ImageView) convertView.findViewById(R.id.found_detail_pic_iv);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.found_detail_title_tv);
            holder.mPriceTv = (TextView) convertView.findViewById(R.id.found_detail_price_tv);
            holder.mJifenTv = (TextView) convertView.findViewById(R.id.found_detail_jifen_tv);
            holder.mNumberTv = (TextView) convertView.findViewById(R.id.found_detail_number_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = datas.get(position);
        // The photo path is taken as relative to Api.IMAGE_ADDRESS, and Utils.displayImage loads
        // the joined address into the row.
        Utils.displayImage(Api.IMAGE_ADDRESS + product.product_photo, holder.mPicIv);
        holder.mTitleTv.setText(product.product_name);
        // Example: price 12.5, points 100 and number 2 give the rmgs string followed by 12.5, then
        // "100积分" and "x2".
        holder.mPriceTv.setText(context.getString(R.string.rmgs) + product.product_price);
        holder.mJifenTv.setText(product.product_jifen + "积分");
        holder.mNumberTv.setText("x" + product.product_number);
        return convertView;
    }

    /**
     * Cached views of one row.
     */
    private final class ViewHolder {
        private ImageView mPicIv;
        private TextView mTitleTv;
        private TextView mPriceTv;
        private TextView mJifenTv;
        private TextView mNumberTv;
    }
}
