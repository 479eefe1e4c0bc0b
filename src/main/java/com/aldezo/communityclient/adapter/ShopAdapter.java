/*
 * Renders each shop row in a shop list from the Data items held by BaseAdp, using a ViewHolder
 * cached in each row's tag so recycled rows skip the view lookups. Each bind fills in the name,
 * rating, sales, delivery time, fees, distance, delivery type and open status, then rebuilds the
 * row's activity labels from activity_list. The adapter-wide selected map, keyed by shop_id,
 * decides whether a row's full activity container is hidden. A click on the activity header flips
 * that entry and calls notifyDataSetChanged, so every visible row is rebound against the new
 * state.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.HashMap;

public class ShopAdapter extends BaseAdp<Data> {
	private LayoutInflater mInflater;
	protected Context context;
	/**
	 * Per-shop flag keyed by shop_id rather than position, so it follows the shop when rows are
	 * recycled or reordered; true hides llAllHuodong and marks ivHuodongStatus selected, while a
	 * missing key or false shows it.
	 */
	private HashMap<String,Boolean> selected=new HashMap<String,Boolean>();
	public ShopAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Binds one row: on a fresh row it inflates the layout and caches every child in a ViewHolder,
	 * and on a recycled row it reuses that holder. Every field is then reset from the item at
	 * position, so no state from the row's previous shop is left behind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_item, null);
			holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.llShopInfo = (LinearLayout) convertView.findViewById(R.id.ll_shopInfo);
			holder.ivShopLogo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.shopStar = (RatingBar) convertView.findViewById(R.id.shop_star);
			holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_sale_num);
			holder.tvFreightTime = (TextView) convertView.findViewById(R.id.tv_freight_time);
			holder.tvFreight = (TextView) convertView.findViewById(R.id.tv_freight);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.rlAllHuodong = (RelativeLayout) convertView.findViewById(R.id.rl_all_huodong);
			holder.llAllHuodong = (LinearLayout) convertView.findViewById(R.id.ll_all_huodong);
			holder.tvShou = (TextView) convertView.findViewById(R.id.tv_shou);
			holder.tvJian = (TextView) convertView.findViewById(R.id.tv_jian);
			holder.tvQuan = (TextView) convertView.findViewById(R.id.tv_quan);
			holder.tvZhe = (TextView) convertView.findViewById(R.id.tv_zhe);
			holder.tvFu = (TextView) convertView.findViewById(R.id.tv_fu);
			holder.tvFan = (TextView) convertView.findViewById(R.id.tv_fan);
			holder.tvTuan = (TextView) convertView.findViewById(R.id.tv_tuan);
			holder.mStatusTv = (TextView) convertView.findViewById(R.id.status_tv);
			holder.mPeiTypeTv = (TextView) convertView.findViewById(R.id.tv_label_son);

			holder.llHuodong = (LinearLayout) convertView.findViewById(R.id.ll_huodong);
			holder.tvHuodongNum = (TextView) convertView.findViewById(R.id.tv_huodong_num);
			holder.ivHuodongStatus = (ImageView) convertView.findViewById(R.id.iv_huodong_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas is the list inherited from BaseAdp; position is assumed to be within its bounds.
		final Data items = datas.get(position);
		holder.tvShopName.setText(items.title);
		// The bar's progress is ten times the value Utils.tackInt returns for score, so a value of
		// 4 sets progress 40.
		holder.shopStar.setProgress((int) (Utils.tackInt(items.score)*10));
		holder.tvSaleNum.setText("月售" + items.orders + "份");
		// An empty delivery-time label falls back to a fixed zero-minutes text instead of showing
		// a blank field.
		if (Utils.isEmpty(items.pei_time_lable)) {
			holder.tvFreightTime.setText("0分钟");
		} else {
			holder.tvFreightTime.setText(items.pei_time_lable);
		}
		// freight_price is compared as a float, so "0", "0.0" and "0.00" all select the
		// free-delivery text, while any other number is shown after the currency string
		// R.string.rmgs.
		if (Float.parseFloat(items.freight_price) == 0) {
			holder.tvFreight.setText("起送价" + context.getResources().getString(R.string.rmgs)+ items.min_amount +"|免配送费");
		} else {
			holder.tvFreight.setText("起送价" + context.getResources().getString(R.string.rmgs)+ items.min_amount +"|配送费" + context.getResources().getString(R.string.rmgs)+items.freight_price
					);
		}
		holder.tvDistance.setText(items.juli_label);
		holder.tvDistance.setText(items.juli_label);

		// The count is taken from the whole activity_list, including entries whose title matches
		// none of the labels below.
		holder.tvHuodongNum.setText(items.activity_list.size()+"个活动");
		// Only pei_type "1" shows the platform-delivery label; an empty value or any other value
		// hides it.
		if(!TextUtils.isEmpty(items.pei_type)){
			if(items.pei_type.equals("1")){
				holder.mPeiTypeTv.setVisibility(View.VISIBLE);
				holder.mPeiTypeTv.setText("平台专送");
			}else {
				Log.e("======", "position001: "+position );
				holder.mPeiTypeTv.setVisibility(View.GONE);
			}
		}else {
			Log.e("======", "position002: "+position );
			holder.mPeiTypeTv.setVisibility(View.GONE);
		}


		// yysj_status "0" shows the status label; every other value hides it.
		if(items.yysj_status.equals("0")){
			holder.mStatusTv.setVisibility(View.VISIBLE);
		}else {
			holder.mStatusTv.setVisibility(View.GONE);
		}
		// The null check comes first because unboxing a missing Boolean from the map would throw.
		if(selected.get(items.shop_id)!=null&&selected.get(items.shop_id)){
			holder.llAllHuodong.setVisibility(View.GONE);
			holder.ivHuodongStatus.setSelected(true);
		}else{
			holder.llAllHuodong.setVisibility(View.VISIBLE);
			holder.ivHuodongStatus.setSelected(false);
		}
		// The header is clickable and enabled, and the summary row is shown, only when the shop
		// has at least two activities. With one or none, the toggle cannot be used and the stored
		// flag stays as it is.
		if(items.activity_list.size()>1){
			holder.llHuodong.setVisibility(View.VISIBLE);
			holder.rlAllHuodong.setClickable(true);
			holder.rlAllHuodong.setEnabled(true);
		}else {
			holder.rlAllHuodong.setClickable(false);
			holder.llHuodong.setVisibility(View.GONE);
			holder.rlAllHuodong.setEnabled(false);
		}
		try {
			// Clearing the container first is required on a recycled row, whose container still
			// holds the previous shop's labels.
			holder.llAllHuodong.removeAllViews();
			if (items.activity_list.size()>0) {
				for (int j=0;j<items.activity_list.size();j++) {
					// Each title selects one of the holder's fixed label views, so a shop with two
					// entries of the same title reuses one view and the later entry's text wins.
					if ("满".equals(items.activity_list.get(j).title)){
						// setCompoundDrawables draws nothing unless the drawable has bounds, so
						// the bounds are set to the icon's minimum size first.
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_jian);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvJian.setCompoundDrawables(drawable, null, null, null);
						holder.tvJian.setVisibility(View.VISIBLE);
						holder.tvJian.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvJian);
					}else if ("首".equals(items.activity_list.get(j).title)) {
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_shou);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvShou.setCompoundDrawables(drawable, null, null, null);
						holder.tvShou.setVisibility(View.VISIBLE);
						holder.tvShou.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvShou);
					}else if ("团".equals(items.activity_list.get(j).title)) {
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_tuan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvTuan.setCompoundDrawables(drawable, null, null, null);
						holder.tvTuan.setVisibility(View.VISIBLE);
						holder.tvTuan.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvTuan);
					} else if ("返".equals(items.activity_list.get(j).title)){
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_fan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvFan.setCompoundDrawables(drawable, null, null, null);
						holder.tvFan.setVisibility(View.VISIBLE);
						holder.tvFan.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvFan);
					} else if ("付".equals(items.activity_list.get(j).title)) {
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_fu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvFu.setCompoundDrawables(drawable, null, null, null);
						holder.tvFu.setVisibility(View.VISIBLE);
						holder.tvFu.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvFu);
					}  else if ("券".equals(items.activity_list.get(j).title)) {
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_quan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvQuan.setCompoundDrawables(drawable, null, null, null);
						holder.tvQuan.setVisibility(View.VISIBLE);
						holder.tvQuan.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvQuan);
					}
					// "折" is tested in its own if rather than the else-if chain; a title can equal
					// only one string, so each entry still adds at most one label.
					if ("折".equals(items.activity_list.get(j).title)) {
						Drawable drawable = context.getResources().getDrawable(R.mipmap.label_activity_zhe);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvZhe.setCompoundDrawables(drawable, null, null, null);
						holder.tvZhe.setVisibility(View.VISIBLE);
						holder.tvZhe.setText(items.activity_list.get(j).activity);
						holder.llAllHuodong.addView(holder.tvZhe);
					}

				}
			}else {
				// With no activities, every label is hidden; the container has already been
				// emptied above.
				holder.tvShou.setVisibility(View.GONE);
				holder.tvJian.setVisibility(View.GONE);
				holder.tvTuan.setVisibility(View.GONE);
				holder.tvFan.setVisibility(View.GONE);
				holder.tvFu.setVisibility(View.GONE);
				holder.tvQuan.setVisibility(View.GONE);
				holder.tvZhe.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Toast.makeText(context, R.string.程序出现了异常, 0).show();
			Utils.saveCrashInfo2File(e);
		}
		// A new listener is set on each bind so that it captures this row's current item, not the
		// shop the recycled view showed earlier. The first click on a shop stores true, which
		// hides its container; later clicks flip the flag.
		holder.rlAllHuodong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle whether all activities of this shop are expanded
				if(selected.get(items.shop_id)!=null){
					selected.put(items.shop_id,!selected.get(items.shop_id));
				}else{
					selected.put(items.shop_id, true);
				}
				// A full rebind is used so that the visibility and selected state above are
				// applied again from the map.
				notifyDataSetChanged();
			}
		});

		// The logo URL is the fixed Api.IMAGE_ADDRESS prefix followed by the item's logo value.
		Utils.gildeDisplayImage(context, Api.IMAGE_ADDRESS + items.logo, holder.ivShopLogo);
		convertView.invalidate();
		return convertView;
	}

	/**
	 * Holds the row's child views, found once per inflated row and kept in the row's tag.
	 */
	private final class ViewHolder {
		private LinearLayout llShopInfo;
		private ImageView ivShopLogo;
		private TextView tvShopName;
		private RatingBar shopStar;
		private TextView tvSaleNum;
		private TextView tvFreightTime;
		private TextView tvFreight;
		private TextView tvDistance;
		private TextView tvFan;//返
		private TextView tvZhe;//折
		private TextView tvShou;//首
		private TextView tvJian;//减
		private TextView tvQuan;//券
		private TextView tvFu;//付
		private TextView tvTuan;//团
		private TextView mStatusTv;//营业状态
		private TextView mPeiTypeTv;//配送类型

		private LinearLayout llHuodong;// 活动详情
		private TextView tvHuodongNum;// 活动个数
		private ImageView ivHuodongStatus;// 是否展示所有的活动
		private RelativeLayout rlItem;
		private RelativeLayout rlAllHuodong;// 全部的活动
		private LinearLayout llAllHuodong;// 全部的活动
		private TextView tvHuodongNumm;// 活动个数
	}
}
