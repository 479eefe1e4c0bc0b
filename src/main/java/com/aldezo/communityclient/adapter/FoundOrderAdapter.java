/*
 * Renders a list of orders, each row showing a status label, a date, up to two of its products and
 * action buttons chosen from order_status and pay_status. The clicks do no network work here:
 * cancelling and confirming receipt are reported through the OnDeleteListener given to the
 * constructor, while paying sets Global.Tag and starts FoundOrderPayActivity with the order's
 * total price, id and dateline. Row positions are stored as view tags and read back at click time.
 * setItems must supply the list before rows are drawn; a null list gives zero rows.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.FoundOrderPayActivity;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class FoundOrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Each entry is one order carrying its own product_list; the list is kept by reference.
	 */
	List<PointItems> items;
	private Context context;
	private OnDeleteListener deleteListener;

	public FoundOrderAdapter(Context context, OnDeleteListener listener) {
		this.context = context;
		this.deleteListener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public void setItems(List<PointItems> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before orders load.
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
		ViewHolder holder = null;
		// Child views are found once per new row; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_found_order, null);
			holder.mStatusTv = (TextView) convertView.findViewById(R.id.order_status_tv);
			holder.mDateTv = (TextView) convertView.findViewById(R.id.order_date_tv);
			holder.mFirstLl = (LinearLayout) convertView.findViewById(R.id.order_first_ll);
			holder.mFirstPicIv = (ImageView) convertView.findViewById(R.id.order_first_pic_iv);
			holder.mFirstTitleTv = (TextView) convertView.findViewById(R.id.order_first_title_tv);
			holder.mFirstPriceTv = (TextView) convertView.findViewById(R.id.order_first_price_tv);
			holder.mFirstJifenTv = (TextView) convertView.findViewById(R.id.order_first_jifen_tv);
			holder.mFirstNumberTv = (TextView) convertView.findViewById(R.id.order_first_number_tv);
			holder.mSecondLl = (LinearLayout) convertView.findViewById(R.id.order_second_ll);
			holder.mSecondPicIv = (ImageView) convertView.findViewById(R.id.order_second_pic_iv);
			holder.mSecondTitleTv = (TextView) convertView.findViewById(R.id.order_second_title_tv);
			holder.mSecondPriceTv = (TextView) convertView.findViewById(R.id.order_second_price_tv);
			holder.mSecondJifenTv = (TextView) convertView.findViewById(R.id.order_second_jifen_tv);
			holder.mSecondNumberTv = (TextView) convertView.findViewById(R.id.order_second_number_tv);
			holder.mLeftBtn = (TextView) convertView.findViewById(R.id.order_left_btn);
			holder.mRightBtn = (TextView) convertView.findViewById(R.id.order_right_btn);
			holder.mBottomLl = (LinearLayout) convertView.findViewById(R.id.order_bottom_ll);
			holder.mDeleteIv = (ImageView) convertView.findViewById(R.id.order_delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Order 0 with pay 0 is awaiting payment (cancel and pay buttons); order 0 with pay 1 is
		// awaiting shipment (cancel only, on the right button); order 3 is shipped (confirm
		// receipt); 8 and -1 hide the button bar. Each branch sets the visibility of the bar and
		// buttons because a recycled row may still carry another state's layout.
		if(items.get(position).order_status.equals("0") &&items.get(position).pay_status.equals("0") ){
			holder.mStatusTv.setText("订单待支付");
			holder.mDeleteIv.setVisibility(View.GONE);
			holder.mBottomLl.setVisibility(View.VISIBLE);
			holder.mLeftBtn.setVisibility(View.VISIBLE);
			holder.mRightBtn.setVisibility(View.VISIBLE);
			holder.mLeftBtn.setBackgroundResource(R.drawable.bg_btn_gray_white);
			holder.mLeftBtn.setText("取消订单");
			holder.mLeftBtn.setTextColor(context.getResources().getColor(R.color.title_color));
			holder.mRightBtn.setBackgroundResource(R.drawable.bg_btn_orange_white);
			holder.mRightBtn.setText("支付订单");
			holder.mRightBtn.setTextColor(context.getResources().getColor(R.color.orange));
			
			// The position goes into the button's tag and is read back on click, so the handler
			// acts on the row's current binding.
			holder.mLeftBtn.setTag(position);
			holder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Integer pos = (Integer) view.getTag();
					// A confirm dialog guards cancellation: the negative button only dismisses it,
					// the positive one passes tag "cancle", the position and an empty order id to
					// the listener.
					final ConfirmDialog confirmDialog = new ConfirmDialog(context);
					confirmDialog
							.setCaption("温馨提示")
							.setNegativeButton("考虑一下",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											confirmDialog.dismiss();
										}
									})
							.setPositiveButton("确定取消",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											deleteListener.delete("cancle", pos, "");
										}
									})
							.setMessage("您确定要取消订单吗？")
							.setCanceledOnTouchOutside(false);
					confirmDialog.show();
				}
			});
			
			holder.mRightBtn.setTag(position);
			holder.mRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Integer pos = (Integer) view.getTag();
					// Global.Tag is set to "order" before the pay screen starts; the extras carry
					// the tapped order's total_price, order_id and dateline.
					Global.Tag = "order";
					Intent intent = new Intent();
					intent.setClass(context, FoundOrderPayActivity.class);
					intent.putExtra("totalprice", items.get(pos).total_price);
					intent.putExtra("order_id", items.get(pos).order_id);
					intent.putExtra("dateline", items.get(pos).dateline);
					context.startActivity(intent);
				}
			});
		}else if(items.get(position).order_status.equals("0")&&items.get(position).pay_status.equals("1")){
			holder.mStatusTv.setText("订单待发货");
			holder.mDeleteIv.setVisibility(View.GONE);
			holder.mBottomLl.setVisibility(View.VISIBLE);
			// The left button is hidden and the right one is restyled as cancel, using the same
			// confirm flow as the unpaid case.
			holder.mLeftBtn.setVisibility(View.GONE);
			holder.mRightBtn.setVisibility(View.VISIBLE);
			holder.mRightBtn.setBackgroundResource(R.drawable.bg_btn_gray_white);
			holder.mRightBtn.setText("取消订单");
			holder.mRightBtn.setTextColor(context.getResources().getColor(R.color.title_color));
			
			holder.mRightBtn.setTag(position);
			holder.mRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Integer pos = (Integer) view.getTag();
					final ConfirmDialog confirmDialog = new ConfirmDialog(context);
					confirmDialog
							.setCaption("温馨提示")
							.setNegativeButton("考虑一下",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											confirmDialog.dismiss();
										}
									})
							.setPositiveButton("确定取消",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											deleteListener.delete("cancle", pos, "");
										}
									})
							.setMessage("您确定要取消订单吗？")
							.setCanceledOnTouchOutside(false);
					confirmDialog.show();
				}
			});
		}else if(items.get(position).order_status.equals("3")){
			holder.mStatusTv.setText("订单已发货");
			holder.mDeleteIv.setVisibility(View.GONE);
			holder.mBottomLl.setVisibility(View.VISIBLE);
			holder.mLeftBtn.setVisibility(View.GONE);
			holder.mRightBtn.setVisibility(View.VISIBLE);
			holder.mRightBtn.setBackgroundResource(R.drawable.bg_btn_theme_white);
			holder.mRightBtn.setText("确认收货");
			holder.mRightBtn.setTextColor(context.getResources().getColor(R.color.themecolor));
			
			holder.mRightBtn.setTag(position);
			holder.mRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Integer pos = (Integer) view.getTag();
					// Confirming receipt skips any dialog and goes straight to the listener with
					// tag "complete" and a null order id.
					deleteListener.delete("complete", pos, null);
				}
			});
		}else if(items.get(position).order_status.equals("8")){
			holder.mStatusTv.setText("订单已完成");
			// Finished orders offer no actions, so the whole bottom bar is hidden.
			holder.mBottomLl.setVisibility(View.GONE);
			holder.mDeleteIv.setVisibility(View.GONE);
		}else if(items.get(position).order_status.equals("-1")){
			holder.mStatusTv.setText("订单已取消");
			holder.mBottomLl.setVisibility(View.GONE);
			holder.mDeleteIv.setVisibility(View.GONE);
		}
		
		// The dateline is formatted with the pattern yyyy-MM-dd HH:mm and shown after a leading
		// dash.
		holder.mDateTv.setText("-"+com.aldezo.communityclient.utils.Utils.convertDate(items.get(position).dateline, "yyyy-MM-dd HH:mm"));
		
		// At most two products are shown: one product hides the second block, two or more fill
		// both and leave out the rest, so an order with 3 products shows items 0 and 1.
		if(items.get(position).product_list.size() == 1){
			holder.mFirstLl.setVisibility(View.VISIBLE);
			holder.mSecondLl.setVisibility(View.GONE);
			com.aldezo.communityclient.utils.Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).product_list.get(0).product_photo, holder.mFirstPicIv);
			holder.mFirstTitleTv.setText(items.get(position).product_list.get(0).product_name);
			holder.mFirstPriceTv.setText(context.getString(R.string.rmgs)+items.get(position).product_list.get(0).product_price);
			holder.mFirstJifenTv.setText(items.get(position).product_list.get(0).product_jifen);
			// Quantity is shown as x followed by product_number, for example x2.
			holder.mFirstNumberTv.setText("x"+items.get(position).product_list.get(0).product_number);
		}else if(items.get(position).product_list.size() >=2){
			holder.mFirstLl.setVisibility(View.VISIBLE);
			holder.mSecondLl.setVisibility(View.VISIBLE);
			com.aldezo.communityclient.utils.Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).product_list.get(0).product_photo, holder.mFirstPicIv);
			com.aldezo.communityclient.utils.Utils.displayImage(Api.IMAGE_ADDRESS  + items.get(position).product_list.get(1).product_photo, holder.mSecondPicIv);
			holder.mFirstTitleTv.setText(items.get(position).product_list.get(0).product_name);
			holder.mFirstPriceTv.setText(context.getString(R.string.rmgs)+items.get(position).product_list.get(0).product_price);
			holder.mFirstJifenTv.setText(items.get(position).product_list.get(0).product_jifen);
			holder.mFirstNumberTv.setText("x"+items.get(position).product_list.get(0).product_number);
			
			holder.mSecondTitleTv.setText(items.get(position).product_list.get(1).product_name);
			holder.mSecondPriceTv.setText(context.getString(R.string.rmgs)+items.get(position).product_list.get(1).product_price);
			holder.mSecondJifenTv.setText(items.get(position).product_list.get(1).product_jifen);
			holder.mSecondNumberTv.setText("x"+items.get(position).product_list.get(1).product_number);
		}
		
		
		
		
		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	private final class ViewHolder {
		private TextView mStatusTv;
		private TextView mDateTv;
		LinearLayout mFirstLl;
		private ImageView mFirstPicIv;
		private TextView mFirstTitleTv;
		private TextView mFirstPriceTv;
		private TextView mFirstJifenTv;
		private TextView mFirstNumberTv;
		LinearLayout mSecondLl;
		private ImageView mSecondPicIv;
		private TextView mSecondTitleTv;
		private TextView mSecondPriceTv;
		private TextView mSecondJifenTv;
		private TextView mSecondNumberTv;
		private TextView mLeftBtn;
		private TextView mRightBtn;
		LinearLayout mBottomLl;
		private ImageView mDeleteIv;
	}
	
	public interface OnDeleteListener{
		/**
		 * tag names the action ("cancle" or "complete") and position is the row index; this
		 * adapter passes order_id as empty or null, so receivers find the order by position.
		 */
		public void delete(String tag, int position, String order_id);
	}

}
