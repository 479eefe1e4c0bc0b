/*
 * Shows at most one row that describes one kind of shop offer: group buy, takeaway, voucher or pay
 * discount. The kind is picked by the type string given to the constructor. The caller passes a
 * Detail through the setter that matches that type. getCount reports a row only once that field is
 * non-null, so getView can read the field without its own null check. The setters do not notify
 * observers, so a list already on screen picks up new data only after notifyDataSetChanged.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.Utils;

public class ShopDetailCommonAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private Detail detail;
	/**
	 * Expected to be "tuan", "wai", "quan" or "hui"; any other value makes getCount return 0, so
	 * no row is ever built; it must not be null, because every method calls equals on it.
	 */
	private String type;
	private Detail tuanDatas;
	private Detail quanDatas;
	private Detail maidan_detail;

	public ShopDetailCommonAdapter(Context context, String type) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		// The count is only ever 0 or 1: for example, type "quan" with quanDatas still null gives
		// 0 rows, and after setQuanDatas(d) with a non-null d it gives 1 row.
		if (type.equals("tuan")) {
			return tuanDatas == null ? 0 : 1;
		} else if (type.equals("wai")) {
			return detail == null ? 0 : 1;
		} else if (type.equals("quan")) {
			return quanDatas == null ? 0 : 1;
		} else if (type.equals("hui")) {
			return maidan_detail == null ? 0 : 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (type.equals("tuan")) {
			return tuanDatas;
		} else if (type.equals("wai")) {
			return detail;
		} else if (type.equals("quan")) {
			return quanDatas;
		} else if (type.equals("hui")) {
			return maidan_detail;
		}
		// Reached only for an unknown type, where getCount is 0, so the list itself never asks for
		// this boxed position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up once per new row; a recycled row brings its
		// holder back through the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_detail_commont, null);
			holder.shopPic = (ImageView) convertView.findViewById(R.id.iv_shop_pic);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.saleNum = (TextView) convertView.findViewById(R.id.tv_sale_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type.equals("tuan")) {
			holder.shopPic.setImageResource(R.mipmap.icon_order_tuan);
			holder.content.setText("团购优惠多多");
			holder.saleNum.setText(String.format("已售%s", tuanDatas.orders));
		} else if (type.equals("wai")) {
			holder.shopPic.setImageResource(R.mipmap.icon_found_wai);
			// An empty distance falls back to showing 0 km rather than a blank number in the
			// sentence.
			if (Utils.isEmpty(detail.pei_distance)) {
				holder.content.setText(String.format("本店铺%d公里内送外卖", 0));
			} else {
				holder.content.setText(String.format("本店铺%s公里内送外卖", detail.pei_distance));
			}
		} else if (type.equals("quan")) {
			holder.shopPic.setImageResource(R.mipmap.icon_order_quan);
			holder.content.setText("现金抵用券");
			holder.saleNum.setText(String.format("已售%s", quanDatas.orders));
		} else if (type.equals("hui")) {

			holder.shopPic.setImageResource(R.mipmap.icon_order_discount);
			if (Utils.isEmpty(maidan_detail.title)) {
				holder.content.setText("暂无优惠");
			} else {
				holder.content.setText(maidan_detail.title);
			}
			// An empty order count is shown as 0, so the sold label never has a blank number.
			holder.saleNum.setText(String.format("已售%s", Utils.isEmpty(maidan_detail.orders) ? 0 : maidan_detail.orders));
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView shopPic;
		private TextView content, saleNum;
	}

	public void setTuanDatas(Detail tuanDatas) {
		this.tuanDatas = tuanDatas;
	}

	public void setWaiData(Detail detail) {
		this.detail = detail;
	}

	public void setQuanDatas(Detail quanDatas) {
		this.quanDatas = quanDatas;
	}

	public void setHuiData(Detail maidan_detail) {
		this.maidan_detail = maidan_detail;
	}
}
