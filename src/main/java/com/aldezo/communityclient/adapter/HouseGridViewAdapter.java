/*
 * Turns a list of service maps into a grid of icon-and-name cells and opens HouseMapActivity when
 * a cell is tapped. The constructor keeps the caller's list, and setType decides whether the map
 * opens for housekeeping or repair. getView binds each cell and attaches a listener that copies
 * the service's fields from its map into the intent's extras. Values are read through getString,
 * which turns any stored object into text.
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
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.HouseMapActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The services of one house-keeping or repair category, as icons with names. Each map holds the
 * keys HouseActivity and RepairActivity fill: content, image, photo, cate_id, start, info, price.
 * A tap opens the map of nearby staff for that service.
 */
public class HouseGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is kept by reference; a null list gives a count of zero.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	/**
	 * 1 house keeping, 2 repair; decides which kind of staff the map shows.
	 */
	private int type;

	public HouseGridViewAdapter(Context mContext, ArrayList<HashMap<String, Object>> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * type is read when a cell is tapped, so a later call changes where every cell leads. If
	 * setType is never called, type stays 0, and every tap is sent as repair.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		if (mList == null) return 0;
		return mList.size();
	}

	public Object getItem(int position) {
		if (mList == null) return null;
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		LinearLayout itemLayout;
		ImageView imageView;
		TextView textView;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.house_gridview_item, null, false);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.gridview_item_ll);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_item_image);
			holder.textView = (TextView) convertView.findViewById(R.id.gridview_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The map is final so that the click listener built below captures this cell's own map.
		final HashMap<String, Object> map = mList.get(position);
		holder.textView.setText(getString(map, "content"));
		Utils.displayImage(Api.IMAGE_ADDRESS + getString(map, "image"), holder.imageView);
		// The listener is set on every bind so a recycled cell opens its current service.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HouseMapActivity.class);
				// HouseMapActivity treats any type other than "house" as repair.
				intent.putExtra("type", type == 1 ? "house" : "weixiu");
				intent.putExtra("title", getString(map, "content"));
				intent.putExtra("icon", getString(map, "image"));
				intent.putExtra("cate_id", getString(map, "cate_id"));
				intent.putExtra("start", getString(map, "start"));
				intent.putExtra("info", getString(map, "info"));
				intent.putExtra("photo", getString(map, "photo"));
				intent.putExtra("price", getString(map, "price"));
				// Starting an activity from a context that is not an activity requires the
				// new-task flag, so the flag is added only in that case.
				if (!(mContext instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The value under key as text; null when the key is missing.
	 */
	private static String getString(HashMap<String, Object> map, String key) {
		// Any value stored under the key becomes its String.valueOf text; for example, an Integer
		// 3 gives the string 3.
		Object value = map.get(key);
		return value == null ? null : String.valueOf(value);
	}

}
