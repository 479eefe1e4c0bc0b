/*
 * Builds rows from the adapter_hui layout. Only the row at position 1 shows a "more" view, and
 * tapping it opens GoodsActivity. No item data is bound to the views.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GoodsActivity;

public class HuiAdapter extends BaseAdp {
	
	public HuiAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup vp) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.adapter_hui, null);
			holder.title = (TextView) contentView.findViewById(R.id.title);
			holder.context = (TextView) contentView.findViewById(R.id.context);
			holder.more = (TextView) contentView.findViewById(R.id.more);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Position 1 is the one row with the link. Every other position hides it explicitly, so a
		// recycled view from row 1 does not carry the link elsewhere.
		if (position == 1) {
			holder.more.setVisibility(View.VISIBLE);
			holder.more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, GoodsActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			holder.more.setVisibility(View.GONE);
		}

		return contentView;
	}

	private final class ViewHolder {
		private TextView title;
		private TextView context;
		private TextView more;
	}
}
