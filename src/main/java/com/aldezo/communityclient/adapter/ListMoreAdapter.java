/*
 * Renders sub-product rows with a title and an order count. A tap on a row's layout is forwarded
 * through OnItemClickListener with this adapter and the row position. The container's item click
 * is not used.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Products;

public class ListMoreAdapter extends BaseAdp<Products> {
	
	public ListMoreAdapter(Context context) {
		super(context);
	}
	
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	public interface OnItemClickListener {
		public void onItemClick(ListMoreAdapter adapter, int position);
	}
	
	@Override
	public View getView(final int position, View contentView, ViewGroup vp) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.adapter_list_more, null);
			holder.mTitle = (TextView) contentView.findViewById(R.id.title);
			holder.mContent = (TextView) contentView.findViewById(R.id.content);
			holder.layout = (LinearLayout) contentView.findViewById(R.id.layout);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		final Products products = datas.get(position);
		// A new listener is bound on every getView, capturing the current position. This keeps
		// recycled views reporting the row they now show, and the listener must be set before
		// taps.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClick(ListMoreAdapter.this, position);
			}
		});
		holder.mTitle.setText(products.title);
		// Concatenating with "" turns the count into text, so setText receives a string whatever
		// the field's type.
		holder.mContent.setText(products.orders+"");
		return contentView;
	}
	private final class ViewHolder {
		private TextView mTitle;
		private TextView mContent;
		private LinearLayout layout;
	}
	
}
