/*
 * Feeds a list of menu entries from two parallel arrays, showing icons[i] as an image resource and
 * titls[i] as its caption. The row count comes from icons alone, so titls needs at least as many
 * entries as icons.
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

public class RunHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	private int[] icons;
	private String[] titls;

	public RunHomeAdapter(Context context, int[] icons, String[] titls) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.icons = icons;
		this.titls = titls;
	}

	@Override
	public int getCount() {
		// A null icons array gives an empty list.
		if (icons == null) {
			return 0;
		} else {
			return icons.length;
		}
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id of the row, boxed as an Integer, or 0 when there
		// are no icons.
		if (icons == null) {
			return 0;
		} else {
			return icons[position];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_run_home, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.tv_run_title);
			holder.mPic = (ImageView) convertView.findViewById(R.id.iv_run_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each icons entry must be a drawable resource id for setImageResource.
		holder.mPic.setImageResource(icons[position]);
		holder.mTitle.setText(titls[position]);
		return convertView;
	}

	private final class ViewHolder {
		private TextView mTitle;
		private ImageView mPic;

	}
}
