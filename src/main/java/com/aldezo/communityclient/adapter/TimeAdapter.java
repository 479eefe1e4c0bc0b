/*
 * Shows a list of strings, one per row, in the adapter_time layout, recycling rows through a
 * one-field ViewHolder. The list is given once in the constructor and held by reference, so later
 * changes to it appear only after the view refreshes. A null list yields no rows.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.List;

public class TimeAdapter extends BaseAdapter{
	List<String> mTimeList;
	private LayoutInflater mInflater;
	private Context context;
	
	public TimeAdapter(Context context, List<String> mTimeList){
		this.context = context;
		this.mTimeList = mTimeList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mTimeList == null ? 0 : mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The text view is inflated and cached only for a new row, since a recycled row already
		// carries its holder as a tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_time, null);
			holder.mTimesTv = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTimesTv.setText(mTimeList.get(position));
		return convertView;
	}
	
	private final class ViewHolder{		
		private TextView mTimesTv;
	}

}
