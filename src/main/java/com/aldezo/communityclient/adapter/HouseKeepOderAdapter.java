/*
 * Lists housekeeping orders, one row each, and makes each row's action button the next step for
 * that order's status: pay, pay a difference, confirm completion, review, or a gray label. getView
 * reads a Data row and its nested RunOrder. Its click handlers either start OrderPayActivity or
 * EvaluationPeopleActivity, or call requestCancleOrder or requestConfrimOrder. Those two post the
 * order id as JSON through HttpUtil and show a ProgressHUD until the reply arrives. When the
 * reply's error is "0" they post a RefreshEvent on EventBus. A cancel also drops the row locally,
 * using cancelPosition, which is the state shared between the tap and the network callback.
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
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderActivity;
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

public class HouseKeepOderAdapter extends BaseAdp<Data>{
	/**
	 * Row index of the last cancel tap. The cancel callback removes the row at this index, so a
	 * second cancel tap before the first reply arrives replaces it.
	 */
	int cancelPosition;
	public HouseKeepOderAdapter(Context context) {
		super(context);
	}

	/**
	 * Views are recycled, so every branch below must reset each state it changes (visibility,
	 * background, text and listener). Otherwise a recycled row keeps the last order's button.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup vp) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.adapter_house_keep_my_order, null);
			holder.serverType = (ImageView) contentView.findViewById(R.id.iv_house_order_type);
			holder.serverName = (TextView) contentView.findViewById(R.id.tv_house_server_name);
			holder.orderTime = (TextView) contentView.findViewById(R.id.tv_house_order_time);
			holder.address = (TextView) contentView.findViewById(R.id.tv_house_order_address);
			holder.orderStatus = (TextView) contentView.findViewById(R.id.tv_house_order_status);
			holder.cancelBtn = (TextView)contentView.findViewById(R.id.cancel_order_btn);
			holder.orderCommonBtn = (TextView) contentView.findViewById(R.id.pay_btn);
			holder.orderid = (TextView) contentView.findViewById(R.id.order_id);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Expects data.order to be non-null, because its icon, title and amounts are read with no
		// check.
		final Data data = datas.get(position);
		
		RunOrder order = data.order;
		Utils.displayImage(Api.IMAGE_ADDRESS + order.icon, holder.serverType);
		holder.serverName.setText(order.cate_title);
		// The dateline is shown as "yyyy-MM-dd HH:mm" through Utils.convertDate.
		String endTime = Utils.convertDate(data.dateline, "yyyy-MM-dd HH:mm");
		
		holder.orderTime.setText(endTime);
		holder.address.setText(data.addr);
		holder.orderStatus.setText(data.order_status_label);
		
		// Only order_status "0" offers cancelling. Every other status hides the button, so a
		// recycled row never shows a stale cancel action.
		if ("0".equals(data.order_status)) {
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is stored before the request because the async callback has no
					// other way to know which row to remove.
					cancelPosition = position;
					requestCancleOrder("client/order/cancel", data.order_id);
				}
			});
		} else {
			holder.cancelBtn.setVisibility(View.GONE);
		}

		holder.orderCommonBtn.setVisibility(View.VISIBLE);
		
		
		// The background is reset to the theme colour here because several branches below turn it
		// gray, and a recycled view would otherwise keep gray.
		holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
		// Clearing the listener first means a status branch that sets none leaves the button inert
		// rather than running a previous row's action.
		holder.orderCommonBtn.setOnClickListener(null);
		// An unpaid new order (order_status and pay_status both "0") goes to OrderPayActivity with
		// pay "one", the full amount and the order's discount.
		if ("0".equals(data.order_status) && "0".equals(data.pay_status)) {
			holder.orderCommonBtn.setText("去支付");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,OrderPayActivity.class);
					intent.putExtra("pay", "one");
					intent.putExtra("type", "house");
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("amount", data.amount);
					intent.putExtra("you_hui",data.order_youhui);
					context.startActivity(intent);
				}
			});
		} else if ("4".equals(data.order_status)) {
			// For status "4", the button is grayed and shows a fixed label with no click action.
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText("待结算");
		} else if ("5".equals(data.order_status) && Double.parseDouble(order.danbao_amount) < Double.parseDouble(order.jiesuan_price) ) {

			// For status "5", the guarantee amount and settlement price are compared as doubles,
			// so both strings must parse as numbers. For example, danbao_amount "50.00" and
			// jiesuan_price "80.00" give 50 < 80, which picks this branch and a second payment.
			holder.orderCommonBtn.setText("需补差价");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//补交差价
					Intent intent = new Intent(context,OrderPayActivity.class);
					intent.putExtra("pay", "two");
					intent.putExtra("type", "house");

					intent.putExtra("order_id", data.order_id);
					// The amount is the difference turned into text by concatenation. With the
					// numbers above this is 80.0 - 50.0, sent as "30.0", and the discount is
					// forced to "0.00".
					intent.putExtra("amount", ""+ (Double.parseDouble(order.jiesuan_price) - Double.parseDouble(order.danbao_amount)) );
					intent.putExtra("you_hui","0.00");
					context.startActivity(intent);
				}
			});
		} else if ("5".equals(data.order_status) && Double.parseDouble(order.danbao_amount) >= Double.parseDouble(order.jiesuan_price)) {
			// When the guarantee covers the settlement price (for example 80 >= 80), no extra
			// payment is due, so the button confirms completion on the server.
			holder.orderCommonBtn.setText("确认完成");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestConfrimOrder("client/order/confirm", data.order_id);
				}
			});
		} else if ("8".equals(data.order_status) && "0".equals(data.comment_status)) {
			// For a finished order (status "8") that has no review yet, the button opens the
			// review screen with the order's points (jifen).
			holder.orderCommonBtn.setText("去评价");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EvaluationPeopleActivity.class);
					intent.putExtra("type", "house");
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("point", data.jifen);
					context.startActivity(intent);
				}
			});

		} else if ("8".equals(data.order_status) && "1".equals(data.comment_status)) {
			// A finished order that is already reviewed (comment_status "1") shows a gray label
			// and has no action.
			holder.orderCommonBtn.setText("已评价");
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
		} else if ("3".equals(data.order_status) || "-1".equals(data.order_status)) {
			// Statuses "3" and "-1" show the server's own status label on a gray button. The final
			// else renders the same way for any other status.
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
			
		}else{
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
		}
		// The order-number text is only set when an id exists, so a recycled row with a null id
		// keeps whatever text it showed before.
		if(order.order_id != null){
			holder.orderid.setText("订单号：" + order.order_id);
		}
		// This last visibility step overrides the VISIBLE set earlier. The button is hidden only
		// when data.order_id equals that literal label.
		if(data.order_id.equals("待接单")){
			holder.orderCommonBtn.setVisibility(View.GONE);
		}else{
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
		}
		return contentView;
	}
	/**
	 * Posts the order id to the given endpoint. On error "0" it shows a toast and posts an
	 * "order_pay_refresh" event so listeners reload. The list itself is not changed here.
	 */
	public void requestConfrimOrder(String url,String order_id){
		// The context must be a HouseKeepOrderActivity, or this cast throws.
		RequestParams params=new RequestParams((HouseKeepOrderActivity)context);
		ProgressHUD.showLoadingMessage(context, "请稍等...", false);
		JSONObject jsonKey = new JSONObject();
		try {
			jsonKey.put("order_id", order_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The server takes a single form field named "data" that holds the JSON text, for example
		// {"order_id":"123"}.
		params.addFormDataPart("data", jsonKey.toString());
		
		HttpUtil.post(url, params, new HttpOperation() {

			@Override
			public void onSuccesOperation(String url, ApiResponse response) {
				ProgressHUD.dismiss();
					// Any error code other than "0" only dismisses the HUD, and the user sees
					// nothing more.
					if (response.error.equals("0")){
						Toast.makeText(context, "确认订单完成", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
					}
			}

			@Override
			public void onFailureOperation(String url, String errorInfo, int erroCode) {
				// On failure the HUD is dismissed, so the blocking loader never stays on screen.
				ProgressHUD.dismiss();
			}

			// HttpOperation requires these other typed success callbacks. This request has no use
			// for them, so they do nothing.
			@Override
			public void onSuccesOperation(String url, PointResponse point) {

			}

			@Override
			public void onSuccesOperation(String url,
					WechatRepo wechatRepo) {
			}

			@Override
			public void onSuccesOperation(String url,
					MapResponse mapResponse) {
			}

			
		});
	
	}
 /**
  * Cancels the order on the server. On error "0" it removes the row at cancelPosition, redraws the
  * list and posts "house_list_refresh".
  */
 private void requestCancleOrder(String url,String order_id)
    {
  
		RequestParams params=new RequestParams((HouseKeepOrderActivity)context);
		JSONObject jsonKey = new JSONObject();
		try {
			jsonKey.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", jsonKey.toString());
		// The non-cancellable loader (false) blocks other taps until the reply dismisses it.
		ProgressHUD.showLoadingMessage(context, "正在取消订单", false);
		HttpUtil.post(url, params, new HttpOperation() {

			@Override
			public void onSuccesOperation(String url, ApiResponse response) {
				ProgressHUD.dismiss();
				if (response.error.equals("0")){
					Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
					// The row is removed by the stored index, not by order id. If the list changed
					// between the tap and the reply, a different row is removed.
					datas.remove(cancelPosition);
					notifyDataSetChanged();
					EventBus.getDefault().post(new RefreshEvent("house_list_refresh"));
				}
				
			}

			@Override
			public void onFailureOperation(String url, String errorInfo, int erroCode) {
				ProgressHUD.dismiss();
				
				// Unlike the confirm request, a network failure here is reported to the user with
				// a toast.
				Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccesOperation(String url, PointResponse point) {

			}

			@Override
			public void onSuccesOperation(String url,
					WechatRepo wechatRepo) {
			}

			@Override
			public void onSuccesOperation(String url,
					MapResponse mapResponse) {
			}

			
		});
    }
	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private final class ViewHolder {

		private ImageView serverType;
		private TextView serverName;
		private TextView orderTime;
		private TextView address;
		private TextView orderStatus;
		private TextView orderCommonBtn;
		private TextView cancelBtn;
		private TextView  orderid;
	}
}
