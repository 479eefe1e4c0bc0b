/*
 * Shows one image per element of the inherited datas list, inflating rows through the inherited
 * mInflater and loading each picture from Api.IMAGE_ADDRESS plus the element's photo path.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.LogUtils;
import com.aldezo.communityclient.utils.Utils;

public class GoodsDetailsAdapter extends BaseAdp {

	public GoodsDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		// New rows get a ViewHolder in their tag; recycled rows reuse it.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.adapter_goods_details, null);
			holder = new ViewHolder();
			holder.mPic = (ImageView) v.findViewById(R.id.image);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// Every element of datas must be a Data, since the cast fails on anything else.
		Data item = (Data) datas.get(position);
		LogUtils.e("phone", item.photo);
		Utils.displayImage(Api.IMAGE_ADDRESS + item.photo, holder.mPic);

		return v;
	}

	private final class ViewHolder {
		private ImageView mPic;
	}
}
