/*
 * Binds a list of PointItems into rows with an icon, a title and a selection marker. The list
 * passed to the constructor is kept as is and is never null-checked, so a null list fails on the
 * first getCount().
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class WaiMaiListActivitySort extends BaseAdapter {
	private Context context;
	private List<PointItems> list;
	
	public WaiMaiListActivitySort(Context context,List<PointItems> list){
		this.context = context;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the row and looks up its views only when nothing is recycled; after that the holder
	 * stored in the view tag is reused.
	 */
	public View getView(int pos, View view, ViewGroup parent) {
		viewholde vh = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.waimailist_adapter_item_layout, null);
			vh = new viewholde();
			vh.Icon = (ImageView) view
					.findViewById(R.id.right_pic);
			vh.MtvTitle = (TextView) view
					.findViewById(R.id.right_item_name);
			vh.selectpic = (ImageView) view.findViewById(R.id.selected_pic);
			view.setTag(vh);
		} else {
			vh = (viewholde) view.getTag();
		}
		// Both branches put a prefix in front of icon. Values starting with "http:" or "https:"
		// get Api.IMAGE_ADDRESS, all others get Api.IMAGE_ADDRESS1.
		if(list.get(pos).icon.startsWith("http:")||list.get(pos).icon.startsWith("https:"))
		{
			Utils.displayImage(Api.IMAGE_ADDRESS + list.get(pos).icon,
					vh.Icon);
		}else
		{
			Utils.displayImage(Api.IMAGE_ADDRESS1 + list.get(pos).icon,
					vh.Icon);
		}
		
		vh.MtvTitle.setText(list.get(pos).title);
		// The marker is set on every bind because recycled rows would otherwise keep the last
		// item's state.
		if (list.get(pos).isSelecFlag) {
			vh.selectpic.setVisibility(View.VISIBLE);
		} else {
			vh.selectpic.setVisibility(View.GONE);

		}
		return view;
	}

	class viewholde {
		private ImageView Icon;
		private TextView MtvTitle;
		private ImageView selectpic;
	}
}
