/*
 * Inflates adapter_wai rows and binds no text. Only the row at position 1 shows its "more" label,
 * which starts GoodsActivity from the adapter's context. Every other row hides that label.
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

public class WaiAdapter extends BaseAdp {

	public WaiAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_wai, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the visibility, so a recycled row that once sat at position 1 does not
		// keep a visible "more" label.
		if (position == 1) {
			holder.more.setVisibility(View.VISIBLE);
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, GoodsActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			holder.more.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView title, context, more;
	}

}
