/*
 * Shows one mall order fetched by id and lets the user pay for it, cancel it or confirm receipt,
 * depending on its status. The id comes from the launching intent. initData wires pull-to-refresh
 * and sends the first detail request, and every request posts the id as a JSON string in a form
 * field named data. Replies arrive in onSuccesOperation keyed by the request path: the detail
 * reply rebuilds the screen, while successful cancel and confirm replies send a fresh detail
 * request so the screen shows the new status. Paying hands off to FoundOrderPayActivity with the
 * order's id, price and creation time.
 */
package com.aldezo.communityclient.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FoundOrderDetailAdapter;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	TextView mRightTv;
	ImageView mDeleteIv;
	ImageView mBackIv;
	LinearLayout mBottomLl;
	TextView mTitleTv, mStatusTv, mDateTv, mTotalpriceTv;
	TextView mNumberTv;
	TextView mContactTv;
	TextView mAddressTv;
	TextView mPaywayTv;
	TextView mCommitTv;
	ListViewForScrollView mDetailLv;
	/**
	 * Read once in onCreate and reused by every detail and cancel request, so all requests on this
	 * screen address the same order.
	 */
	String order_id;
	String from;
	PointItems detail;
	FoundOrderDetailAdapter detailAdapter;
	PullToRefreshScrollView scrollview;
	/**
	 * Set to 1, 2 or 3 by the pending-payment, shipped and completed branches of the detail reply;
	 * the other branches leave it as it was.
	 */
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_order_detail);
		// getExtras() must be non-null here, so callers always have to supply an order_id extra.
		order_id = getIntent().getExtras().getString("order_id");
		from = getIntent().getExtras().getString("from");
		initView();
		onCrash();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mRightTv = (TextView) findViewById(R.id.title_right_name);
		mDeleteIv = (ImageView) findViewById(R.id.order_delete_iv);
		mBottomLl = (LinearLayout) findViewById(R.id.order_bottom_ll);
		mStatusTv = (TextView) findViewById(R.id.order_status_tv);
		mDateTv = (TextView) findViewById(R.id.order_date_tv);
		mDetailLv = (ListViewForScrollView) findViewById(R.id.order_detail_lv);
		mTotalpriceTv = (TextView) findViewById(R.id.order_totalprice_tv);
		mNumberTv = (TextView) findViewById(R.id.order_number_tv);
		mContactTv = (TextView) findViewById(R.id.order_contact_tv);
		mAddressTv = (TextView) findViewById(R.id.order_address_tv);
		mPaywayTv = (TextView) findViewById(R.id.order_payway_tv);
		mCommitTv = (TextView) findViewById(R.id.order_commit_tv);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);

		mTitleTv.setText("订单详情");
		// The title-bar button becomes the cancel action; its visibility is decided later by the
		// order status.
		mRightTv.setText("取消订单");
		mRightTv.setTextColor(getResources().getColor(R.color.white));
		mRightTv.setBackground(getResources().getDrawable(
				R.drawable.bg_btn_white_theme));
		mRightTv.setPadding(10, 5, 10, 5);
		mBackIv.setOnClickListener(this);
		mRightTv.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Pull-down reuses the same detail request as the first load; pull-up has no handler body.
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The label shows the time of this pull, abbreviated, with date and time
						// of day.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Reload the order detail
						requestDetail("client/mall/order/detail");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}

				});

		// Initial load. Its reply goes through the same detail branch as later refreshes.
		requestDetail("client/mall/order/detail");

	}

	/**
	 * Shows a blocking loading dialog and posts {"order_id": ...} as the data form field. The path
	 * passed in also selects the case in onSuccesOperation, so the two strings must stay
	 * identical.
	 */
	private void requestDetail(String url) {

		ProgressHUD.showLoadingMessage(FoundOrderDetailActivity.this,
				"正在加载数据...", false);
		RequestParams params = new RequestParams(FoundOrderDetailActivity.this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());

		// The activity is the callback target, so the reply lands in onSuccesOperation or
		// onFailureOperation.
		HttpUtil.postPoint(url, params, FoundOrderDetailActivity.this);

	}

	@Override
	public void onSuccesOperation(String url, PointResponse response) {
		switch (url) {

		/* 获取订单详情 */
		case "client/mall/order/detail":
			// Dismissed before parsing so the dialog and the refresh spinner end even when the
			// body throws.
			ProgressHUD.dismiss();
			scrollview.onRefreshComplete();
			try {
				// An error field of "0" means success; any other value shows the server message in
				// a dialog instead.
				if (response.error.equals("0")) {
					// Kept in a field because the pay and confirm click handlers read it later.
					detail=response.data.order;
					// dateline is passed to Utils.convertDate and shown after a leading dash.
					mDateTv.setText("-" + Utils.convertDate(detail.dateline, "yyyy-MM-dd HH:mm"));
					// A new adapter is built on every refresh, so the product list is replaced
					// rather than appended to.
					detailAdapter=new FoundOrderDetailAdapter(FoundOrderDetailActivity.this);
					detailAdapter.setProducts(detail.product_list);
					mDetailLv.setAdapter(detailAdapter);
					mTotalpriceTv.setText(getString(R.string.rmgs)+ detail.total_price);
					mNumberTv.setText(detail.order_id);
					mContactTv.setText(detail.contact);
					// Street address and house are joined with no separator.
					mAddressTv.setText(detail.addr+detail.house);
					// An empty pay_code means unpaid. A non-empty code other than money, alipay or
					// wechat leaves the previous text in place.
					if(Utils.isEmpty(detail.pay_code))
					{
						mPaywayTv.setText("未支付");
					}
					else
					{
						if(detail.pay_code.equals("money"))
						{
							mPaywayTv.setText("余额支付");
						}
						else if(detail.pay_code.equals("alipay"))
						{
							mPaywayTv.setText("支付宝支付");
						}
						else if(detail.pay_code.equals("wechat"))
						{
							mPaywayTv.setText("微信支付");
						}
					}
					//订单状态：-1订单取消 0新订单 3已发货 8订单完成
					//支付状态 0未支付 1已支付 
					if(detail.order_status.equals("0")&&detail.pay_status.equals("0"))
					{
						// New and unpaid: both cancel and pay are offered, and the bottom bar
						// becomes an orange pay button.
						mStatusTv.setText("订单待支付");
						mRightTv.setVisibility(View.VISIBLE);
						mBottomLl.setVisibility(View.VISIBLE);
						mBottomLl.setBackgroundResource(R.color.orange);
						mCommitTv.setText("支付订单");
						type=1;
						mCommitTv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer tag = (Integer) v.getTag();
								// Marks the pay screen as opened from here, so its back action
								// finishes it and returns to this screen instead of opening the
								// mall.
								Global.Tag="order";
								Intent mIntent = new Intent();
								mIntent.setClass(FoundOrderDetailActivity.this,
										FoundOrderPayActivity.class);
								// FoundOrderPayActivity parses dateline as a number of seconds to
								// run its payment countdown, so it must be passed along with id
								// and price.
								mIntent.putExtra("totalprice", detail.total_price);
								mIntent.putExtra("order_id", detail.order_id);
								mIntent.putExtra("dateline", detail.dateline);
								startActivity(mIntent);

							}
						});
					}
					else if(detail.order_status.equals("0")&&detail.pay_status.equals("1"))
					{
						// Paid but not yet shipped: it can still be cancelled, and the bottom bar
						// is hidden.
						mStatusTv.setText("订单待发货");
						mRightTv.setVisibility(View.VISIBLE);
						mBottomLl.setVisibility(View.GONE);
					}
					
					else if(detail.order_status.equals("3"))
					{
						// Shipped: cancel is hidden and the bottom bar becomes a confirm-receipt
						// button.
						mStatusTv.setText("订单已发货");
						mRightTv.setVisibility(View.GONE);
						type=2;
						mBottomLl.setVisibility(View.VISIBLE);
						mBottomLl.setBackgroundResource(R.color.themecolor);
						mCommitTv.setText("确认收货");
						mCommitTv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The confirm reply reloads the detail, which then lands in the
								// completed branch if the server moved the order on.
								requestComplete("client/mall/order/confirm",detail.order_id);

							}
						});
					}

					else if(detail.order_status.equals("8"))
					{
						// Completed: the bottom bar stays visible but only shows grey status text
						// on white.
						mStatusTv.setText("订单已完成");
						mRightTv.setVisibility(View.GONE);
						mBottomLl.setVisibility(View.VISIBLE);
						mBottomLl.setBackgroundResource(R.color.white);
						mDeleteIv.setVisibility(View.GONE);
						mCommitTv.setText("订单已完成");
						mCommitTv.setTextColor(getResources().getColor(R.color.third_txt_color));
						type=3;
					}
					else if(detail.order_status.equals("-1"))
					{
						// Cancelled: no actions remain. Any status or payment combination not
						// matched above leaves the views as the previous reply set them.
						mStatusTv.setText("订单已取消");
						mRightTv.setVisibility(View.GONE);
						mBottomLl.setVisibility(View.GONE);
						mDeleteIv.setVisibility(View.GONE);
					}
				} else {
					Utils.tipDialog(FoundOrderDetailActivity.this,
							response.message);
				}
			} catch (Exception e) {
				// Any exception while filling views, such as a missing field, is shown as a toast
				// and written to the crash file instead of ending the activity.
				Toast.makeText(FoundOrderDetailActivity.this, R.string.程序出现了异常,
						Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		/** 取消订单 **/
		case "client/mall/order/cancel":

			ProgressHUD.dismiss();
			try {
				if (response.error.equals("0")) {
					// Reloads the detail so the status and buttons switch to the cancelled layout;
					// a second loading dialog is shown for that request.
					requestDetail("client/mall/order/detail");
					Toast.makeText(FoundOrderDetailActivity.this, "订单已取消！", 0).show();
				} else {

					Utils.tipDialog(FoundOrderDetailActivity.this,
							response.message);
				}
			} catch (Exception e) {
				Toast.makeText(FoundOrderDetailActivity.this, R.string.程序出现了异常,
						Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
			
		case "client/mall/order/confirm":
			ProgressHUD.dismiss();
		try {
			if (response.error.equals("0")) {
				
				// Success sends no toast; the reloaded detail shows the new status.
				requestDetail("client/mall/order/detail");
				

			} else {

				Utils.tipDialog(FoundOrderDetailActivity.this, response.message);
			}
		} catch (Exception e) {
			Toast.makeText(FoundOrderDetailActivity.this, R.string.程序出现了异常,
					Toast.LENGTH_SHORT).show();
			Utils.saveCrashInfo2File(e);
		}
		break;
		}
	}

	@Override
	public void onFailureOperation(String url, String description, int type) {
		// Runs for any failed request, so both the loading dialog and a pending pull-to-refresh
		// spinner are ended.
		ProgressHUD.dismiss();
		scrollview.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.title_back:
			mIntent = new Intent();
			// Back explicitly opens MallActivity and finishes, rather than returning to whatever
			// launched this screen.
			mIntent.setClass(FoundOrderDetailActivity.this, MallActivity.class);
			startActivity(mIntent);
			finish();
			break;
		
		case R.id.title_right_name:
			// Cancelling asks for confirmation first; touching outside the dialog does not dismiss
			// it.
			final ConfirmDialog confirmDialog = new ConfirmDialog(
					FoundOrderDetailActivity.this);
			confirmDialog
					.setCaption("温馨提示")
					.setNegativeButton("考虑一下", new View.OnClickListener() {
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					})
					.setPositiveButton("确定取消", new View.OnClickListener() {
						public void onClick(View v) {
							
							// The empty third argument is not used by requestCancle.
							requestCancle("client/mall/order/cancel", order_id, "");
							
						}
					}).setMessage("您确定要取消订单吗？")
					.setCanceledOnTouchOutside(false);
			confirmDialog.show();

			break;
		}

	}
	/**
	 * Same payload shape as the detail request; only the path differs, which routes the reply to
	 * the cancel case.
	 */
	private void requestCancle(String url,String order_id,String content) {
		ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
		
			RequestParams params = new RequestParams(FoundOrderDetailActivity.this);
			JSONObject object = new JSONObject();
			try {
				object.put("order_id", order_id);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.addFormDataPart("data", object.toString());
			HttpUtil.postPoint(url, params, this);
			
		}
/**
 * Sends the confirm-receipt request for the given id; the reply is handled in the confirm case of
 * onSuccesOperation.
 */
private void requestComplete(String url,String order_id) {
	ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
	
		RequestParams params = new RequestParams(FoundOrderDetailActivity.this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());
		HttpUtil.postPoint(url, params, this);
		
	}
}
