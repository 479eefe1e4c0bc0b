/*
 * Binds a list of PointItems to rows that show title, price, points, stock and an image, with
 * minus and plus buttons that change each item's chosen quantity. Each click updates the item's
 * number field together with the shared Global totals (found_number, found_totalprice,
 * found_jifen) and the found_maps quantity keyed by product_id, so the list and those globals move
 * in step. After a change, the OnGoodsListener given to the constructor is told through orderTips;
 * it gets an image and a window location only when a plus click really added a unit.
 * setProductList must be called before rows are drawn, and with no list the adapter reports zero
 * rows.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class FoundAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the quantity changes made by the buttons are written into the caller's
	 * own PointItems objects.
	 */
	List<PointItems> productList;
	private LayoutInflater mInflater;
	Context context;
	private OnGoodsListener goodsListener;

	public FoundAdapter(Context context, OnGoodsListener listener) {
		this.context = context;
		this.goodsListener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public void setProductList(List<PointItems> productList) {
		this.productList = productList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before data arrives.
		return productList == null ? 0 : productList.size();
	}

	@Override
	public Object getItem(final int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_found_commit, null);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.found_pic_iv);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.found_name_tv);
			holder.mPointTv = (TextView) convertView.findViewById(R.id.found_point_tv);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.found_price_tv);
			holder.mSubIv = (ImageView) convertView.findViewById(R.id.found_sub_iv);
			holder.mAddIv = (ImageView) convertView.findViewById(R.id.found_add_iv);
			holder.mNumberTv = (TextView) convertView.findViewById(R.id.found_number_tv);
			holder.mAmountTv = (TextView) convertView.findViewById(R.id.found_amount_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set again on each bind because a recycled row still shows the previous
		// item's values.
		holder.mNameTv.setText(productList.get(position).title);
		holder.mPriceTv.setText(context.getString(R.string.rmgs) + productList.get(position).price);
		holder.mPointTv.setText(productList.get(position).jifen + "");
		holder.mAmountTv.setText(productList.get(position).sku);
		com.aldezo.communityclient.utils.Utils.displayImage(Api.IMAGE_ADDRESS + productList.get(position).photo,holder.mPicIv);
		holder.mNumberTv.setText(productList.get(position).number + "");

		// Final copy so the click listeners below can update this row's quantity text.
		final ViewHolder itemHolder = holder;
		// Listeners are replaced on each bind, so the captured position always matches the item
		// now in this row. At zero nothing is subtracted and the map entry is forced to 0;
		// otherwise the item and all totals drop by one unit of price and jifen. orderTips(null,
		// null) runs in both cases.
		holder.mSubIv.setOnClickListener(new View.OnClickListener() {// 减
			@Override
			public void onClick(View arg0) {
				if (productList.get(position).number == 0) {
					Toast.makeText(context, R.string.不能再减啦,Toast.LENGTH_SHORT).show();
					Global.found_maps.put(productList.get(position).product_id,0);
				} else {
					Global.found_number--;
					productList.get(position).number--;
					Global.found_maps.put(productList.get(position).product_id,productList.get(position).number);
					Global.found_totalprice -= productList.get(position).price;
					Global.found_jifen -= productList.get(position).jifen;

					itemHolder.mNumberTv.setText(productList.get(position).number + "");
				}
				goodsListener.orderTips(null, null);
			}
		});
		holder.mAddIv.setOnClickListener(new View.OnClickListener() { // 添加
					@Override
					public void onClick(View v) {
						// sku must parse as an integer or parseInt throws. The limit is the
						// smaller of stock and 99: sku "150" gives 99, so at number 99 the first
						// toast shows; sku "3" at number 3 shows the low-stock toast instead.
						int stock = Integer.parseInt(productList.get(position).sku);
						if (stock > 99) {
							stock = 99;
						}
						if (stock == 0) {
							stock = 0;
						}
						// not enough
						boolean b = false;
						// Reaching the limit sets b, which skips the animation hand-off below.
						if (productList.get(position).number == stock) {
							 if (stock == 99) {
								 ToastUtil.show(context, context.getString(R.string.不能再加啦));
							 } else {
							 ToastUtil.show(context, context.getString(R.string.库存不足));
							 }
							Global.found_maps.put(productList.get(position).product_id,stock);
							b = true;
						} else {
							productList.get(position).number++;
							//数量Map集合
							Global.found_maps.put(productList.get(position).product_id,productList.get(position).number);
							// 总价
							Global.found_totalprice += productList.get(position).price;
							// 总数
							Global.found_number++;
							// 总积分
							Global.found_jifen += productList.get(position).jifen;


							itemHolder.mNumberTv.setText(productList.get(position).number + "");

						}
						// if no tip, show add ball animator

						if (!b) {
							// The new ball image and the plus button's position in the window go
							// to the listener as the start point of an add animation.
							int[] loc = new int[2];
							v.getLocationInWindow(loc);
							ImageView iv = new ImageView(context);
							iv.setImageResource(R.mipmap.icon_ball_anim);
							goodsListener.orderTips(iv, loc);
						}
					}

				});

		return convertView;
	}

	private final class ViewHolder {
		private ImageView mPicIv;
		private TextView mNameTv;
		private TextView mPointTv;
		private TextView mPriceTv;
		private ImageView mSubIv;
		private ImageView mAddIv;
		private TextView mNumberTv;
		private TextView mAmountTv;
	}

	// 购物车数目加减动画回调接口
	public interface OnGoodsListener {
		/**
		 * Called with nulls after each minus click, and with a ball image and its window location
		 * after a plus click that added a unit.
		 */
		public void orderTips(ImageView iv, int[] location);
	}
}
