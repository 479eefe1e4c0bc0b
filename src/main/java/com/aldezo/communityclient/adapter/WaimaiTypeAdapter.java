/*
 * Lists the titles of a Products list as category rows and highlights the row at curPosition. That
 * row gets the theme colour and the selected marker, and every other row gets the title colour
 * with the marker hidden. setProducts swaps the list and redraws. A null list gives zero rows.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Products;

import java.util.List;

public class WaimaiTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Public and changed directly by callers. Nothing here redraws on change, so
	 * notifyDataSetChanged must follow any change for the highlight to move.
	 */
	public int curPosition = 0;
	private List<Products> products;

	public WaimaiTypeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setProducts(List<Products> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	public int getCount() {
		if (products == null) {
			return 0;
		} else {
			return products.size();
		}

	}

	/**
	 * Expects setProducts to have been called first. getCount returns 0 for a null list, so
	 * getItem is not reached through the normal adapter path.
	 */
	public Object getItem(int position) {
		return products.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.right_listview_item, null);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.right_item_name);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.right_ll);
			holder.mPicIv = (ImageView) convertView
					.findViewById(R.id.right_pic);
			holder.mSelectedIv = (ImageView) convertView
					.findViewById(R.id.selected_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(products.get(position).title);
		// The picture view is hidden in every row; only the name and the marker are shown.
		holder.mPicIv.setVisibility(View.GONE);
		// Both branches set colour and marker visibility. A recycled row that was highlighted is
		// therefore reset when it shows another position.
		if (position == curPosition) {
			holder.nameTV.setTextColor(context.getResources().getColor(
					R.color.themecolor));
			holder.mSelectedIv.setVisibility(View.VISIBLE);
		} else {
			holder.nameTV.setTextColor(context.getResources().getColor(
					R.color.title_color));
			holder.mSelectedIv.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {
		TextView nameTV;
		ImageView mPicIv, mSelectedIv;
		LinearLayout linear;
	}

}
