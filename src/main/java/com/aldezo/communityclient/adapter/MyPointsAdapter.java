/*
 * Lists point records. Each row shows the record's description, the signed point change colored by
 * its sign, and the day of the change.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class MyPointsAdapter extends BaseAdp<Data>{

	/**
	 * Kept to look up the color resources for gains and losses.
	 */
	private Context context;
	private LayoutInflater mInflater;
	
	
	public MyPointsAdapter(Context context) {
		super(context);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_my_points, null);
			
			holder.mPlatform = (TextView) convertView.findViewById(R.id.balance_platform);
			holder.mRecord = (TextView) convertView.findViewById(R.id.balance_record);
			holder.mTime = (TextView) convertView.findViewById(R.id.balance_time);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Data data = datas.get(position);
		
		holder.mPlatform.setText(data.intro);
		// number must be an integer string; a value such as "1.5", or null, throws here.
		int number = Integer.parseInt(data.number);
		// A positive value gets an explicit plus sign and the theme color, e.g. "5" shows "+5".
		// Zero and negatives are shown as they are in red, e.g. "-3" shows "-3" and "0" shows "0".
		if (number >0) {
			holder.mRecord.setText("+"+number);
			holder.mRecord.setTextColor(context.getResources().getColor(R.color.themecolor));
		}else {
			holder.mRecord.setText(number+"");
			holder.mRecord.setTextColor(context.getResources().getColor(R.color.red_text));
		}
		// Only the date is shown, without a time.
		String time = Utils.convertDate(data.dateline, "yyyy-MM-dd");
		holder.mTime.setText(time);
		return convertView;
	}

	
	
	private final class ViewHolder{
		private TextView mPlatform;
		private TextView mRecord;
		private TextView mTime;
		
	}
}
