/*
 * Shows a user's market orders as list rows and lets each row cancel, pay for, confirm or review
 * its order. getView fills a row from a Data item and shows the cancel button only when
 * order_status is "0". It picks one action for the shared action button from order_status,
 * pay_status, online_pay and comment_status. Cancelling records the row in currentPosition before
 * calling requestCancleOrder, whose success callback removes that row; confirming calls
 * requestConfrimOrder, which only posts a refresh event. Both requests cast the context to
 * MarketOrderActivity, so the adapter must be built with that activity.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.MarketOrderActivity;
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

public class MarketOderAdapter extends BaseAdp<Data>{
	
	/**
	 * Kept for toasts, string resources and starting activities, and cast to MarketOrderActivity
	 * when request parameters are built.
	 */
	private Context context;
	public MarketOderAdapter(Context context) {
		super(context);
		this.context = context;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row looks up its child views once and stores them as its tag; a recycled row reads
		// them back from the tag.
		ViewHolder holder;
		if (convertView == null ) {
			
			convertView = mInflater.inflate(R.layout.adapter_market_my_order, null);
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
			holder.mtvorderid=(TextView)convertView.findViewById(R.id.order_id);

			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The nested order, waimai_title and waimai_logo objects are read without null checks, so
		// each item must carry them.
		final Data data = datas.get(position);
		final RunOrder order = data.order;
		holder.shopName.setText(data.waimai_title.title);
		holder.amount.setText(order.product_number+"份");
		// The price is the rmgs string resource followed by the raw amount string, with no number
		// formatting.
		holder.price.setText(context.getResources().getString(R.string.rmgs)+data.amount);
		holder.orderType.setText(data.order_status_label);
		
		Utils.displayImage(Api.IMAGE_ADDRESS+data.waimai_logo.logo ,holder.shopPhoto);
		
		String time = Utils.convertDate(data.dateline, "yyyy-MM-dd HH:mm");
		holder.orderTime.setText(time);
		// Visibility is set in both branches so a recycled row never keeps the cancel button of a
		// previous order.
		if ("0".equals(data.order_status)) {
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored before sending because the success callback runs later and reads this
					// field to find the row to remove; if another row is tapped before the reply
					// arrives, that later position is the one removed.
					currentPosition = position;
					requestCancleOrder("client/order/cancel", data.order_id);
					
				}
			});
		}else {
			holder.cancelBtn.setVisibility(View.GONE);
			
		}
		
		// Reset first because a recycled row may carry another order's state; branches that set no
		// listener, such as the gray ones, would otherwise keep a stale click action.
		holder.orderCommonBtn.setVisibility(View.VISIBLE);
		holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
		holder.orderCommonBtn.setOnClickListener(null);
		// Branches are tried in order and the first match wins.
		if ("0".equals(data.order_status) &&"0".equals(data.pay_status)) {
			// Only orders with online_pay "1" get a pay button; the others hide it. online_pay
			// must be non-null because equals is called on it.
			if(data.online_pay.equals("1")){
				holder.orderCommonBtn.setText("去支付");
				holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, OrderPayActivity.class);
						// The discount is the sum of three numeric strings, e.g. order_youhui
						// "2.5", hongbao "5" and first_youhui "0" give 7.5, sent as "7.5". A null
						// or non-numeric field throws on tap.
						Double totalDiscount = Double.parseDouble(data.order_youhui)+Double.parseDouble(data.hongbao)+Double.parseDouble(data.first_youhui);
						intent.putExtra("pay", "one");
						intent.putExtra("type", "waimai");
						intent.putExtra("order_id", data.order_id);
						intent.putExtra("amount", data.amount);
						intent.putExtra("you_hui", ""+totalDiscount);
						context.startActivity(intent);
						
					}
				});
			}else{
				holder.orderCommonBtn.setVisibility(View.GONE);
			}
			
		}else if ("4".equals(data.order_status) || "3".equals(data.order_status)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setText("确认完成");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestConfrimOrder("client/order/confirm", data.order_id);
				}
			});
		}else if ("8".equals(data.order_status) && "0".equals(data.comment_status)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setText("去评价");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,EvaluationMarketActivity.class);
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("points",data.jifen);
					// The staff id extra is added only for a positive id and is sent as a string,
					// e.g. 12 becomes "12".
					if (data.staff_id > 0) {
						intent.putExtra("staffid", ""+data.staff_id);
					}
					context.startActivity(intent);
					
				}
			});
		}else if ("8".equals(data.order_status) && "1".equals(data.comment_status)) {
			holder.orderCommonBtn.setText("已评价");
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			
		}else if ("3".equals(data.order_status)) {
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
		}else if ("-1".equals(data.order_status)) {
			holder.orderCommonBtn.setText("已取消");
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
		}else
		{
			holder.orderCommonBtn.setVisibility(View.GONE);
		}
		// The order number label is written only when the nested order has an id.
		if(order.order_id != null)
		holder.mtvorderid.setText("订单号："+order.order_id);
		
		return convertView;
	}
	

	/**
	 * Holds a row's child views so recycled rows skip repeated findViewById calls.
	 */
	private final class ViewHolder {
		private ImageView marketType;
		private ImageView shopPhoto;
		private TextView shopName;
		private TextView amount;
		private TextView price;
		private TextView orderTime;
		private TextView orderCommonBtn;
		private TextView cancelBtn;
		private TextView orderType;
		private TextView mtvorderid;
		

	}
	
	// position of the order whose cancel button was tapped last
	int currentPosition;
	/**
	 * Sends a JSON object holding order_id as the form field "data". The loading dialog is shown
	 * before posting and closed in both the success and failure callbacks.
	 */
	private void requestCancleOrder(String requestUrl ,String orderId){
		RequestParams params = new RequestParams((MarketOrderActivity)context);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.addFormDataPart("data", object.toString());
		
		ProgressHUD.showLoadingMessage(context, "正在取消订单", false);
		
		HttpUtil.post(requestUrl, params,new HttpOperation(){

			@Override
			public void onSuccesOperation(String url, ApiResponse response) {
				ProgressHUD.dismiss();
				// Any other error code only closes the dialog and leaves the list unchanged, with
				// no message.
				if (response.error.equals("0")) {
					
					Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
					
					// Drops the tapped row from the shared list, redraws, then tells EventBus
					// subscribers to refresh.
					MarketOderAdapter.this.datas.remove(currentPosition);
					MarketOderAdapter.this.notifyDataSetChanged();
					
					EventBus.getDefault().post(new RefreshEvent("refresh"));
				}
				
			}

			@Override
			public void onFailureOperation(String url, String errorMessage,
					int errorCode) {
				ProgressHUD.dismiss();
				Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccesOperation(String url, PointResponse response) {
				
			}

			@Override
			public void onSuccesOperation(String url, WechatRepo wechat) {
				
			}

			@Override
			public void onSuccesOperation(String url, MapResponse response) {
				
			}
			
		});
	}
	
	/**
	 * Builds the same request body as cancellation. On success it leaves the local list alone and
	 * only posts an order_pay_refresh event.
	 */
	public void requestConfrimOrder(String requestUrl, String orderId){
		RequestParams params = new RequestParams((MarketOrderActivity)context);
		ProgressHUD.showLoadingMessage(context, "请稍等...", false);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data" , object.toString());
		HttpUtil.post(requestUrl, params, new HttpOperation(){

			@Override
			public void onSuccesOperation(String url, ApiResponse response) {
				ProgressHUD.dismiss();
				if (response.error.equals("0")) {
					Toast.makeText(context, "确认完成", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
				}else {
					Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onFailureOperation(String url, String errorMessage,
					int errorCode) {
				// A transport failure closes the dialog without telling the user.
				ProgressHUD.dismiss();
			}

			@Override
			public void onSuccesOperation(String url, PointResponse response) {
				
			}

			@Override
			public void onSuccesOperation(String url, WechatRepo wechat) {
				
			}

			@Override
			public void onSuccesOperation(String url, MapResponse response) {
				
			}
			
		});
	}
	
	
}
