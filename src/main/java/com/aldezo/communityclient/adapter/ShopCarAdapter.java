/*
 * Shows the cart as rows with a title, price, quantity and minus and plus buttons. Each button
 * click changes the entry's count and the shared counters in Global (number, totalprice,
 * package_price, and for spec entries the spec's own count), then calls orderListener.orderTips so
 * the host can refresh. The number field picks which Global menu structure is updated: 1 means
 * Global.menuList indexed by mSectionList, and any other value means Global.waimaiList indexed by
 * mSectionList and then mPosList. mSectionList, mPosList and mSpecList must line up by index with
 * shopCarList, where a spec index of -1 means the entry has no spec. They must be set through the
 * setters before any row is clicked.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.aldezo.communityclient.utils.Global;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	List<ShopMenuInfos> shopCarList;
	float totalprice;
	/**
	 * Mode flag that is read only by the click handlers: 1 selects Global.menuList, any other
	 * value selects Global.waimaiList.
	 */
	int number;
	/**
	 * Index of the section or menu entry for each cart row.
	 */
	List<Integer> mSectionList;
	/**
	 * Index within the section's menuList for each cart row; it is used only in waimaiList mode.
	 */
	List<Integer> mPosList;
	public OnOrderListener orderListener;
	/**
	 * Spec index for each cart row, or -1 when the row has no spec.
	 */
	List<Integer> mSpecList;

	public void setShopCarList(List<ShopMenuInfos> shopCarList) {
		this.shopCarList = shopCarList;
	}

	public void setmSpecList(List<Integer> mSpecList) {
		this.mSpecList = mSpecList;
	}

	public ShopCarAdapter(Context context, OnOrderListener orderListener) {
		this.context = context;
		this.orderListener = orderListener;
		mInflater = LayoutInflater.from(context);
	}

	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSectionList(List<Integer> mSectionList) {
		this.mSectionList = mSectionList;

	}

	public void setPosList(List<Integer> mPosList) {
		this.mPosList = mPosList;
	}

	@Override
	public int getCount() {
		// Before setShopCarList is called, the list is empty rather than failing.
		return shopCarList == null ? 0 : shopCarList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopCarList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_car, null);
			holder.mDishesNameTv = (TextView) convertView.findViewById(R.id.shop_dishes);
			holder.mDishesPrice = (TextView) convertView.findViewById(R.id.shop_dishes_price);
			holder.mDishesNum = (TextView) convertView.findViewById(R.id.shop_dishes_number);
			holder.mDishesSub = (ImageView) convertView.findViewById(R.id.shop_dishes_sub);
			holder.mDishesAdd = (ImageView) convertView.findViewById(R.id.shop_dishes_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mDishesNameTv.setText(shopCarList.get(position).title);
		holder.mDishesPrice.setText(context.getResources().getString(R.string.rmgs) + shopCarList.get(position).price);
		holder.mDishesNum.setText((shopCarList.get(position).number) + "");
		// The row's position is stored as the button's tag, and the handler reads it back from the
		// clicked view.
		holder.mDishesSub.setTag(position);
		// The handler updates the quantity text directly through this holder instead of rebinding
		// the list.
		final ViewHolder finalHolder = holder;
		holder.mDishesSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();

				// At zero the count is left unchanged and only a toast is shown, so no counter can
				// drop below zero.
				if (shopCarList.get(tag).number == 0) {
					Toast.makeText(context, "不能再减啦", 0).show();
				} else if(number == 1){
					shopCarList.get(tag).number--;
					Global.number--;
					if(mSpecList.get(tag)==-1){
						Global.totalprice -= Global.menuList.get(mSectionList.get(tag)).price;
						// In menuList mode the new count is stored in Global.maps under the
						// product_id alone for rows without a spec. For spec rows the key is
						// product_id + "_" + spec_id, so product "12" with spec "3" uses the key
						// "12_3".
						Global.maps.put(shopCarList.get(tag).product_id, shopCarList.get(tag).number);
					}else{
						Global.menuList.get(mSectionList.get(tag)).specs.get(mSpecList.get(tag)).number--;
						Global.maps.put(shopCarList.get(tag).product_id+"_"+Global.menuList.get(mSectionList.get(tag)).specs.get(mSpecList.get(tag)).spec_id, shopCarList.get(tag).number);
						Global.totalprice -= Global.menuList.get(mSectionList.get(tag)).specs.get(mSpecList.get(tag)).price;
					}
					// The packaging fee is always taken from the menu entry, whether or not the
					// row has a spec.
					Global.package_price -= Global.menuList.get(mSectionList.get(tag)).package_price;
					finalHolder.mDishesNum.setText("" + shopCarList.get(tag).number);
					orderListener.orderTips();
				}
				else{
					// In waimaiList mode the item is found at
					// waimaiList[mSectionList[tag]].menuList[mPosList[tag]], and its price or its
					// spec's price is subtracted.
					shopCarList.get(tag).number--;
					Log.e("+++++++++", "number1111="+Global.waimaiList.get(mSectionList.get(tag)).menuList.get(mPosList.get(tag)).number);
					Global.number--;
					if(mSpecList.get(tag)==-1){
						Global.totalprice -= Global.waimaiList.get(mSectionList.get(tag)).menuList.get(mPosList.get(tag)).price;
					}else{
						Global.waimaiList.get(mSectionList.get(tag)).menuList.get(mPosList.get(tag)).specs.get(mSpecList.get(tag)).number--;
						Global.totalprice -= Global.waimaiList.get(mSectionList.get(tag)).menuList.get(mPosList.get(tag)).specs.get(mSpecList.get(tag)).price;
					}
					Global.package_price -= Global.waimaiList.get(mSectionList.get(tag)).menuList.get(mPosList.get(tag)).package_price;
					finalHolder.mDishesNum.setText("" + shopCarList.get(tag).number);
					orderListener.orderTips();
				}


			}

		});
		holder.mDishesAdd.setTag(position);
		holder.mDishesAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();
				int maxCount;
				// The cap is 99 when sale_type is "0"; otherwise it is skus parsed as an int, so
				// skus "5" stops the count at 5.
				if (shopCarList.get(tag).sale_type != null && shopCarList.get(tag).sale_type.equals("0")) {
					maxCount = 99;
				} else {
					maxCount = Integer.parseInt(shopCarList.get(tag).skus);
				}


				if (number==1) {
					// The equality test stops increments once the count reaches the cap, provided
					// the count never starts above it.
					if (shopCarList.get(tag).number == maxCount) {
						Toast.makeText(context, "不能再加啦", 0).show();
					} else {
						shopCarList.get(tag).number++;
						Global.number++;

						if (mSpecList.get(tag)==-1){
							Global.totalprice += Global.menuList.get(mSectionList.get(tag)).price;
							// This mirrors the minus path: the same Global.maps key scheme is
							// used, and the price and packaging fee are added back.
							Global.maps.put(Global.menuList.get(mSectionList.get(tag)).product_id, shopCarList.get(tag).number);
						}else{
							Global.menuList.get(mSectionList.get(tag)).specs.get(mSpecList.get(tag)).number++;
							Global.totalprice += Global.menuList.get(mSectionList.get(tag)).specs.get(mSpecList.get(tag)).price;
							Global.maps.put(shopCarList.get(tag).product_id+"_"+Global.menuList.get(mSectionList.get(tag)).specs.get(mSpecList.get(tag)).spec_id, shopCarList.get(tag).number);
						}
						Global.package_price += Global.menuList.get(mSectionList.get(tag)).package_price;
						finalHolder.mDishesNum.setText("" + shopCarList.get(tag).number);
						orderListener.orderTips();
					}
				}
				else {
					if (shopCarList.get(tag).number == maxCount) {
						Toast.makeText(context, "不能再加啦", 0).show();
					} else {

						// m and n locate the entry in Global.waimaiList, as section index and
						// position within that section.
						int m = mSectionList.get(tag);
						int n = mPosList.get(tag);

						shopCarList.get(tag).number++;
						Global.number++;

						if (mSpecList.get(tag)==-1){
							Global.totalprice += Global.waimaiList.get(m).menuList.get(n).price;
						}else{
							Global.waimaiList.get(m).menuList.get(n).specs.get(mSpecList.get(tag)).number++;
							Global.totalprice += Global.waimaiList.get(m).menuList.get(n).specs.get(mSpecList.get(tag)).price;
							Log.e("+++++++++++","spec="+String.valueOf(mSpecList.get(tag)));
							Log.e("+++++++++++","m="+m);
							Log.e("+++++++++++","n="+n);
							Log.e("+++++++++++","number="+Global.waimaiList.get(m).menuList.get(n).specs.get(mSpecList.get(tag)).number);
						}
						Global.package_price += Global.waimaiList.get(m).menuList.get(n).package_price;
						finalHolder.mDishesNum.setText("" + shopCarList.get(tag).number);
						orderListener.orderTips();
					}
				}



			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private TextView mDishesNameTv;
		private TextView mDishesPrice;
		private TextView mDishesNum;
		private ImageView mDishesSub;
		private ImageView mDishesAdd;
	}

	/**
	 * Called after every successful increment or decrement, once the Global counters have been
	 * updated.
	 */
	public interface OnOrderListener {
		void orderTips();
	}

}
