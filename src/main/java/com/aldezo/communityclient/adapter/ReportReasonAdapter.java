/*
 * Backs a single-choice list of report reasons, each row a reason string from SetData beside a
 * radio button. The chosen row lives in index and is copied to Global.Position. When a button
 * becomes checked, its listener records the row and calls notifyDataSetChanged, so every visible
 * row is rebound and only that one stays checked. SetData has to be called before the list is
 * shown, because getCount reads items.length.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Global;

public class ReportReasonAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;
	/**
	 * -1 matches no position, so every row starts unchecked until one is picked.
	 */
	private int index = -1; // 记录当前被选中的条目的位置

	private String[] items;

	public ReportReasonAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void SetData(String[] strTypes) {
		this.items = strTypes;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.report_items, null);
			holder.radio_button = (RadioButton) convertView
					.findViewById(R.id.radio_button);
			holder.report_reason = (TextView) convertView
					.findViewById(R.id.report_reason);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.report_reason.setText(items[position]);
		holder.radio_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		/**
		 * 如果选中某个条目，则改变其值，并修改index值，调用notifyDataSetChanged刷新图标
		 */
		holder.radio_button
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Global.Position gets the same value, so the choice can be read
							// outside this adapter.
							index = position;
							Global.Position = position;
							notifyDataSetChanged();
						}
					}
				});
		// The check is reset on every bind because a recycled row still carries the state of the
		// position it showed before.
		if (index == position) {
			holder.radio_button.setChecked(true);

		} else {
			holder.radio_button.setChecked(false);
		}
		return convertView;
	}

	/**
	 * 
	 * 单选项的存放对象
	 * 
	 * 
	 */
	private final class ViewHolder {
		private RadioButton radio_button;
		private TextView report_reason;
	}


}
