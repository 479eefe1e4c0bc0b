/*
 * Loads one discount-payment order by the order_id passed in the starting Intent and fills the
 * detail screen from the reply. initData posts that id to the detail endpoint. onSuccesOperation
 * binds the shop and order fields, adds up the paid amount and works out the distance from
 * Global.myLat/myLng. order_status and comment_status decide whether the evaluate button and the
 * bottom link appear. A RefreshEvent "order_pay_refresh" requests the detail again, and going back
 * returns to MainActivity page 3 when Global.isAddress is set, clearing that flag.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Order;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠买单订单详情
 */
public class DiscountOrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;
	private TextView mTitleName;
	private ImageView mShopIv;// 商家头像
	private ImageView mCallIv;// 一键拨号
	private TextView mShopNameTv;// 商家名称
	private TextView mShopAddrTv;// 商家地址
	private TextView mOrderNumTv;// 订单号
	private TextView mTotalPriceTv;// 总价
	private TextView mActualPriceTv;// 实际支付
	private TextView mDiscountTv;// 折扣
	private TextView mOrderTimeTv;// 下单时间
	private TextView mPhoneTv;// 下单手机号
	private TextView tvDiscountLabel;
	private TextView orderCommonBtn;
	/**
	 * Comes from the Intent extra "order_id"; it is sent in each detail request and passed on to
	 * both evaluation screens.
	 */
	private String order_id;
	private TextView mShopDistanceTv;// 商家距离
	private TextView mBttomTv;//看到评论人
	private TextView mOrderStatusTv;// 订单状态

	/**
	 * Made visible only at the end of a successful bind.
	 */
	private RelativeLayout mContentLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_order_detail);
		// Must be read before any request is made, because request puts it in the JSON body.
		order_id = getIntent().getStringExtra("order_id");
		initView();
		onCrash();

	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.title_back);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mShopIv = (ImageView) findViewById(R.id.iv_shop_photo);
		mCallIv = (ImageView) findViewById(R.id.iv_call);
		mShopNameTv = (TextView) findViewById(R.id.tv_shop_name);
		mShopAddrTv = (TextView) findViewById(R.id.tv_shop_addr);
		mOrderNumTv = (TextView) findViewById(R.id.tv_detail_order_num);
		mTotalPriceTv = (TextView) findViewById(R.id.tv_detail_total_price);
		mActualPriceTv = (TextView) findViewById(R.id.tv_detail_actual_price);
		mDiscountTv = (TextView) findViewById(R.id.tv_detail_discount);
		mOrderTimeTv = (TextView) findViewById(R.id.tv_detail_order_time);
		mPhoneTv = (TextView) findViewById(R.id.tv_detail_order_phone);
		orderCommonBtn = (TextView) findViewById(R.id.tv_comment_btn);
		mShopDistanceTv = (TextView) findViewById(R.id.tv_shop_distance);
		mOrderStatusTv = (TextView) findViewById(R.id.tv_order_status);
		mContentLl = (RelativeLayout) findViewById(R.id.ll_content);
		mBttomTv = (TextView) findViewById(R.id.tv_bottom);
		mTitleName.setText("优惠买单订单详情");
		mBack.setOnClickListener(this);
		tvDiscountLabel = (TextView) findViewById(R.id.tv_discount_label);

	}

	@Override
	public void initData() {

		request("client/member/order/detail", true);

	}

	/**
	 * Posts {"order_id": order_id} in the "data" form part; the reply is handled in
	 * onSuccesOperation under the same url.
	 */
	public void request(String url, boolean isLoading) {

		RequestParams params = new RequestParams(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", jsonObject.toString());
		if (isLoading) {
			ProgressHUD.showLoadingMessage(this, "正在加载数据", false);
		}
		HttpUtil.post(url, params, this);

	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {

		super.onSuccesOperation(url, response);
		switch (url) {
		case "client/member/order/detail":
			// The HUD is dismissed before parsing, so it closes even when binding throws.
			ProgressHUD.dismiss();

			try {
				if (response.error.equals("0")) {
					// Declared final so the click listeners below can capture the order and its
					// shop.
					final Order order = response.data.order;
					final Shop shop = order.shop;
					// 加载图片
					Utils.displayImage(Api.IMAGE_ADDRESS + order.shop.logo,
							mShopIv);
					// The dial listener is attached only once a reply has arrived, and it uses
					// that reply's shop.mobile.
					mCallIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dialPhone(DiscountOrderDetailsActivity.this,
									"你确定要拨打商家电话?", shop.mobile);
						}
					});
					mShopNameTv.setText(order.shop.title);
					mShopAddrTv.setText(shop.addr);
					mOrderNumTv.setText(order.order_id);
					tvDiscountLabel.setText("-" + getString(R.string.rmgs)
							+ order.coupon);
					mTotalPriceTv.setText("￥" + order.total_price);
					// The paid amount is amount plus money, parsed as floats and printed in
					// Float's string form, e.g. "8.5" and "1.5" give "￥10.0"; a value that is not
					// numeric throws into the catch below.
					mActualPriceTv.setText("￥"
							+ (Float.parseFloat(order.amount) + Float
									.parseFloat(order.money)));
					mDiscountTv.setText("￥" + order.order_youhui);
					String date = Utils.convertDate(order.dateline,
							"yyyy-MM-dd HH:mm");
					mOrderTimeTv.setText(date);
					mPhoneTv.setText(order.mobile);
					// The shop's lat and lng strings are parsed here; a parse failure jumps to the
					// catch before the content becomes visible.
					String distanc = Utils.getShortDistance(Global.myLat,
							Global.myLng, Double.parseDouble(shop.lat),
							Double.parseDouble(shop.lng));
					mShopDistanceTv.setText(distanc);
					mOrderStatusTv.setText(order.order_status_label);
					// Replaces the order.mobile set above with the stored "mobile" preference, or
					// "" if there is none.
					mPhoneTv.setText((String) SharedPreferencesUtil.getData(
							getContext(), "mobile", ""));

					// A status of 8 with comment_status "0" shows the "去评价" button, which opens
					// EvaluationPeopleActivity with type "maidan", the order id and jifen.
					if (8 == order.order_status
							&& "0".equals(order.comment_status)) {
						orderCommonBtn.setVisibility(View.VISIBLE);
						orderCommonBtn
								.setBackgroundResource(R.drawable.bg_btn_themecolor);
						orderCommonBtn.setText("去评价");
						orderCommonBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("type", "maidan");
								intent.putExtra("order_id", order.order_id);
								intent.putExtra("point", order.jifen);
								intent.setClass(
										DiscountOrderDetailsActivity.this,
										EvaluationPeopleActivity.class);
								startActivity(intent);
							}
						});
					} else if (8 == order.order_status
							&& "1".equals(order.comment_status)) {
						// Status 8 with comment_status "1" shows "已评价"; the gray background set
						// second is the one that stays, and no click listener is attached in this
						// branch.
						orderCommonBtn.setVisibility(View.VISIBLE);
						orderCommonBtn
								.setBackgroundResource(R.drawable.bg_btn_themecolor);
						orderCommonBtn.setText("已评价");
						orderCommonBtn
								.setBackgroundResource(R.drawable.bg_common_btn_gray);
					} else {
						orderCommonBtn.setVisibility(View.GONE);
					}
					// The bottom link shows only for orders that are already commented, and opens
					// LookEvalutaionPeopleActivity for this order_id.
					if (8 == order.order_status
							&& "1".equals(order.comment_status)) {
						mBttomTv.setVisibility(View.VISIBLE);
						mBttomTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DiscountOrderDetailsActivity.this,
										LookEvalutaionPeopleActivity.class);
								intent.putExtra("type", "maidan");
								intent.putExtra("order_id", order_id);
								startActivity(intent);
							}
						});
					} else {
						mBttomTv.setVisibility(View.GONE);
					}
					// The content is revealed only when every field above has bound without an
					// exception.
					mContentLl.setVisibility(View.VISIBLE);
					ProgressHUD.dismiss();
				} else {
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT)
							.show();
					ProgressHUD.dismiss();
				}
			} catch (Exception ex) {
				// After a bind failure the content stays as it was before this reply, and the
				// exception is saved by saveCrashInfo2File.
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(ex);
			}
			break;
		}

	}
	
	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		if (event.getmMsg().equals("order_pay_refresh")) {
			// A payment event reloads the detail with the HUD, so the status and buttons are bound
			// again.
			request("client/member/order/detail", true);
		}

	}

	@Override
	public void onFailureOperation(String url, String errorMsg, int code) {
		super.onFailureOperation(url, errorMsg, code);
		ProgressHUD.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// When Global.isAddress is set, the title arrow sets Tag to "Group_Back", opens
			// MainActivity on page 3 and clears the flag, so any later back only finishes.
			if (Global.isAddress) {
				Global.Tag = "Group_Back";
				startActivity(new Intent(this, MainActivity.class).putExtra("page", 3));
				Global.isAddress = false;
				finish();
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first; the MainActivity start and the flag reset follow, using
		// Tag "Order_Back" instead of the title arrow's "Group_Back".
		super.onBackPressed();
		if (Global.isAddress) {
			Global.Tag = "Order_Back";
			startActivity(new Intent(this, MainActivity.class).putExtra("page", 3));
			Global.isAddress = false;
			finish();
		} else {
			finish();
		}
	}
}
