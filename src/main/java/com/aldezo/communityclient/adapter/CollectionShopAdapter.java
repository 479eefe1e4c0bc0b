/*
 * Fills each row of a list of collected shops from a Data item: logo, name, category, average
 * price, a star rating averaged from score and comment count, two flag icons, and the distance
 * from the user's stored position. Rows are recycled through a ViewHolder kept in the view's tag,
 * so every text and visibility is set again on each call.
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
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.LogUtils;
import com.aldezo.communityclient.utils.Utils;

public class CollectionShopAdapter extends BaseAdp<Data> {

	public CollectionShopAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	private LayoutInflater mInflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its child views; the holder is then stored as the
		// tag, so later reuses of the row skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_collection_shop,
					null);
			holder.mShopIv = (ImageView) convertView
					.findViewById(R.id.iv_collection_product);
			holder.mShopNameTv = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.mPriceTv = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mShopTypeTv = (TextView) convertView
					.findViewById(R.id.tv_shop_type);
			holder.mShopDistanceTv = (TextView) convertView
					.findViewById(R.id.tv_shop_distance);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.collection_ratingbar);
			holder.mWaiIv = (ImageView) convertView.findViewById(R.id.iv_wai);
			holder.mTuanIv = (ImageView) convertView.findViewById(R.id.iv_tuan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// datas and context are inherited from BaseAdp; position indexes the list held there.
		Data data = datas.get(position);
		Utils.displayImage(Api.IMAGE_ADDRESS + data.logo, holder.mShopIv);
		holder.mShopNameTv.setText(data.title);
		holder.mShopTypeTv.setText(data.cate_title);
		holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs)
				+ data.avg_amount);

		int star;
		// Stars are the integer quotient of score over comments, so score "14" with comments "3"
		// gives 4 and the fraction is dropped; a comments value of exactly "0" yields 0 stars
		// instead of dividing by zero.
		if ("0".equals(data.comments)) {
			star = 0;
		} else {
			star = Integer.parseInt(data.score)
					/ Integer.parseInt(data.comments);
		}
		LogUtils.e("---------starts", star + "");
		holder.ratingBar.setRating(star);
		// Both flag icons are set in each branch because a recycled row may still show the icon
		// from an earlier shop.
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
		/**
		 * 店铺距离
		 */
		String shopDistance = Utils.getShortDistance(Global.myLat,
				Global.myLng, Double.parseDouble(data.lat),
				Double.parseDouble(data.lng));
		// shopDistance comes from Utils.getShortDistance between Global.myLat/myLng and the shop's
		// lat and lng; both are parsed as doubles, so they must be numeric strings.
		holder.mShopDistanceTv.setText(shopDistance);
		return convertView;
	}

	/**
	 * Holds one row's child views so that reusing the row avoids repeated lookups.
	 */
	private final class ViewHolder {
		private ImageView mShopIv;
		private ImageView mWaiIv, mTuanIv;
		private TextView mShopNameTv;
		private TextView mPriceTv;
		private TextView mShopTypeTv;
		private TextView mShopDistanceTv;
		private RatingBar ratingBar;
	}
}
