/*
 * Lists the results of an AMap place search as rows showing the name above the address. setItem
 * replaces the shown list and redraws. getView reuses rows through a tagged holder, taking the
 * name from the item's title and the address from its snippet.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.aldezo.communityclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found by a map search, one row each: the place's name and, below it, its address.
 */
public class PointAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * This field is never null: it starts empty and setItem replaces null with an empty list, so
	 * getCount needs no check.
	 */
	private List<PoiItem> items = new ArrayList<PoiItem>();

	public PointAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given places instead of the current ones; null shows none.
	 */
	public void setItem(List<PoiItem> items) {
		// The given list is kept by reference, not copied.
		this.items = items == null ? new ArrayList<PoiItem>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching the row lets it keep the layout
			// parameters from its XML.
			convertView = mInflater.inflate(R.layout.adapter_point, parent, false);
			holder.mTitle = (TextView) convertView.findViewById(R.id.point_title);
			holder.mAddress = (TextView) convertView.findViewById(R.id.point_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem item = items.get(position);
		holder.mTitle.setText(item.getTitle());
		// A place without an address shows only its name.
		if (TextUtils.isEmpty(item.getSnippet())) {
			holder.mAddress.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a reused row may have been hidden for an
			// earlier place.
			holder.mAddress.setVisibility(View.VISIBLE);
			holder.mAddress.setText(item.getSnippet());
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView mTitle;
		private TextView mAddress;
	}
}
