package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * Lists a fixed array of strings, one per row, in the time text view of adapter_time. The array is
 * passed once at construction, and a null array gives an empty list.
 */
public class PayTimeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	String[] infos;

	public PayTimeAdapter(Context context, String[] infos) {
		this.context = context;
		this.infos = infos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.length;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_time, null);
			holder.mTimesTv = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView.
			holder = (ViewHolder) convertView.getTag();

		}

		// Rows are recycled, so the text is set on every bind; position stays within 0 to
		// infos.length - 1 because getCount reports the array's length.
		holder.mTimesTv.setText(infos[position]);

		return convertView;
	}

	private final class ViewHolder {
		private TextView mTimesTv;
	}

}
