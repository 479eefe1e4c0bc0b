/*
 * Shows each Data item as a row with its title, its dateline formatted by Utils.convertDate, and
 * its views count followed by the 阅读 label, reusing rows through a holder kept in the view's tag.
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

public class CollectionwenzhangAdapter extends BaseAdp<Data> {

	public CollectionwenzhangAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewhold holder;
		// A new row is inflated with a null parent, and its three text views are cached in the
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_layout, null);
			holder = new viewhold();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.yuedu = (TextView) convertView.findViewById(R.id.mtvyuedu);
			convertView.setTag(holder);
		} else {
			holder = (viewhold) convertView.getTag();
		}
		Data data = datas.get(position);
		holder.title.setText(data.title);
		// dateline is parsed with Long.parseLong before formatting, so it must be a numeric
		// string; the null format argument is passed straight to Utils.convertDate.
		holder.time.setText(Utils.convertDate(Long.parseLong(data.dateline),
				null));
		holder.yuedu.setText(data.views+"阅读");

		return convertView;
	}

	class viewhold {
		private TextView title, time,yuedu;
	}
}
