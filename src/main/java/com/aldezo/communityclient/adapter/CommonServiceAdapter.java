/*
 * Lists service options, each with an icon loaded from Api.IMAGE_ADDRESS plus its icon path, a
 * title, and a fee line built from its start value. It uses the inflater, context and item list
 * inherited from BaseAdp and recycles rows through a ViewHolder.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Attr;
import com.aldezo.communityclient.utils.Utils;

public class CommonServiceAdapter extends BaseAdp<Attr> {
	public CommonServiceAdapter(Context context) {
		super(context);
	}

	int i;

	/**
	 * Stores the index in i and then calls notifyDataSetChanged so the visible rows are redrawn.
	 */
	public void setPosition(int i) {
		this.i = i;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView mHeadIv;
		TextView mTitleTv, mContentTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_man_service, null);
			holder.mHeadIv = (ImageView) convertView
					.findViewById(R.id.service_head_image);
			holder.mContentTv = (TextView) convertView
					.findViewById(R.id.service_content);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.service_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attr data = datas.get(position);
		Utils.displayImage(Api.IMAGE_ADDRESS + data.icon, holder.mHeadIv);
		holder.mTitleTv.setText(data.title);
		// The fee line wraps start between two labels, so a start of 50 shows as 服务费用：50元起.
		holder.mContentTv.setText("服务费用：" + data.start + "元起");
		return convertView;
	}

}
