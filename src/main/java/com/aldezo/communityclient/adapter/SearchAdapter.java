/*
 * Binds shop search results, kept in the inherited datas list, to recycled list rows. Each row
 * shows the logo, name, category, price, distance and a star rating. Four badge icons are shown or
 * hidden from the result's "1"/other flag fields. A ViewHolder cached in the row tag avoids
 * repeated view lookups when rows are reused.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.LogUtils;
import com.aldezo.communityclient.utils.Utils;

public class SearchAdapter extends BaseAdp<Data> {
	private LayoutInflater mInflater;

	public SearchAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are inflated and looked up once, then reused through the tag holder on later calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_search_shop, null);
			holder.mShopIv = (ImageView) convertView.findViewById(R.id.iv_collection_product);
			holder.mShopNameTv = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.tv_price);
			holder.mShopTypeTv = (TextView) convertView.findViewById(R.id.tv_shop_type);
			holder.mShopDistanceTv = (TextView) convertView.findViewById(R.id.tv_shop_distance);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.collection_ratingbar);
			holder.mWaiIv = (ImageView) convertView.findViewById(R.id.iv_wai);
			holder.mTuanIv = (ImageView) convertView.findViewById(R.id.iv_tuan);
			holder.mHuiIv = (ImageView) convertView.findViewById(R.id.iv_hui);
			holder.mQuanIv = (ImageView) convertView.findViewById(R.id.iv_quan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Data data = datas.get(position);

		// The logo field is treated as a relative path and is always prefixed with
		// Api.IMAGE_ADDRESS.
		Utils.displayImage(Api.IMAGE_ADDRESS + data.logo, holder.mShopIv);
		holder.mShopNameTv.setText(data.title);
		holder.mShopTypeTv.setText(data.cate_title);
		// The price text is the rmgs string resource followed by the raw avg_amount value.
		holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs) + data.avg_amount);
		int stars = 0;
		// A comments value of "0" means no reviews and zero stars, which avoids dividing by zero
		// below.
		if ("0".equals(data.comments)) {
			stars = 0;
		} else {
			// The star count is the average score in integer division, so it truncates: a score of
			// 23 with 5 comments gives 4 stars. Both fields must hold integer text, or parseInt
			// throws.
			stars = Integer.parseInt(data.score) / Integer.parseInt(data.comments);
		}
		LogUtils.e("---------starts", stars + "");
		holder.ratingBar.setRating(stars);
		// Each badge is set both visible and gone, because a recycled row keeps whatever
		// visibility its previous item left. Only the exact string "1" shows a badge; null or any
		// other value hides it.
		if ("1".equals(data.have_maidan)) {
			holder.mHuiIv.setVisibility(View.VISIBLE);
		} else {
			holder.mHuiIv.setVisibility(View.GONE);
		}
		if ("1".equals(data.have_quan)) {
			holder.mQuanIv.setVisibility(View.VISIBLE);
		} else {
			holder.mQuanIv.setVisibility(View.GONE);
		}
		if ("1".equals(data.have_waimai)) {
			holder.mWaiIv.setVisibility(View.VISIBLE);
		} else {
			holder.mWaiIv.setVisibility(View.GONE);
		}
		if ("1".equals(data.have_tuan)) {
			holder.mTuanIv.setVisibility(View.VISIBLE);
		} else {
			holder.mTuanIv.setVisibility(View.GONE);
		}
		holder.mShopDistanceTv.setText(data.juli_label);
		return convertView;
	}

	/**
	 * Holds the views found in one inflated row so that reused rows skip findViewById.
	 */
	private final class ViewHolder {
		private ImageView mShopIv;
		private TextView mShopNameTv;
		private TextView mPriceTv;
		private TextView mShopTypeTv;

		private TextView mShopDistanceTv;
		private RatingBar ratingBar;
		private ImageView mWaiIv;
		private ImageView mTuanIv;
		private ImageView mHuiIv;
		private ImageView mQuanIv;
	}
}
