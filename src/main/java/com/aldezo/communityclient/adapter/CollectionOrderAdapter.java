/*
 * Builds rows from adapter_collection_ordr on top of BaseAdp and caches the row's six child views
 * in a ViewHolder stored as the view's tag. getView sets no content from any item, so every row
 * shows what its layout defines.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;

public class CollectionOrderAdapter extends BaseAdp {
    public CollectionOrderAdapter(Context context) {
        super(context);
        // Reassigns mInflater, a field inherited from BaseAdp, from the given context.
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        // Views are looked up only when a row is newly inflated; recycled rows reuse the holder
        // from the tag.
        if (convertView == null){
            holder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.adapter_collection_ordr,null);
            holder.mProductIv= (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.mFoodNameTv= (TextView) convertView.findViewById(R.id.product_name);
            holder.mTypeTv= (TextView) convertView.findViewById(R.id.product_type);
            holder.mBtn= (TextView) convertView.findViewById(R.id.button);
            holder.mPriceTv= (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.mDistance= (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private final class ViewHolder{
        private ImageView mProductIv;
        private TextView mFoodNameTv;
        private TextView mTypeTv;
        private TextView mPriceTv;
        private TextView mBtn;
        private TextView mDistance;
    }
}
