/*
 * Renders category rows with an icon, a title and an order count. The row at selectedPosition is
 * drawn white and the others use a normal selector. An arrow appears when a category has
 * sub-products. Taps on a row's layout are forwarded to OnItemClickListener with the adapter and
 * position, and the caller decides how to change the selection.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class ListMainAdapter extends BaseAdp<Data> {
	/**
	 * Starts at 0, so the first row is highlighted until the caller moves it. The caller must
	 * redraw the list after changing it.
	 */
	private int selectedPosition = 0;
	public ListMainAdapter(Context context) {
		super(context);
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	/**
	 * Passing the adapter back lets one listener tell which list raised the tap.
	 */
	public interface OnItemClickListener {
		public void onItemClick(ListMainAdapter adapter, int position);
	}
	@Override
	public View getView(final int position, View contentView, ViewGroup vp) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.adapter_list_main, null);
			holder.mTitle = (TextView) contentView.findViewById(R.id.title);
			holder.mContent = (TextView) contentView.findViewById(R.id.content);
			holder.iamge = (ImageView) contentView.findViewById(R.id.image);
			holder.arrow = (ImageView) contentView.findViewById(R.id.arrow);
			holder.layout = (LinearLayout) contentView.findViewById(R.id.layout);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		final Data data = datas.get(position);
		// A listener must be set before any row is tapped, since the click calls it with no null
		// check.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClick(ListMainAdapter.this, position);
			}
		});
		if(position==selectedPosition){
			holder.layout.setBackgroundResource(R.color.white);
		}else{
			holder.layout.setBackgroundResource(R.drawable.selector_left_normal);
		}
		
		// The arrow shows only for a non-empty products list. Both null and empty hide it.
		if (data.products != null && data.products.size() > 0) {
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.GONE);
		}
		Utils.displayImage(Api.IMAGE_ADDRESS + data.icon, holder.iamge);
		holder.mTitle.setText(data.title);
		holder.mContent.setText(data.orders);
		return contentView;
	}
	private final class ViewHolder {
		private TextView mTitle;
		private TextView mContent;
		private ImageView iamge;
		private ImageView arrow;
		private LinearLayout layout;
	}
	
}
