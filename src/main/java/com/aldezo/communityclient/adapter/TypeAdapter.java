/*
 * Shows status entries, each with an icon, a label and an optional count badge, built from three
 * parallel collections that are set separately. infos sets the row count, so images and, when
 * present, numbers must be at least as long for every position to bind without an index error.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.List;

public class TypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Parallel collections indexed by position, where infos alone decides getCount.
	 */
	String infos[];
	int images[];
	List<Integer> numbers;

	public TypeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setNumbers(List<Integer> numbers) {
		this.numbers = numbers;
	}

	public void setInfos(String infos[]) {
		this.infos = infos;
	}

	public void setImages(int images[]) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.length;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_type, null);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.mNumberTv = (TextView) convertView
					.findViewById(R.id.number_tv);
			holder.mStatusTv = (TextView) convertView
					.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mPicIv.setImageResource(images[position]);
		holder.mStatusTv.setText(infos[position]);
		// A null or empty numbers list hides every badge. Otherwise a badge shows only for a
		// positive count: numbers [0, 3] hides the first badge and shows "3" on the second.
		if (numbers == null || numbers.size() == 0) {
			holder.mNumberTv.setVisibility(View.GONE);
		} else {
			if (numbers.get(position) > 0) {
				holder.mNumberTv.setVisibility(View.VISIBLE);
				holder.mNumberTv.setText("" + numbers.get(position));
			} else {
				holder.mNumberTv.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private final class ViewHolder {
		private ImageView mPicIv;
		private TextView mNumberTv;
		private TextView mStatusTv;
	}
}
