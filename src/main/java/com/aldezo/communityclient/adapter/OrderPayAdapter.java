package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.widget.ChoicePayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a list of payment-choice rows, each a ChoicePayView, whose data and layout depend on a
 * mode number fixed at construction. Modes 1 and 2 read parallel arrays by position (labels, icons
 * and, for mode 2, tips from setData). Mode 3 reads a list of Data set through setItems and labels
 * each row with its two amounts.
 */
public class OrderPayAdapter extends BaseAdapter {
	private Context context;
	// 1表示支付
	// 2表示支付，包括Tip
	// 3表示充值,
	int type;
	String[] infos;
	int[] imags;
	String[] tips;

	List<Data> items = new ArrayList<Data>();

	public OrderPayAdapter(Context context, int type) {
		this.context = context;
		this.type = type;

	}

	public OrderPayAdapter(Context context, String[] infos, int type) {
		this.context = context;
		this.infos = infos;
		this.type = type;
	}

	public OrderPayAdapter(Context context, String[] infos, int[] imags, int type) {
		this.context = context;
		this.infos = infos;
		this.imags = imags;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Mode 3 counts the items list and every other mode counts infos, so those other modes
		// need a constructor that supplies infos.
		if (type == 3) {
			return items == null ? 0 : items.size();
		} else {
			return infos.length;
		}
	}

	@Override
	public Object getItem(int position) {
		if (type == 3) {
			return items.get(position);
		} else {
			return infos[position];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChoicePayView itemView;
		// A recycled row is reused as it is, so each mode branch sets icon and hint visibility
		// again instead of relying on defaults.
		if (convertView == null) {
			itemView = new ChoicePayView(context);
		} else {
			itemView = (ChoicePayView) convertView;
		}

		if (type == 1) {
			itemView.setTvHind();
			itemView.setIcon(imags[position]);
			itemView.setText(infos[position]);
		}

		if (type == 2) {
			itemView.setTvVis();
			// tips must be set through setData before mode 2 rows are shown, and it must hold at
			// least as many entries as infos.
			itemView.setTextTwo(tips[position]);
			itemView.setIcon(imags[position]);
			itemView.setText(infos[position]);
		}

		if (type == 3) {
			itemView.setIvHind();
			itemView.setTvHind();
			// Each row reads chong and song from its Data item and fills them into the fixed
			// Chinese template.
			itemView.setText("充"+items.get(position).chong+"送"+items.get(position).song+"元");
		}

		return itemView;
	}

	public void setData(String[] tips) {
		this.tips = tips;
	}

	public void setItems(List<Data> items) {
		this.items = items;
	}
}
