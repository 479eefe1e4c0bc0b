/*
 * Shows one group-buy order identified by the order_id intent extra. Each load posts {"order_id":
 * ...} as the "data" form field to client/member/order/detail, and onSuccesOperation fills the
 * product, shop, coupon QR code, summary rows and action buttons from response.data.order. A
 * pull-down and some RefreshEvent messages repeat that load. The cancel and refund actions post
 * through commentRuest, and on success they broadcast a refresh event and reload. order, shop,
 * quan and tuan_id are filled only by a successful load, and several click handlers read them.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GroupAdapter;
import com.aldezo.communityclient.adapter.GroupCommonAdater;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Coupon;
import com.aldezo.communityclient.model.Details;
import com.aldezo.communityclient.model.Order;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.QRCodeUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购订单详情
 */
public class GroupOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mTitleName,mRightTitle;
	private TextView mShopNameTv,mShopAddressTv,mBttom;
	private NoScrollListView detailLv;
	private LinearLayout mAllLl,mQrCodeLl;
	private TextView mTimeTv,mProductTitleTv,mProductNumTv,mProductPriceTv;
	private ImageView mShopCall,mQrPicIv;
	/**
	 * Starts as an empty Order so it is not null before the first response; each successful load
	 * replaces it.
	 */
	private Order order= new Order();
	private Details detail;
	private GroupAdapter adapter;
	private Shop shop;
	private List<Coupon> quan;
	private String shop_id;
	private String tuan_id;
	private String title;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private GroupCommonAdater groupCommonAdater;
	private RelativeLayout mTopRl;
	private List<String> groupComList;
	private NoScrollListView scrollListView;
	private ImageView shopIv;
	String order_id;
	public boolean QrCode;
	public String filePath;
	private int NUM;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_order_details);

		// With no extra this is null, and org.json's put with a null value drops the key, so the
		// request is sent as {}.
		order_id = getIntent().getStringExtra("order_id");
		initView();
		onCrash();
	}

	@Override
	protected void initView(){

		mBack = (ImageView) findViewById(R.id.title_back);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mRightTitle = (TextView)findViewById(R.id.title_right_btn);
		mAllLl = (LinearLayout)findViewById(R.id.ll_all);

		shopIv = (ImageView)findViewById(R.id.iv_group_icon);
		mProductTitleTv = (TextView)findViewById(R.id.tv_product_title);
		mProductNumTv = (TextView)findViewById(R.id.tv_product_number);
		mProductPriceTv = (TextView)findViewById(R.id.tv_product_price);

		mQrCodeLl = (LinearLayout)findViewById(R.id.detail_qr_code);
		mQrPicIv = (ImageView)findViewById(R.id.detail_qr);

		mTimeTv = (TextView) findViewById(R.id.tv_time);
		scrollListView = (NoScrollListView)findViewById(R.id.no_scroll_lv);
		
		mShopNameTv = (TextView) findViewById(R.id.tv_shop_name);
		mShopAddressTv = (TextView) findViewById(R.id.tv_shop_address);
		detailLv = (NoScrollListView) findViewById(R.id.lv_detail);
		mShopCall = (ImageView) findViewById(R.id.iv_shop_call);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.detail_scrollview);
		mTopRl = (RelativeLayout) findViewById(R.id.rl_top);
		mBttom = (TextView)findViewById(R.id.tv_bottom);

		mTitleName.setText("我的订单");

		scrollListView.setFocusable(false);
		adapter = new GroupAdapter(this);
		scrollListView.setAdapter(adapter);

		groupCommonAdater = new GroupCommonAdater(this);
		detailLv.setFocusable(false);
		detailLv.setAdapter(groupCommonAdater);

		mBack.setOnClickListener(this);
		mTopRl.setOnClickListener(this);
		mShopAddressTv.setOnClickListener(this);
		// Only pull-from-start is enabled, so onPullUpToRefresh below is never reached and stays
		// empty.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


	}

	@Override
	public void initData() {

		pullToRefreshScrollView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The last-updated label shows the current date and time in abbreviated
						// form when the pull starts.
						String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// isShow is false here because the pull indicator already shows progress,
						// so no HUD is added.
						request("client/member/order/detail", false);
						// The indicator is closed by FinishRefresh, independently of the detail
						// response.
						new FinishRefresh().execute();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					}
				});
		// The first load shows the HUD. initData uses pullToRefreshScrollView, so it must run
		// after initView.
		request("client/member/order/detail", true);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()){

			case R.id.title_back:
				// When Global.isAddress is set, back opens MainActivity with page 3 and Global.Tag
				// "Group_Back". The flag is cleared so this redirect happens once.
				if(Global.isAddress){
					Global.Tag = "Group_Back";
					intent.setClass(this,MainActivity.class);
					startActivity(intent.putExtra("page", 3));
					Global.isAddress = false;
					finish();
				}else{
					finish();
				}

				break;
			case R.id.tv_shop_address:
				intent.setClass(this, ShopMapActivity.class);
				// shop is assigned only by a successful detail response, so this branch needs that
				// load to have finished.
				intent.putExtra("title", "商家地址");
				intent.putExtra("lat", shop.lat);
				intent.putExtra("lng", shop.lng);
				startActivity(intent);
				break;
			case R.id.rl_top:
				intent.setClass(this, GroupDetailsActivity.class);
				// tuan_id comes from the last detail response and is null before one arrives.
				intent.putExtra("tuan_id", tuan_id);
				intent.putExtra("type","group");
				startActivity(intent);
				break;
		}

	}

	@Override
	public void onBackPressed() {
		// The same return-to-MainActivity routing as the title back arrow, applied after the
		// default back handling.
		super.onBackPressed();

		if(Global.isAddress){
			Global.Tag = "Group_Back";
			startActivity(new Intent(this,MainActivity.class).putExtra("page", 3));
			Global.isAddress = false;
			finish();
		}else{
			finish();
		}
	}

	/**
	 * 请求数据
	 *
	 */
	public void request(String url, boolean isShow){
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data",object.toString());
		// The HUD is dismissed again in both onSuccesOperation and onFailureOperation.
		if(isShow){
			ProgressHUD.showLoadingMessage(this, "正在加载数据", false);
		}
		// The url passed here is the key that onSuccesOperation switches on. commentRuest sends
		// the cancel and refund urls the same way.
		HttpUtil.post(url, params, this);
	}
	
	public class FinishRefresh extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// doInBackground does nothing, so this runs one background round trip after execute
			// and ends the pull indicator whether or not the detail response has come back.
			pullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {
		super.onSuccesOperation(url, response);
		
		switch (url) {
		case "client/member/order/detail":
			// The HUD is dismissed even for pull-refresh loads, which never showed it.
			ProgressHUD.dismiss();
			// Any exception in this branch, including a null field in the response, is caught,
			// shown as a toast and saved with saveCrashInfo2File; the screen keeps what it had
			// drawn so far.
			try {
				// Only error "0" updates the screen. Any other value leaves it unchanged, with no
				// message.
				if (response.error.equals("0")) {
					// The content container stays hidden until the first successful load.
					mAllLl.setVisibility(View.VISIBLE);
					mAllLl.setOnClickListener(this);
					order = response.data.order;
					detail = new Details();
					detail = order.detail;
					shop = order.shop;
					quan = new ArrayList<>();
					groupComList= new ArrayList<>();
					// The empty lists created just above are replaced by the response's objects;
					// quan stays an empty list if the response omits it.
					if (order.quan != null) {
						quan = order.quan;
					}
					// Kept so the top row can open this order's group-buy details later.
					tuan_id = detail.tuan_id;

					String time = Utils.convertDate(detail.ltime, null);
					mTimeTv.setText(time);
					// The image URL is Api.IMAGE_ADDRESS with order.photo appended.
					Utils.displayImage(Api.IMAGE_ADDRESS + order.photo, shopIv);

					mProductTitleTv.setText(order.shop_title);
					mProductNumTv.setText(detail.tuan_number+"份");
					mProductPriceTv.setText("￥"+detail.tuan_price);

					adapter.setData(quan);
					adapter.notifyDataSetChanged();

					// 如果有二维码则显示
					if (quan.size() != 0) {

						QRCodeUtil qrCodeUtil = new QRCodeUtil();
						// Each load writes a new file named with the current millisecond time, so
						// reloads do not overwrite earlier images.
						filePath = Utils.getFileRoot(GroupOrderDetailsActivity.this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
						mQrCodeLl.setVisibility(View.VISIBLE);

						// Status "0" draws a black 200x200 code and any other status a gray one.
						// Both encode the coupon's number.
						if (quan.get(0).status.equals("0")) {
							QrCode = QRCodeUtil.createQRImage(GroupOrderDetailsActivity.this, "black", quan.get(0).number, 200, 200, null, filePath);
							// The bitmap is decoded only if createQRImage reports success.
							// Otherwise the image view keeps whatever it showed before.
							if (QrCode) {
								Bitmap bitmap = BitmapFactory.decodeFile(filePath);
								mQrPicIv.setImageBitmap(bitmap);
							}
						} else {
							QrCode = QRCodeUtil.createQRImage(GroupOrderDetailsActivity.this, "gray", quan.get(0).number, 200, 200, null, filePath);
							if (QrCode) {
								Bitmap bitmap = BitmapFactory.decodeFile(filePath);
								mQrPicIv.setImageBitmap(bitmap);
							}
						}
					} else {
						mQrCodeLl.setVisibility(View.GONE);
					}


					mShopNameTv.setText(shop.title);
					mShopAddressTv.setText(shop.addr);

					// The add order fixes the row order GroupCommonAdater receives: order id,
					// mobile, pay time, quantity, total price, coupon, hongbao, amount.
					groupComList.add(order.order_id);
					groupComList.add(order.mobile);
					groupComList.add(order.pay_time);
					groupComList.add(detail.tuan_number);
					groupComList.add(order.total_price);
					groupComList.add(order.coupon);
					groupComList.add(order.hongbao);
					groupComList.add(order.amount);

					groupCommonAdater.setData(groupComList);
					groupCommonAdater.notifyDataSetChanged();

					mShopCall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// shop is read when the icon is tapped, so a later reload's shop is
							// the one dialed.
							Utils.dialPhone(GroupOrderDetailsActivity.this, "您确定要拨打商家电话:", shop.mobile);
						}
					});
					shop_id = shop.shop_id;
					title = shop.title;
					mBttom.setTextColor(getResources().getColor(R.color.white));
					// The button is made visible first and hidden only by the final else. Each
					// reload also replaces its click listener.
					mBttom.setVisibility(View.VISIBLE);

					// Example: order_status 0 with pay_status 0 gives "去付款". Status 8 with
					// comment_status "0" gives "去评价", "1" gives "查看评价", and anything else hides
					// the button.
					if(order.order_status==0&&order.pay_status==0){
						mBttom.setText("去付款");
						mBttom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), OrderPayActivity.class);
								intent.putExtra("pay", "one");
								intent.putExtra("type","tuan");
                                intent.putExtra("order_id",order.order_id);
								intent.putExtra("amount",order.amount);
								intent.putExtra("you_hui",order.order_youhui);
                                startActivity(intent);
                                // This screen closes once the pay screen is started.
                                finish();

                            }
                        });
					}else if(8==order.order_status&&"0".equals(order.comment_status)){
						mBttom.setText("去评价");
						mBttom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
								intent.putExtra("type", "tuan");
                                intent.putExtra("order_id", order.order_id);
								intent.putExtra("point",order.jifen);
                                intent.setClass(GroupOrderDetailsActivity.this,EvaluationPeopleActivity.class);
                                startActivity(intent);
                            }
                        });
					}else if(8==order.order_status&&"1".equals(order.comment_status)){
						mBttom.setText("查看评价");
						mBttom.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(GroupOrderDetailsActivity.this,LookEvalutaionPeopleActivity.class);
								intent.putExtra("type","tuan");
								// This branch passes the intent's order_id field, while the other
								// branches use order.order_id from the response.
								intent.putExtra("order_id",order_id);
								startActivity(intent);
							}
						});
					}else{
						mBttom.setVisibility(View.GONE);
					}

					// Status 0 offers cancel through client/order/cancel, status 5 offers refund
					// through client/tuan/order/cancel, and any other status hides the right
					// title. For example, status 0 with pay_status 1 hides the bottom button but
					// still shows cancel.
					if (order.order_status == 0) {
						mRightTitle.setVisibility(View.VISIBLE);
						mRightTitle.setText("取消订单");
						mRightTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentRuest("client/order/cancel", order.order_id);
                            }
                        });
					} else if (5 == order.order_status) {
						mRightTitle.setVisibility(View.VISIBLE);
						mRightTitle.setText("申请退款");
						mRightTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentRuest("client/tuan/order/cancel", order.order_id);
                            }
                        });
					} else {
						mRightTitle.setVisibility(View.GONE);
					}

				}
			} catch (Exception e) {
				Toast.makeText(GroupOrderDetailsActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
			
		case "client/order/cancel":
			ProgressHUD.dismiss();
			try {
				if(response.error.equals("0")){
					Toast.makeText(getContext(), "申请取消订单成功", Toast.LENGTH_SHORT).show();
					// The broadcast lets other screens refresh. Because this activity's handler
					// also matches "order_pay_refresh", it reloads a second time if it is
					// registered with EventBus.
					EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
					request("client/member/order/detail", true);
				}else{
					Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(GroupOrderDetailsActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
			
		case "client/tuan/order/cancel":
			ProgressHUD.dismiss();
			try {
				if(response.error.equals("0")){
					Toast.makeText(getContext(), "申请退款成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
					request("client/member/order/detail", true);
				}else{
					Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(GroupOrderDetailsActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}
	
	/**
	 * 提交订单处理
	 */
	public void commentRuest(String rest, String orderId){
		// Builds the same {"order_id": ...} "data" body as request, but the caller supplies the
		// url and the HUD is always shown.
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data",object.toString());
		ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
		HttpUtil.post(rest, params, this);
	}

	@Override
	public void onFailureOperation(String url, String strMsg, int errorNo) {
		super.onFailureOperation(url, strMsg, errorNo);

		// Only the HUD is cleared on failure. The screen keeps its previous contents, and a pull
		// indicator is ended by FinishRefresh.
		ProgressHUD.dismiss();

	}

	/**
	 * 接收刷新事件
	 */
	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		String msg = event.getmMsg();
		// Either message reloads the detail with the HUD. Plain @Subscribe runs on the posting
		// thread, whatever this method's name suggests.
		if (msg.equals("order_pay_refresh")||msg.equals("market_detail_order_refresh")) {
			request("client/member/order/detail",true);
		}
	}

	
}
