package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Global;

import java.util.HashMap;

/**
 * Handles a two-row choice between online payment (row 0) and cash on delivery (row 1), and keeps
 * the chosen index in the static Global.position. Unsupported rows are hidden, and before the
 * first tap the default is online payment, or cash on delivery if only that is supported. Each tap
 * reports the row to OnOrderListener, updates Global.position and the states map, and rebinds both
 * rows.
 */
public class PaywayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	// Notified with the tapped option on every click
	public OnOrderListener orderListener;

	public interface OnOrderListener {
		void orderTips(int tag);
	}

	// Toggled when the already selected option is tapped again
	boolean isCheck = false;
	// 判断是否第一次进入adapter
	boolean isFirstIn = true;

	// On_Line:在线支付,true表示支持在线支付，false表示不支持在线支付
	boolean isOnLine = true;
	// Pay:货到付款,true,支持,false表示不支持货到付款
	boolean isPay = true;

	/**
	 * isFirstIn stays true until the first tap, so every rebind before then applies the default
	 * row again, chosen from these flags.
	 */
	public void setIsOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	public void setIsPay(boolean isPay) {
		this.isPay = isPay;
	}

	public PaywayAdapter(Context context, OnOrderListener orderListener) {
		this.context = context;
		this.orderListener = orderListener;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both rows always exist; an unsupported option is hidden by setting its layout GONE
		// instead of being dropped from the count.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a per-row flag keyed by the position as a string ("0", "1"); a missing or false entry
	 * forces the unchecked background at the end of getView.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the view supplied by
		// ListView is null.

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_payway, null);
			holder.mPayWayTv = (TextView) convertView.findViewById(R.id.payway);
			holder.mPayLl = (LinearLayout) convertView
					.findViewById(R.id.payway_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.payway_radio_btn);
		holder.mPaywayRb = radio;
		// The tag records the row, so the click listener can tell which option was tapped.
		holder.mPaywayRb.setTag(position);
		if (position == 0) {

			if (isOnLine) {
				holder.mPayLl.setVisibility(View.VISIBLE);
				holder.mPayWayTv.setText("在线支付");
				if (isFirstIn) {
					Global.position = 0;
					states.put("0", true);
					radio.setChecked(true);
					radio.setBackgroundResource(R.mipmap.icon_radio_checked);
				}
			} else {

				holder.mPayLl.setVisibility(View.GONE);
			}

		} else if (position == 1) {

			if (isPay) {
				holder.mPayLl.setVisibility(View.VISIBLE);
				holder.mPayWayTv.setText("货到付款");
				if (!isOnLine && isFirstIn) {
					Global.position = 1;
					states.put("1", true);
					radio.setChecked(true);
					radio.setBackgroundResource(R.mipmap.icon_radio_checked);
				}
			} else {
				holder.mPayLl.setVisibility(View.GONE);
			}

		}

		// The checked state follows Global.position; after a tap on row 1 sets it to 1, the rebind
		// checks row 1 and unchecks row 0.
		if (position == Global.position) {
			holder.mPaywayRb.setChecked(true);
			radio.setBackgroundResource(R.mipmap.icon_radio_checked);
		} else {
			holder.mPaywayRb.setChecked(false);
			radio.setBackgroundResource(R.mipmap.icon_radio_unchecked);
		}

		holder.mPaywayRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();
				isFirstIn = false;
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				orderListener.orderTips(tag);
				// Tapping the selected row again flips isCheck: the first repeat tap unchecks the
				// radio, the next one checks it again, and Global.position stays the same.
				if (Global.position == tag) {
					if (!isCheck) {
						radio.setChecked(false);
						isCheck = true;
						states.put(String.valueOf(tag), true);
						radio.setBackgroundResource(R.mipmap.icon_radio_unchecked);
						notifyDataSetChanged();
					} else {
						isCheck = false;
						states.put(String.valueOf(tag), true);
						radio.setChecked(true);
						radio.setBackgroundResource(R.mipmap.icon_radio_checked);
						notifyDataSetChanged();
					}

				} else {
					// Switching rows moves Global.position to the tapped row, so the rebind
					// unchecks the other row.
					states.put(String.valueOf(tag), radio.isChecked());
					Global.position = tag;
					radio.setBackgroundResource(R.mipmap.icon_radio_checked);
					notifyDataSetChanged();
				}

			}
		});

		// A row with no true entry gets false here along with the unchecked background, replacing
		// any checked background set above.
		if (states.get(String.valueOf((int) position)) == null
				|| states.get(String.valueOf((int) position)) == false) {
			states.put(String.valueOf((int) position), false);
			radio.setBackgroundResource(R.mipmap.icon_radio_unchecked);
		}

		return convertView;
	}

	private final class ViewHolder {
		private RadioButton mPaywayRb;
		private TextView mPayWayTv;
		private TextView mSubTv;
		private LinearLayout mPayLl;
		private TextView mRedPagerTv;
	}
}
