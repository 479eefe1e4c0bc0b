/*
 * Fills message list rows with a read or unread icon, the title, the content and the formatted
 * time of each Data item. Recycled rows are reused through a ViewHolder stored as the view's tag.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class MessageAdapter extends BaseAdp<Data>{

	/**
	 * Created from the constructor's context and used only to inflate new rows.
	 */
	private LayoutInflater mInflater;
	

	public MessageAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_message, null);
			
			holder.mMessageTypeIv = (ImageView) convertView.findViewById(R.id.iv_message_type);
			holder.mMessageTitle = (TextView) convertView.findViewById(R.id.message_title);
			holder.mMessageTime = (TextView) convertView.findViewById(R.id.message_time);
			holder.mMessageDesc = (TextView) convertView.findViewById(R.id.message_detail_desc);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Data data = datas.get(position);
		// Any is_read value other than "0" gets the read icon; a null is_read throws here.
		if (data.is_read.equals("0")) {
			holder.mMessageTypeIv.setImageResource(R.mipmap.icon_message_type1);
			
		}else{
			holder.mMessageTypeIv.setImageResource(R.mipmap.icon_read);
		}
		
		holder.mMessageTitle.setText(data.title);
		holder.mMessageDesc.setText(data.content);
		// The time is shown to the minute, in the form year-month-day hour:minute.
		String time = Utils.convertDate(data.dateline, "yyyy-MM-dd HH:mm");
		holder.mMessageTime.setText(time);
		
		return convertView;
	}


	private final class  ViewHolder{
		private ImageView mMessageTypeIv;
		private TextView mMessageTitle;
		private TextView mMessageTime;
		private TextView mMessageDesc;				

	}
}
