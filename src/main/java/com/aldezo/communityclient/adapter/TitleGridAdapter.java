/*
 * Binds a list of Services to grid cells that show a title and a thumbnail loaded from
 * Api.IMAGE_ADDRESS plus the thumb path. The type given at construction picks one of two styles. A
 * type of 1 keeps the inflated layout as is, and any other value resizes the image and restyles
 * the text on each bind. setServices replaces the backing list, and getCount reports zero until it
 * is set.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class TitleGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	protected Context context;
	
	List<Services> services;
	
	/**
	 * Fixed for the adapter's life, so every cell takes the same branch in getView. The restyling
	 * in the other branch never has to be undone on a recycled cell.
	 */
	int type;
	
	public TitleGridAdapter(Context context, int type) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
	}

	public void setServices(List<Services> services){
		this.services = services;
	}
	
	@Override
	public int getCount() {
		return services == null ? 0 : services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_titlegrid, null);
			holder.mPic = (ImageView)convertView.findViewById(R.id.image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(type == 1){
			holder.mTitle.setText(services.get(position).title);
			Utils.displayImage(Api.IMAGE_ADDRESS+services.get(position).thumb, holder.mPic);
		}else{

			// The image is 36dp square, but its 45 top and bottom margins and the text's 30 bottom
			// margin are passed as raw pixels without dip2px.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Utils.dip2px(context, 36),Utils.dip2px(context, 36));
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			imageParams.setMargins(0,45,0,45);
			holder.mPic.setLayoutParams(imageParams);
			textParams.setMargins(0,0,0,30);
			holder.mTitle.setLayoutParams(textParams);
			// setTextSize with a bare number is taken in sp.
			holder.mTitle.setTextSize(15);
			holder.mTitle.setTextColor(context.getResources().getColor(R.color.txt_color));
			
			holder.mTitle.setText(services.get(position).title);
	        Utils.displayImage(Api.IMAGE_ADDRESS+services.get(position).thumb, holder.mPic);
		}
		
		
		return convertView;
	}

	private final class ViewHolder{
		private ImageView mPic;
		private TextView mTitle;
	}
}
