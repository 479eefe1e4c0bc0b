/*
 * Shows a list of titled sections, each with an icon and a nested GridView of entries. Row i takes
 * titles[i] and icons[i] from the arrays and its grid data from mList.get(i), so the arrays must
 * be at least as long as mList. The type set through setType is passed to every
 * HouseGridViewAdapter built for a row.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The outer list has one entry per section. Each inner list holds the maps that back that
	 * section's grid.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mList;
	private String[] titles;
	private String[] icons;
	/**
	 * Read each time getView builds a grid, so setType must be called before rows are drawn, or
	 * before the next notifyDataSetChanged, for the change to show.
	 */
	private int type;
	
	public HouseListAdapter(ArrayList<ArrayList<HashMap<String, Object>>> mList, String[] titles,String[] icons, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.titles = titles;
		this.icons = icons;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		// A null list counts as empty rather than throwing.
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
	
	private class ViewHolder{ 
		ImageView imageView;
		TextView textView;
		GridView gridView;
	}
	
	/**
	 * Each call builds a fresh HouseGridViewAdapter for the row's grid, so a recycled row never
	 * shows the previous section's entries.
	 */
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.house_list_item, null, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.house_list__item_image);
			holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
			holder.textView = (TextView) convertView.findViewById(R.id.text_view);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			// The image and grid are looked up in the layout and may be absent, so each is used
			// only when found. The title TextView is used without a check.
			if (holder.imageView != null) {
				Utils.displayImage(Api.IMAGE_ADDRESS + icons[position], holder.imageView);
			}
			holder.textView.setText(titles[position]);
			if (holder.gridView != null) {
				ArrayList<HashMap<String,Object>> list = mList.get(position);
				HouseGridViewAdapter adapter = new HouseGridViewAdapter(mContext, list);
				adapter.setType(type);
				holder.gridView.setAdapter(adapter);
			}
		}
		return convertView;
	}

}
