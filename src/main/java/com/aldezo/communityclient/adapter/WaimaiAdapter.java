/*
 * Inflates adapter_waimai rows and caches the image view and the two text views in a holder. The
 * only override, getView, puts no data into these views.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;

public class WaimaiAdapter extends BaseAdp {

	public WaimaiAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_waimai, null);
			holder.mPic = (ImageView) convertView.findViewById(R.id.image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mContext = (TextView) convertView.findViewById(R.id.context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row goes back unbound, so it shows whatever its layout sets by default.
		return convertView;
	}

	private final class ViewHolder {
		private ImageView mPic;
		private TextView mTitle, mContext;
	}

}
