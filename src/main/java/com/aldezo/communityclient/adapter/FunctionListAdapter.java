/*
 * Shows one recycled row per label, with the icon at the same index of a separately set array, and
 * redraws when that array arrives.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * List of fixed function rows, an icon and a label each; infos sets the row count and images is
 * read by the same index.
 */
public class FunctionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	String infos[];
	/**
	 * Null until setImages is called; rows drawn before then show no icon.
	 */
	int images[];

	public FunctionListAdapter(Context context, String infos[]) {
		mInflater = LayoutInflater.from(context);
		this.infos = infos;
	}

	/**
	 * The icons of the rows, in the order of infos; a row past the end of images shows no icon.
	 */
	public void setImages(int images[]) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null label array gives zero rows.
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

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_functionlist, null);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.function_pic);
			holder.mTipsTv = (TextView) convertView.findViewById(R.id.function_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTipsTv.setText(infos[position]);
		// Example: five labels and three icons give icons on rows 0 to 2 and none on rows 3 and 4;
		// clearing the drawable keeps a recycled row from showing an old icon.
		if (images != null && position < images.length) {
			holder.mPicIv.setImageResource(images[position]);
		} else {
			holder.mPicIv.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Cached views of one row, kept in its tag.
	 */
	private final class ViewHolder {
		private ImageView mPicIv;
		private TextView mTipsTv;
	}
}
