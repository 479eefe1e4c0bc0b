/*
 * Renders each order row from a Data item and its nested RunOrder, and turns the row's action
 * buttons into network requests or screen launches depending on order_status, pay_status and
 * comment_status. A cancel or refund click records the row's position in removePosition and then
 * posts through requestCancleOrder. The HTTP callback reads that field to drop the row from datas,
 * refresh the list and post a RefreshEvent on EventBus. The pay and comment buttons instead start
 * OrderPayActivity or EvaluationPeopleActivity with the order's id and amounts as extras.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.GroupOrderActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.RunOrder;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的订单adapter */
public class GroupOderAdapter extends BaseAdp<Data> {
	/**
	 * Position of the row whose cancel or refund request is in flight. The click listeners write
	 * it just before the request, and the success callback reads it to know which item to remove.
	 */
	private int removePosition;

	public GroupOderAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_group_my_order, null);
			holder = new ViewHolder();
			holder.marketType = (ImageView) convertView.findViewById(R.id.iv_order_type);
			holder.shopPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
			holder.shopName = (TextView) convertView.findViewById(R.id.tv_market_shop_name);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_product_amount);
			holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.orderCommonBtn = (TextView) convertView.findViewById(R.id.tv_comment_btn);
			holder.cancelBtn = (TextView) convertView.findViewById(R.id.tv_cancle_btn);
			holder.orderType = (TextView) convertView.findViewById(R.id.order_type);
			holder.orderid = (TextView) convertView.findViewById(R.id.order_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// data.order must be non-null, since its fields are read below without checks.
		final Data data = datas.get(position);
		final RunOrder order = data.order;

		// Only the two known types set the icon; any other type leaves the ImageView untouched.
		if("tuan".equals(order.type)){
			holder.marketType.setImageResource(R.mipmap.icon_order_tuan);
		}else if("quan".equals(order.type)){
			holder.marketType.setImageResource(R.mipmap.icon_order_quan);
		}
		Log.e("+++++++++","position=" + position);
		Log.e("+++++++++","title=" +data.shop.title);
		holder.shopName.setText(data.shop_title);

		holder.amount.setText(order.tuan_number+"份");
		holder.price.setText(context.getResources().getString(R.string.rmgs)+ order.tuan_price);

		// dateline is formatted by Utils.convertDate with the pattern "yyyy-MM-dd HH:mm".
		String time = Utils.convertDate(data.dateline,"yyyy-MM-dd HH:mm");
		holder.orderTime.setText(time);

		holder.orderType.setText(data.order_status_label);//显示型的状态

		Utils.displayImage(Api.IMAGE_ADDRESS + data.order.tuan_photo, holder.shopPhoto);

		// The cancel button is shown only for order_status "0", and its listener posts to the
		// order cancel URL with this row's order_id.
		if("0".equals(data.order_status)) {
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removePosition = position;
					requestCancleOrder("client/order/cancel", data.order_id);
				}
			});
		}else{
			holder.cancelBtn.setVisibility(View.GONE);
		}

		holder.orderCommonBtn.setVisibility(View.VISIBLE);
		// a recycled row must not keep the previous order's action
		holder.orderCommonBtn.setOnClickListener(null);
		// The branches are checked in order, so the first match decides the button. Status "0"
		// with pay_status "0" opens payment and status "5" requests a refund. Status "8" opens the
		// evaluation screen while comment_status is "0" and shows a gray label when it is "1".
		// Anything else shows the gray status label with no listener, because of the reset above.
		if("0".equals(data.order_status) && "0".equals(data.pay_status)){//待支付的
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("去支付");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OrderPayActivity receives the fixed extras pay=one and type=tuan plus this
					// order's id, amount and discount.
					Intent intent = new Intent(context, OrderPayActivity.class);
					intent.putExtra("pay", "one");
					intent.putExtra("type", "tuan");
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("amount", data.amount);
					intent.putExtra("you_hui", data.order_youhui);
					context.startActivity(intent);
				}
			});
		}else if("5".equals(data.order_status)){
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("申请退款");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//申请退款
					removePosition = position;
					requestCancleOrder("client/tuan/order/cancel", data.order_id);
				}
			});

		}else if("8".equals(data.order_status) && "0".equals(data.comment_status)){
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("去评价");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("type", "tuan");
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("point", data.jifen);
					intent.setClass(context,EvaluationPeopleActivity.class);
					context.startActivity(intent);
				}
			});

		}else if("8".equals(data.order_status) && "1".equals(data.comment_status)){
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("已评价");
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
		}else if("5".equals(data.order_status)){
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
		}else{
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
		}

		// The order number line is written only when the RunOrder has an id.
		if (order.order_id != null) {
			holder.orderid.setText("订单号："+order.order_id);
		}
		return convertView;
	}

	/**
	 * Posts a form part named "data" holding JSON such as {"order_id":"123"} to url, with a
	 * non-cancelable loading HUD shown until a callback dismisses it. The context must be a
	 * GroupOrderActivity because it is cast for RequestParams; any other context throws
	 * ClassCastException here.
	 */
	private void requestCancleOrder(String url,String id){
		@SuppressWarnings("unchecked")
		RequestParams mParamsData = new RequestParams((GroupOrderActivity)context);

		JSONObject jObj = new JSONObject();
		try {
			jObj.put("order_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mParamsData.addFormDataPart("data",jObj.toString());

		ProgressHUD.showLoadingMessage(context, "请稍等...", false);
		HttpUtil.post(url, mParamsData, new HttpOperation() {

			// The WechatRepo, MapResponse and PointResponse overloads do nothing for these
			// requests.
			@Override
			public void onSuccesOperation(String flag, WechatRepo response) {

			}

			@Override
			public void onSuccesOperation(String flag, ApiResponse response) {
				ProgressHUD.dismiss();
				// flag is matched against the two URLs this method posts to. When error is "0" the
				// item at removePosition is removed, the list redrawn and "order_pay_refresh"
				// posted; otherwise the server message is toasted.
				switch (flag) {
					case "client/order/cancel":
						if(response.error.equals("0")){
							Toast.makeText(context,"取消订单成功",Toast.LENGTH_SHORT).show();
							datas.remove(removePosition);
							notifyDataSetChanged();
							EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));

						}else{
							Toast.makeText(context,response.message,Toast.LENGTH_SHORT).show();
						}
						break;

					case "client/tuan/order/cancel"://申请退款
						if(response.error.equals("0")){
							Toast.makeText(context, "申请退款成功", Toast.LENGTH_SHORT).show();
							datas.remove(removePosition);
							notifyDataSetChanged();
							EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
						} else {
							Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}

			@Override
			public void onSuccesOperation(String flag, MapResponse response) {

			}

			@Override
			public void onSuccesOperation(String flag, PointResponse response) {

			}

			// A failed request only closes the HUD; the row stays in the list and no message is
			// shown.
			@Override
			public void onFailureOperation(String s, String message, int code) {
				ProgressHUD.dismiss();
			}
		});
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row; the holder is
	 * stored as the row's tag.
	 */
	private final class ViewHolder {
		private ImageView marketType;
		private ImageView shopPhoto;
		private TextView shopName;
		private TextView amount;
		private TextView price;
		private TextView orderTime;
		private TextView orderType;
		private TextView orderid;
		private TextView orderCommonBtn;
		private TextView cancelBtn;
	}
}
