package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/**
 * Queue tickets, one row per item. Each item needs shop_detail and zhuohao_detail to be non-null.
 */
public class PaiduiAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	List<Data> items;

	public PaiduiAdapter(Context context) {
		this.context = context;

		mInflater = LayoutInflater.from(context);

	}

	public void setItems(List<Data> items) {
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the view supplied by
		// ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_paidui, null);
			holder.mShopNameTv = (TextView) convertView
					.findViewById(R.id.shop_name_tv);
			holder.mStatusTv = (TextView) convertView
					.findViewById(R.id.status_tv);
			holder.mWaitTimeTv = (TextView) convertView
					.findViewById(R.id.wait_time_tv);
			holder.mZhuoHaoTv = (TextView) convertView
					.findViewById(R.id.zhuohao_tv);
			holder.mNumberTv = (TextView) convertView
					.findViewById(R.id.zhuohao_num_tv);
			holder.mTipTv = (TextView) convertView
					.findViewById(R.id.zhuohao_tip_tv);
			holder.hao_id = (TextView) convertView
					.findViewById(R.id.hao_id);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();

		}

		// Bind the data efficiently with the holder.
		holder.mShopNameTv.setText(items.get(position).shop_detail.title);
		holder.mStatusTv.setText(items.get(position).order_status_label);
		// An empty wait time is shown as 0分钟. A value such as 15 is shown as 15分钟.
		if (Utils.isEmpty(items.get(position).wait_time)) {
			holder.mWaitTimeTv.setText("0分钟");
		} else {
			holder.mWaitTimeTv.setText(items.get(position).wait_time+"分钟");
		}
		holder.mZhuoHaoTv
				.setText(items.get(position).zhuohao_detail.zhuohao_cate_title);
		// The number of tables still waiting, for example 3 shows 3桌.
		holder.mNumberTv.setText(items.get(position).zhuo_wait_nums+"桌");
		holder.mTipTv.setText(items.get(position).zhuohao_detail.title);
		// For example a paidui_id of 12 shows (号单12).
		holder.hao_id.setText("(号单"+items.get(position).paidui_id+")");

		return convertView;
	}

	private final class ViewHolder {

		private TextView mShopNameTv;
		private TextView mStatusTv;
		private LinearLayout mTime;
		private TextView mWaitTimeTv;

		private TextView mZhuoHaoTv;
		private TextView mNumberTv;
		private TextView mTipTv;

		private TextView hao_id;
	}

}
