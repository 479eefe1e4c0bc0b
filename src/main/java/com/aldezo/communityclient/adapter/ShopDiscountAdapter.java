/*
 * Lists a shop's promotions, then its payment method, one row per string from the list given to
 * setInfos. What a row means depends on the list size and the row position, not on any marker
 * inside the entry. Discount slots come first, and every entry after them is read as a payment
 * code. With exactly two entries, the first flag of the isHas list picks either the new-user
 * reduction or plain discount text for row 0. With three or more entries, row 0 is always the
 * new-user amount and row 1 the discount text.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.List;

public class ShopDiscountAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Null until setInfos is called; getCount then reports no rows, so getView runs only for
	 * positions below its size.
	 */
	List<String> infos;
	/**
	 * Read only when infos has exactly two entries, and then only index 0, so it must hold at
	 * least one flag before such a list is shown.
	 */
	List<Boolean> isHas;
	boolean isShow;

	int[] imags = { R.mipmap.icon_first_order, R.mipmap.icon_youhui, R.mipmap.icon_online };

	public ShopDiscountAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setInfos(List<String> infos) {
		this.infos = infos;
	}

	public void setIsHas(List<Boolean> isHas) {
		this.isHas = isHas;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_discount, null);
			holder.mDiscountTv = (TextView) convertView.findViewById(R.id.discount_content);
			holder.mTipIv = (ImageView) convertView.findViewById(R.id.discount_tip_pic);
			holder.mAllLl = (LinearLayout) convertView.findViewById(R.id.all_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The payment type code ("1" online, "2" cash on delivery, "0" both) comes after any discount entries
		if (infos.size() == 1) {
			// A single entry is only the payment code: "1" online, "2" cash on delivery, "0" both;
			// an unrecognized code leaves the text and icon as inflated, or as a recycled row left
			// them.
			if (infos.get(position).equals("1")) {
				holder.mDiscountTv.setText("商家支持在线支付");
				holder.mTipIv.setImageResource(R.mipmap.icon_online);
			} else if (infos.get(position).equals("2")) {
				holder.mDiscountTv.setText("货到付款");
				holder.mTipIv.setImageResource(R.mipmap.icon_online);
			} else if (infos.get(position).equals("0")) {
				holder.mDiscountTv.setText("商家支持在线支付，货到付款");
				holder.mTipIv.setImageResource(R.mipmap.icon_online);
			}

		} else if (infos.size() == 2) {
			// Example: infos ["5","1"] with isHas [true] gives row 0 a new-user reduction of 5
			// yuan and row 1 the online-payment text; with isHas [false], row 0 shows "5" as plain
			// discount text with the discount icon.
			if (position == 0) {
				if (isHas.get(0)) {
					holder.mTipIv.setImageResource(R.mipmap.icon_first_order);
					holder.mDiscountTv.setText("新用户下单立减" + infos.get(position) + "元");
				} else {
					holder.mTipIv.setImageResource(R.mipmap.icon_youhui);
					holder.mDiscountTv.setText(infos.get(position));
				}
			} else if (position == 1) {
				if (infos.get(position).equals("1")) {
					holder.mDiscountTv.setText("商家支持在线支付");
					holder.mTipIv.setImageResource(R.mipmap.icon_online);
				} else if (infos.get(position).equals("2")) {
					holder.mDiscountTv.setText("货到付款");
					holder.mTipIv.setImageResource(R.mipmap.icon_online);
				} else if (infos.get(position).equals("0")) {
					holder.mDiscountTv.setText("商家支持在线支付，货到付款");
					holder.mTipIv.setImageResource(R.mipmap.icon_online);
				}
			}
		} else {
			// Three or more entries, for example ["5","10 off 50","0"], give the new-user amount,
			// then the discount text, then the both-payments row; every position from 2 onward
			// goes through the payment-code checks.
			if (position == 0) {
				holder.mTipIv.setImageResource(R.mipmap.icon_first_order);
				holder.mDiscountTv.setText("新用户下单立减" + infos.get(position) + "元");
			} else if (position == 1) {
				holder.mTipIv.setImageResource(R.mipmap.icon_youhui);
				holder.mDiscountTv.setText(infos.get(position));
			} else {
				if (infos.get(position).equals("1")) {
					// Only codes "1" and "2" set the row container visible in this branch; nothing
					// in this adapter ever hides it.
					holder.mAllLl.setVisibility(View.VISIBLE);
					holder.mDiscountTv.setText("商家支持在线支付");
					holder.mTipIv.setImageResource(R.mipmap.icon_online);
				} else if (infos.get(position).equals("2")) {
					holder.mAllLl.setVisibility(View.VISIBLE);
					holder.mDiscountTv.setText("货到付款");
					holder.mTipIv.setImageResource(R.mipmap.icon_online);
				} else if (infos.get(position).equals("0")) {
					holder.mDiscountTv.setText("商家支持在线支付，货到付款");
					holder.mTipIv.setImageResource(R.mipmap.icon_online);
				}
			}
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView mDiscountTv;
		private ImageView mTipIv;
		private LinearLayout mAllLl;
	}
}
