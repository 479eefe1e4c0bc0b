/*
 * Binds shop records from the inherited datas list into rows with a logo, name, opening hours,
 * monthly sales, distance label and category tag. getView reuses each row's ViewHolder through the
 * view tag, so views are looked up only when a row is inflated. Every shown field is rewritten on
 * each bind, so nothing carries over from a recycled row.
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
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

/**
 * 商店列表
 */
public class MarketAdapter extends BaseAdp<Data> {

    /**
     * This private field hides any inflater of the same name in BaseAdp. Rows here are inflated
     * with this one, which is built from the constructor's context.
     */
    private LayoutInflater mInflater;
    protected Context context;

    public MarketAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row root gets its layout params from the list
            // when it is attached.
            convertView = mInflater.inflate(R.layout.adapter_market, null);
            viewHolder.mPicIv = (ImageView) convertView
                    .findViewById(R.id.market_pic);
            viewHolder.mTipsIv = (ImageView) convertView
                    .findViewById(R.id.market_location_tip);
            viewHolder.mNameTv = (TextView) convertView
                    .findViewById(R.id.market_name);
            viewHolder.mTimeTv = (TextView) convertView
                    .findViewById(R.id.market_time);
            viewHolder.mSaleTv = (TextView) convertView
                    .findViewById(R.id.market_sale);
            viewHolder.mJuliTv = (TextView) convertView
                    .findViewById(R.id.market_juli);
            viewHolder.mFirstTipTv = (TextView) convertView
                    .findViewById(R.id.market_first_tip);
            viewHolder.mSecondTipTv = (TextView) convertView
                    .findViewById(R.id.market_second_tip);
            viewHolder.mThirdTipTv = (TextView) convertView
                    .findViewById(R.id.market_third_tip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Data data = datas.get(position);
        // The logo path is relative and is joined to the image host before loading.
        Utils.displayImage(Api.IMAGE_ADDRESS + data.logo, viewHolder.mPicIv);
        viewHolder.mNameTv.setText(data.title);
        // Opening hours show as start-end. For example, 09:00 and 21:00 give "09:00-21:00".
        viewHolder.mTimeTv.setText(data.yy_stime+"-"+data.yy_ltime);
        // The orders count is shown as monthly sales.
        viewHolder.mSaleTv.setText("月售 " + data.orders);
        viewHolder.mJuliTv.setText(data.juli_label);
        // Made visible on every bind, so a recycled row shows the tag whatever state the view held
        // before.
        viewHolder.mFirstTipTv.setVisibility(View.VISIBLE);
        viewHolder.mFirstTipTv.setText(data.cate_title);
        return convertView;
    }

    /**
     * Holds the row's child views so that a recycled row skips the findViewById lookups.
     */
    private final class ViewHolder {
        private ImageView mPicIv;
        private ImageView mTipsIv;
        private TextView mNameTv;
        private TextView mTimeTv;
        private TextView mSaleTv;
        private TextView mJuliTv;
        private TextView mFirstTipTv;
        private TextView mSecondTipTv;
        private TextView mThirdTipTv;
    }
}
