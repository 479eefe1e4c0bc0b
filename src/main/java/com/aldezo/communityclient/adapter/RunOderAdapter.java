/*
 * Renders the user's errand orders held in BaseAdp's datas list, each row a Data with its nested
 * RunOrder, and wires each row's buttons to the server. order.type picks the title, icon and field
 * labels, while order_status, pay_status and comment_status pick what the common button offers:
 * pay, confirm completion, evaluate, or a grey status label. Cancel and confirm post {"order_id":
 * ...} as the "data" form field through HttpUtil while ProgressHUD is shown. When the reply's
 * error is "0", they post a RefreshEvent on EventBus, and cancel also removes the row locally. The
 * context must be a RunOrderActivity, since both requests cast it when building RequestParams.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.RunOrderActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.RunOrder;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RunOderAdapter extends BaseAdp<Data> {

	public RunOderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_run_my_order, null);
			holder.orderType = (TextView) convertView.findViewById(R.id.run_order_type);
			holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_run_order_status);
			holder.addressType = (TextView) convertView.findViewById(R.id.tv_address_type);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.productIcon = (ImageView) convertView.findViewById(R.id.iv_run_product_icon);
			holder.productType = (TextView) convertView.findViewById(R.id.tv_product_type);
			holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.cancelBtn = (TextView) convertView.findViewById(R.id.cancel_order_btn);
			holder.orderCommonBtn = (TextView) convertView.findViewById(R.id.tv_run_comment_btn);
			holder.mConentLl = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.phoneLl = (LinearLayout) convertView.findViewById(R.id.ll_phone);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_service_phone);
			holder.orderid = (TextView) convertView.findViewById(R.id.tv_order_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas and context come from BaseAdp; data.order must be non-null because its type is
		// read throughout.
		final Data data = datas.get(position);
		final RunOrder order = data.order;
		
		// Both blocks are reset on every bind because only "paidui" swaps the content block for
		// the phone block, and a recycled row would otherwise keep that swap.
		holder.mConentLl.setVisibility(View.VISIBLE);
		holder.phoneLl.setVisibility(View.GONE);
		// Address rows concatenate data.addr and data.house directly, with no separator between
		// them.
		if ("buy".equals(order.type)) {
			holder.orderType.setText("帮我买");
			holder.productIcon.setImageResource(R.mipmap.order_product_name);
			holder.productType.setText("要求及描叙 :");
			holder.productName.setText(data.intro);
			holder.addressType.setText("收货地址 :");
			holder.address.setText(data.addr + data.house);
		} else if ("song".equals(order.type)) {
			holder.orderType.setText("帮我送");
			holder.productIcon.setImageResource(R.mipmap.order_product_name);
			holder.productType.setText("要求及描叙 :");
			holder.productName.setText(data.intro);
			holder.addressType.setText("收货地址 :");
			holder.address.setText(data.addr + data.house);
		} else if ("seat".equals(order.type)) {
			holder.orderType.setText("餐馆占座");
			holder.productType.setText("服务描叙 :");
			holder.productIcon.setImageResource(R.mipmap.icon_order_seat);
			holder.productName.setText(data.intro);
			holder.addressType.setText("服务地址 :");
			holder.address.setText(data.addr + data.house);
		} else if ("chongwu".equals(order.type)) {
			holder.orderType.setText("宠物照顾");
			holder.productType.setText("照看宠物要求 :");
			holder.productIcon.setImageResource(R.mipmap.icon_order_pet);
			holder.productName.setText(data.intro);
			holder.addressType.setText("服务地址 :");
			holder.address.setText(data.addr + data.house);
		} else if("paidui".equals(order.type)) {
			// Queue orders hide the content block and show data.mobile in the phone block instead.
			holder.mConentLl.setVisibility(View.GONE);
			holder.phoneLl.setVisibility(View.VISIBLE);
			holder.orderType.setText("代排队");
			holder.productName.setText(data.intro);
			holder.addressType.setText("排队地址 :");
			holder.address.setText(data.addr + data.house);
			holder.phoneTv.setText(data.mobile);
		} else {
			holder.productIcon.setImageResource(R.mipmap.icon_order_other);
			holder.orderType.setText("其他");
			holder.productType.setText("服务要求 :");
			holder.productName.setText(data.intro);
			holder.addressType.setText("服务地址 :");
			holder.address.setText(data.addr + data.house);
		}

		holder.orderStatus.setText(data.order_status_label);
		// Only status "0" rows show a cancel button; others hide it so a recycled row does not
		// keep one.
		if ("0".equals(data.order_status)) {
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// cancelPosition is one field shared by all rows and holds the last row whose
					// cancel was tapped; the success callback removes that index.
					cancelPosition = position;
					requestCancleOrder("client/order/cancel", data.order_id);

				}
			});
		} else {
			holder.cancelBtn.setVisibility(View.GONE);
		}
		
		// The listener is cleared first because a recycled row may still carry a pay, confirm or
		// evaluate handler, and the label-only branches below set none.
		holder.orderCommonBtn.setOnClickListener(null);
		// Status "0" with pay_status "0" gets the pay button, which opens OrderPayActivity with
		// pay "one", type "paotui", the order id, the amount, and order_youhui as you_hui.
		if ("0".equals(data.order_status) && "0".equals(data.pay_status)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn
					.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("去支付");
			
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,OrderPayActivity.class);
					intent.putExtra("pay", "one");
					intent.putExtra("type", "paotui");
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("amount", data.amount);
					intent.putExtra("you_hui", data.order_youhui);
					context.startActivity(intent);
				}
			});
		} else if ("4".equals(data.order_status) && !"buy".equals(order.type)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn
					.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("确认完成");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestConfrimOrder("client/order/confirm", data.order_id);
				}
			});
		} else if ("4".equals(data.order_status) && "buy".equals(order.type)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("确认完成");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestConfrimOrder("client/order/confirm", data.order_id);
				}
			});
		} else if ("8".equals(data.order_status) && "0".equals(data.comment_status)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("去评价");
			holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("type", "paotui");
					intent.putExtra("order_id", data.order_id);
					intent.putExtra("point", data.jifen);
					intent.setClass(context, EvaluationPeopleActivity.class);
					context.startActivity(intent);
				}
			});
		} else if("8".equals(data.order_status) && "1".equals(data.comment_status)) {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
			holder.orderCommonBtn.setText("已评价");
			// The grey background set last replaces the theme one, and no listener is attached, so
			// the button is display-only.
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
		} else if ("3".equals(data.order_status) || "-1".equals(data.order_status))  {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
		} else {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
			holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
			holder.orderCommonBtn.setText(data.order_status_label);
		}
		
		// This runs after the status branches and overrides their visibility: for the five known
		// types a "待接单" label hides the button, while every other row forces it visible. Both
		// order.type and order_status_label must be non-null here, since equals is called on them.
		if ((order.type.equals("buy") || order.type.equals("song") 
				|| order.type.equals("seat") || order.type.equals("chongwu") 
				|| order.type.equals("paidui"))
				&& data.order_status_label.equals("待接单")) {
			holder.orderCommonBtn.setVisibility(View.GONE);
		} else {
			holder.orderCommonBtn.setVisibility(View.VISIBLE);
		}
		
		// The order id text is set only when order_id is non-null; otherwise the TextView is left
		// as it was.
		if (order.order_id != null) {
			holder.orderid.setText("订单号:" + order.order_id);
		}

		return convertView;
	}

	private final class ViewHolder {
		private TextView orderType;
		private TextView renderTime;
		private TextView orderStatus;
		private TextView addressType;
		private TextView address;
		private TextView productType;
		private TextView productName;
		private TextView cancelBtn;
		private TextView orderCommonBtn;
		private ImageView productIcon;
		private LinearLayout mConentLl;
		private LinearLayout phoneLl;
		private TextView phoneTv;
		private TextView orderid;
	}

	/**
	 * Confirms an order: builds the request, shows a waiting HUD, and on a reply with error "0"
	 * toasts and posts "order_pay_refresh", leaving the list itself to whatever handles that
	 * event.
	 */
	public void requestConfrimOrder(String url, String order_id) {
		// RequestParams takes the activity, so this cast throws ClassCastException if the adapter
		// was built with any other context.
		RequestParams params = new RequestParams(
				(RunOrderActivity) context);
		ProgressHUD.showLoadingMessage(context, "请稍等...", false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is sent as a string inside one form field named "data".
		params.addFormDataPart("data", jsonObject.toString());
		HttpUtil.post(url, params, new HttpOperation() {

			@Override
			public void onSuccesOperation(String url, ApiResponse response) {
				ProgressHUD.dismiss();
				// A reply with any other error value only dismisses the HUD, with no message
				// shown.
				if (response.error.equals("0")) {
					Toast.makeText(context, "确认订单完成", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
				}
			}

			@Override
			public void onFailureOperation(String messag, String code,
					int errorType) {
				// Failure dismisses the HUD and shows nothing.
				ProgressHUD.dismiss();
			}

			// Only the ApiResponse callback acts; the other typed success callbacks are left
			// empty.
			@Override
			public void onSuccesOperation(String url, PointResponse response) {

			}

			@Override
			public void onSuccesOperation(String url, MapResponse response) {

			}

			@Override
			public void onSuccesOperation(String url, WechatRepo response) {

			}
		});
	}
	
	// 点击取消的条目位置，取消成功后从列表中移除
	private int cancelPosition;
	/**
	 * Cancels an order the same way as confirm, except that the HUD is shown after the params are
	 * built. On success it also removes the row at cancelPosition from datas and refreshes before
	 * posting "run_order_refresh".
	 */
	private void requestCancleOrder(String url, String order_id) {
		RequestParams params = new RequestParams(
				(RunOrderActivity) context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", jsonObject.toString());
		ProgressHUD.showLoadingMessage(context, "正在取消订单",
				false);
		HttpUtil.post(url, params, new HttpOperation() {

			@Override
			public void onSuccesOperation(String url, ApiResponse response) {
				ProgressHUD.dismiss();
				if (response.error.equals("0")) {
					Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT)
							.show();
					// Removal uses the index stored at tap time, so the local list shrinks without
					// waiting for a reload.
					datas.remove(cancelPosition);
					notifyDataSetChanged();
					EventBus.getDefault().post(new RefreshEvent("run_order_refresh"));
				}
			}

			@Override
			public void onFailureOperation(String messag, String code,
					int errorType) {
				ProgressHUD.dismiss();
				// The failure callback tells the user the cancel did not go through.
				Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
			}

			// As in confirm, the other typed success callbacks do nothing.
			@Override
			public void onSuccesOperation(String url, PointResponse response) {
				
			}

			@Override
			public void onSuccesOperation(String url, MapResponse response) {
				
			}

			@Override
			public void onSuccesOperation(String url, WechatRepo response) {
				
			}
		});
	}
}
