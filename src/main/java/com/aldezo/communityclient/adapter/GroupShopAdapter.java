/*
 * Shows a list of shops from a List<Data> supplied through setItems, one row per item with logo,
 * average rating, service badges, name, per-person cost, category and distance. Unlike the other
 * adapters it extends BaseAdapter directly and keeps its own items, inflater and context. Rows are
 * recycled through a ViewHolder tag. Each of the four badges is set to VISIBLE or GONE on every
 * bind, so badge visibility never carries over from a reused view.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/** 商家adapter */
public class GroupShopAdapter extends BaseAdapter {

	List<Data> items;
	LayoutInflater mInflater;
	private Context context;

	public GroupShopAdapter(Context context) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw
	 * with it.
	 */
	public void setItems(List<Data> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setItems is called.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_group_shop, null);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.group_pic);
			holder.mTuanIv = (ImageView) convertView.findViewById(R.id.tuan_iv);
			holder.mQuanIv = (ImageView) convertView.findViewById(R.id.quan_iv);
			holder.mHuiIv = (ImageView) convertView.findViewById(R.id.hui_iv);
			holder.mWaiIv = (ImageView) convertView.findViewById(R.id.wai_iv);
			holder.mScoreRb = (RatingBar) convertView.findViewById(R.id.group_score_rb);
			holder.mGoodsNameTv = (TextView) convertView.findViewById(R.id.group_name);
			holder.mScoreTv = (TextView) convertView.findViewById(R.id.score_tv);
			holder.mCostTv = (TextView) convertView.findViewById(R.id.cost_tv);
			holder.mTypeTv = (TextView) convertView.findViewById(R.id.group_type);
			holder.mJuliTv = (TextView) convertView.findViewById(R.id.group_juli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).logo, holder.mPicIv);
		// The rating is score divided by comments: score "45" with comments "10" gives 4.5 on the
		// bar and a label formatted with "#.#" plus "分". An empty or "0" comment count skips the
		// division and shows 0.0.
		if(!Utils.isEmpty(items.get(position).comments) && !items.get(position).comments.equals("0")) {
			String score = Utils.setFormat("#.#", (Float.parseFloat(items.get(position).score) / Float.parseFloat(items.get(position).comments)) + "");
			holder.mScoreRb.setRating(Float.parseFloat(items.get(position).score) / Float.parseFloat(items.get(position).comments));
			holder.mScoreTv.setText(score+"分");
		}else{
			holder.mScoreRb.setRating(0.0f);
			holder.mScoreTv.setText("0.0分");
		}

		// Each badge is shown only when its flag equals "1". The flags must be non-null since
		// equals is called on them.
		if(items.get(position).have_quan.equals("1")){
			holder.mQuanIv.setVisibility(View.VISIBLE);
			holder.mQuanIv.setImageResource(R.mipmap.icon_group_quan);
		}else{
			holder.mQuanIv.setVisibility(View.GONE);
		}

		if(items.get(position).have_tuan.equals("1")){
			holder.mTuanIv.setVisibility(View.VISIBLE);
			holder.mTuanIv.setImageResource(R.mipmap.icon_tuan);
		}else{
			holder.mTuanIv.setVisibility(View.GONE);
		}

		if(items.get(position).have_waimai.equals("1")){
			holder.mWaiIv.setVisibility(View.VISIBLE);
			holder.mWaiIv.setImageResource(R.mipmap.icon_group_wai);
		}else{
			holder.mWaiIv.setVisibility(View.GONE);
		}

		if(items.get(position).have_maidan.equals("1")){
			holder.mHuiIv.setVisibility(View.VISIBLE);
			holder.mHuiIv.setImageResource(R.mipmap.icon_group_hui);
		}else{
			holder.mHuiIv.setVisibility(View.GONE);
		}

		holder.mGoodsNameTv.setText(items.get(position).title);
		holder.mCostTv.setText(context.getResources().getString(R.string.rmgs)+items.get(position).avg_amount);
		holder.mTypeTv.setText(items.get(position).cate_title);
		holder.mJuliTv.setText(items.get(position).juli_label);
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once per inflated row and kept as the row's tag.
	 */
	private final class ViewHolder {
		private ImageView mPicIv;
		private TextView mGoodsNameTv;
		private RatingBar mScoreRb;
		private TextView mScoreTv,mCostTv;
		private TextView mTypeTv,mJuliTv;
		private ImageView mTuanIv,mQuanIv,mWaiIv,mHuiIv;
	}
}
