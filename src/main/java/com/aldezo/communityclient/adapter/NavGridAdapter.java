/*
 * Feeds a grid of navigation cells. Each cell pairs an icon resource from an int array with the
 * title at the same index in a list.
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

import java.util.List;

public class NavGridAdapter extends BaseAdapter {

	private int[] nav_list_img;
	private List<String> nav_list_title;
	private LayoutInflater mInflater;
	protected Context context;

	public NavGridAdapter(Context context, int[] nav_list_img, List<String> nav_list_title) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.nav_list_img = nav_list_img;
		this.nav_list_title = nav_list_title;
	}

	@Override
	public int getCount() {
		// The icon array sets the count, so the title list needs at least as many entries or
		// getView throws for the extra positions.
		return nav_list_img.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.xiaoqu_gridview_item, null);
			holder.mPic = (ImageView) view.findViewById(R.id.image);
			holder.mtev = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// Icon and title are both read by position, which keeps the two collections paired by
		// index.
		holder.mPic.setImageResource(nav_list_img[position]);
		holder.mtev.setText(nav_list_title.get(position));
		return view;
	}

	private final class ViewHolder {
		private ImageView mPic;
		private TextView mtev;

	}
}
