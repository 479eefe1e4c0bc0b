/*
 * Renders the left-hand menu column, one row per ShopMenu title. The row at curPosition is
 * highlighted with the theme colour, a light background and a coloured marker view. A caller
 * changes the selection by setting curPosition and then calling notifyDataSetChanged.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.ShopMenu;

import java.util.List;

public class LeftAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set through setProducts. A null list makes getCount return 0, so no rows ask for it.
	 */
	List<ShopMenu> products;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row. Any value outside the list highlights nothing.
	 */
	public int curPosition = 0;// 当前位置
	public LeftAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	public void setProducts(List<ShopMenu> products) {
		this.products = products;
	}
	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}
	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check and expects products to be set.
		return products.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View contentView, ViewGroup vp) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.adapter_left, null);
			holder.mView = contentView.findViewById(R.id.left_view);
			holder.mDishesNameTv = (TextView) contentView.findViewById(R.id.left_dish_type);
			holder.mBgLl = (LinearLayout) contentView.findViewById(R.id.left_ll);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.mDishesNameTv.setText(products.get(position).title);
		// Both branches set all three colours, so a recycled view never keeps the highlight of a
		// row it showed before.
		if (position == curPosition) {
			holder.mDishesNameTv.setTextColor(context.getResources().getColor(R.color.themecolor));
			holder.mBgLl.setBackgroundResource(R.color.order_gray_light);
			holder.mView.setBackgroundResource(R.color.themecolor);
		} else {
			holder.mDishesNameTv.setTextColor(context.getResources().getColor(R.color.black));
			holder.mBgLl.setBackgroundResource(R.color.order_gray);
			// A resource id of 0 removes the marker's background rather than setting a colour.
			holder.mView.setBackgroundResource(0);
		}
		return contentView;
	}
	private final class ViewHolder {
		private TextView mDishesNameTv;
		private View mView;
		private LinearLayout mBgLl;
	}
	
}
