/*
 * Lists DetialChildrens entries as rows with title, price, market price, photo and a sold count,
 * and marks only the first row with a tip image. setChildrens replaces the list that getCount,
 * getItem and getView read, and until it is called there are no rows. Rows are recycled through a
 * ViewHolder, so the tip image's visibility is set on each bind.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.DetialChildrens;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;
import java.util.Locale;

public class TuanAdapter extends BaseAdapter {

	Context context;

	private LayoutInflater mInflater;

	List<DetialChildrens> childrens;

	public TuanAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setChildrens(List<DetialChildrens> childrens) {
		this.childrens = childrens;
	}

	@Override
	public int getCount() {
		return childrens == null ? 0 : childrens.size();
	}

	@Override
	public Object getItem(int position) {
		return childrens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_tuan, null);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.tuan_title);
			holder.mPriceTv = (TextView) convertView
					.findViewById(R.id.tuan_price);
			holder.mSalesTv = (TextView) convertView
					.findViewById(R.id.tuan_sales);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.tuan_pic);
			holder.mTipIv = (ImageView) convertView.findViewById(R.id.tuan_tip);
			holder.mMarketPriceTv = (TextView) convertView
					.findViewById(R.id.tuan_market_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the tip's space on later rows, so their layout matches
		// the first row. The else branch also clears a tip left over on a recycled first row.
		if (position == 0) {
			holder.mTipIv.setVisibility(View.VISIBLE);
		} else {
			holder.mTipIv.setVisibility(View.INVISIBLE);
		}
		holder.mTitleTv.setText(childrens.get(position).title);
		holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs)+childrens.get(position).price);
		Utils.displayImage(Api.IMAGE_ADDRESS+childrens.get(position).photo, holder.mPicIv);
		holder.mMarketPriceTv.setText("原价："+childrens.get(position).market_price);
		// The sold count is the sum of sales and virtual_sales parsed as ints: "12" and "30" give
		// 42. A non-integer or null string throws NumberFormatException. Locale.CHINA fixes how
		// the digits are formatted.
		holder.mSalesTv.setText(String.format(Locale.CHINA, "已售%d", Integer.parseInt(childrens.get(position).sales)+Integer.parseInt(childrens.get(position).virtual_sales)));
		return convertView;
	}

	private final class ViewHolder {
		private TextView mTitleTv;
		private TextView mPriceTv;
		private TextView mMarketPriceTv;
		private TextView mSalesTv;
		private ImageView mPicIv;
		private ImageView mTipIv;
	}
}
