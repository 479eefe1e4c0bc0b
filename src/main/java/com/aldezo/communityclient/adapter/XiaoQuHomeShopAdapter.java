/*
 * Shows shop cards from a list of Data: logo, title, orders sold, delivery time, delivery fee,
 * minimum order, rating and up to three promotion rows. A promotion row is hidden when its title
 * is an empty string. Tapping the card body starts WaimaiDetailsActivity with the shop's title and
 * shop_id as extras. The list is kept by reference and read at bind time and again at click time.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class XiaoQuHomeShopAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Data> items;

	public XiaoQuHomeShopAdapter(Context context, List<Data> items) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position as an Integer, not the Data at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xiaoqu_page_items, null);
			holder.shop_icon = (ImageView) convertView
					.findViewById(R.id.shop_icon);
			holder.shop_title = (TextView) convertView
					.findViewById(R.id.shop_title);
			holder.sale_count = (TextView) convertView
					.findViewById(R.id.sale_count);
			holder.send_price = (TextView) convertView
					.findViewById(R.id.send_price);
			holder.diatance_lable = (TextView) convertView
					.findViewById(R.id.diatance_lable);
			holder.send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			holder.shop_items_ly = (LinearLayout) convertView
					.findViewById(R.id.shop_items_ly);
			holder.distribution_price = (TextView) convertView
					.findViewById(R.id.distribution_price);
			holder.shoudan_tv = (TextView) convertView
					.findViewById(R.id.shoudan_tv);
			holder.manjian_tv = (TextView) convertView
					.findViewById(R.id.manjian_tv);
			holder.pay_method_tv = (TextView) convertView
					.findViewById(R.id.pay_method_tv);
			holder.xiaoqu_group_score_rb=(RatingBar)convertView.findViewById(R.id.xiaoqu_group_score_rb);
			holder.shoudan_rl = (RelativeLayout) convertView
					.findViewById(R.id.shoudan_rl);
			holder.manjian_ly = (RelativeLayout) convertView
					.findViewById(R.id.manjian_ly);
			holder.pay_method = (RelativeLayout) convertView
					.findViewById(R.id.pay_method);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo value is always put after Api.IMAGE_ADDRESS, with no check for a full URL.
		Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).logo,
				holder.shop_icon);
		holder.shop_title.setText(items.get(position).title);
		holder.sale_count.setText("已售" + items.get(position).orders + "份");
		holder.send_time.setText(items.get(position).pei_time
				+ "分钟送达");
		// Compares the parsed value with 0, so "0" and "0.00" both show the free-delivery text.
		// Otherwise the raw string is shown, so "5" becomes the R.string.rmgs text followed by
		// "5配送费|". A string that isn't a number makes parseFloat throw NumberFormatException.
		if (Float.parseFloat(items.get(position).freight_price) == 0) {
			holder.distribution_price.setText("免配送费|");
		} else {
			holder.distribution_price
					.setText(context.getResources().getString(R.string.rmgs)
							+ items.get(position).freight_price + "配送费|");
		}
		// A score that Utils.isEmpty reports as empty shows 0 stars. Any other score is parsed
		// with Float.valueOf, which throws on text that isn't a number.
		if(Utils.isEmpty(items.get(position).score))
		{
			holder.xiaoqu_group_score_rb.setRating(0);
		}else 
		{
			holder.xiaoqu_group_score_rb.setRating(Float.valueOf(items.get(position).score));
		}
		// A new listener is set on every bind and captures the final position. A recycled card
		// therefore opens the shop it shows now, looked up in items when the tap happens.
		holder.shop_items_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WaimaiDetailsActivity.class);
				intent.putExtra("title", items.get(position).title);
				intent.putExtra("shop_id", items.get(position).shop_id);
				context.startActivity(intent);
			}
		});
		holder.diatance_lable.setText(items.get(position).juli_label);
		holder.send_price.setText(context.getResources().getString(R.string.rmgs)+items.get(position).min_amount+"起送|");
		// The three promotion rows are shown only for non-empty titles. equals is called on the
		// field itself, so a null title throws here instead of hiding the row.
		if(!items.get(position).first_amount_title.equals("")){
			holder.shoudan_rl.setVisibility(View.VISIBLE);
			holder.shoudan_tv.setText(items.get(position).first_amount_title);
		}else
		{
			holder.shoudan_rl.setVisibility(View.GONE);
		}
		if(!items.get(position).youhui_title.equals("")){
			holder.manjian_ly.setVisibility(View.VISIBLE);
			holder.manjian_tv.setText(items.get(position).youhui_title);
		}else
		{
			holder.manjian_ly.setVisibility(View.GONE);
		}
		if(!items.get(position).online_pay_title.equals("")){
			holder.pay_method.setVisibility(View.VISIBLE);
			holder.pay_method_tv.setText(items.get(position).online_pay_title);
		}else
		{
			holder.pay_method.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView shop_icon;
		private TextView shop_title, shop_addr, sale_count,
				distribution_price, send_price,
				diatance_lable, send_time,manjian_tv,pay_method_tv;

		private LinearLayout shop_items_ly;
		private RelativeLayout manjian_ly,pay_method,shoudan_rl;
		private TextView shoudan_tv;
		private RatingBar xiaoqu_group_score_rb;
	}

}
