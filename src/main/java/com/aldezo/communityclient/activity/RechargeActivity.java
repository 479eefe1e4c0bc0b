/*
 * Shows a recharge screen where the user picks one amount package and one payment method, then
 * starts the payment. Packages come from "client/payment/package" and fill the first list, and
 * list clicks only record the checked positions in selectedMoney and selectedPay. On the button,
 * the chosen package's chong value and a paycode are posted to "client/payment/money": the
 * "alipay" and "wxpay" replies go through this activity's onSuccesOperation to WaiMaiPay, while
 * the "paypal" reply goes to a private callback that opens the PayPal PaymentActivity. Its
 * confirmation is then posted to "client/payment/paypal_return", and every successful payment
 * leaves the screen through onBackPressed.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.OrderPayAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.WaiMaiPay;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView title_back;
	private TextView  title_text;
	private Button button;
	private NoScrollListView  recharge_listView;
	private NoScrollListView  recway_listView;
	private OrderPayAdapter rechargeAdapter;

	/**
	 * icons, titles and tips are parallel arrays indexed by the pay-method list position, and
	 * positions 0, 1 and 2 map to the paycodes chosen in onClick, so reordering one array means
	 * reordering the others and those branches.
	 */
	private int []icons={R.mipmap.icon_zhifubao,R.mipmap.icon_wechat,R.mipmap.icon_wechat};
	String []titles={"支付宝","微信支付","PayPal"};
	String []tips={"推荐已安装支付宝客户端的用户使用","推荐已安装微信客户端的用户使用","推荐有PayPal账户的用户使用"};
	private OrderPayAdapter orderPayAdapter;
	/**
	 * Index into items of the checked package; it starts at 0 to match setItemChecked(0, true) in
	 * initView, so pressing the button without tapping uses the first package.
	 */
	private int selectedMoney=0;
	/**
	 * Index of the checked payment method, defaulting to 0 for the same reason as selectedMoney.
	 */
	private int selectedPay=0;
	/**
	 * Replaced by the package response; until that arrives it is empty, and
	 * items.get(selectedMoney) in onClick has no element to read.
	 */
	private List<Data> items=new ArrayList<Data>();
	/**
	 * Set in onClick before the payment request and read again when the "client/payment/money"
	 * reply arrives, to choose the payment flow.
	 */
	private String paycode;
	
	private float payamount;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
		onCrash();
	}
	
	
	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_name);
		title_text.setText("在线充值");
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		
		recharge_listView= (NoScrollListView) findViewById(R.id.recharge_listview);
		recharge_listView.setChoiceMode(NoScrollListView.CHOICE_MODE_SINGLE);
		// The package list starts with no rows; they are supplied later through setItems when the
		// package response arrives.
		rechargeAdapter = new OrderPayAdapter(this, 3);
		recharge_listView.setAdapter(rechargeAdapter);
		// Pre-checking row 0 keeps the visible selection in step with the default selectedMoney.
		recharge_listView.setItemChecked(0, true);
		

		recway_listView= (NoScrollListView) findViewById(R.id.recway_listview);
		recway_listView.setChoiceMode(NoScrollListView.CHOICE_MODE_SINGLE);
		orderPayAdapter = new OrderPayAdapter(this, titles, icons, 2);
		orderPayAdapter.setData(tips);
		recway_listView.setAdapter(orderPayAdapter);
		recway_listView.setItemChecked(0, true);
		
		
		// The listeners only store positions; nothing is sent until the button is pressed.
		recharge_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedMoney=position;
			}
		});
		recway_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPay=position;
			}
		});
		button= (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
	
	}

	@Override
	public void initData() {
		// The reply arrives in onSuccesOperation under the same path string, which is why each
		// handler switches on the path.
		request("client/payment/package");
	}
	
	/*
	 * 网络请求 充值数据
	 */
	public void request(String path){//充值数据
				// No extra form fields are sent; the loading indicator shown here is dismissed by
				// the success or failure callback.
				RequestParams params=new RequestParams(this);
				ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
				HttpUtil.post(path, params, this);
	}
	
	/**
	 * Wraps amount and code in one JSON object sent as the single form field "data", e.g. a
	 * package with chong "50" and the second method give amount 50.0 and code "wxpay".
	 */
	private void requestPay(String path,float amount,String paycode) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("amount", amount);
			obj.put("code", paycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", obj.toString());
		ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
		HttpUtil.post(path, params, this);

	}


	@Override
	public void onSuccesOperation(String path, ApiResponse response) {
		super.onSuccesOperation(path, response);
		switch (path) {
		case "client/payment/package"://充值数据
			ProgressHUD.dismiss();
			try {
				// error "0" marks success; any other value on this path leaves the package list
				// unchanged without a message.
				if(response.error.equals("0")){
					items=response.data.items;
					rechargeAdapter.setItems(items);
					rechargeAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "client/payment/money":
			ProgressHUD.dismiss();
			try {
				if(response.error.equals("0")){ 
					DataInfos data = (DataInfos) response.data;
					// Every paycode other than "alipay" takes the WeChat branch; "paypal" never
					// reaches this case because its reply goes to its own callback.
					if(paycode.equals("alipay")){//支付宝支付
						new WaiMaiPay(this, new WaiMaiPay.OnPayListener() {

							@Override
							public void onFinish(boolean paid) {
								// Only a paid result leaves the screen, so a failed or cancelled
								// payment keeps the user here to try again.
								if (paid) onBackPressed();
							}
						}).isAlipay(data);
					}else{//微信下单
						new WaiMaiPay(this, new WaiMaiPay.OnPayListener() {
							
							@Override
							public void onFinish(boolean paid) {
								if (paid) onBackPressed();
							}
						}).isWechat(data);
						
					}
				}else{
					// A non-zero error shows the server's message in a dialog.
					Utils.tipDialog(this,response.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		// Reply to confirmPaypleResult: success shows a toast and leaves the screen, while a
		// non-zero error only dismisses the loading indicator.
		case "client/payment/paypal_return":
			ProgressHUD.dismiss();
			try {
				if(response.error.equals("0")){ 
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
		default:
			break;
		}
	}
	

	@Override
	public void onFailureOperation(String path, String msg, int code) {
		super.onFailureOperation(path, msg, code);
		// Dismisses the indicator for every path handled by this activity, including the PayPal
		// confirmation.
		ProgressHUD.dismiss();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.button:
			// The amount is the chong text of the checked package, e.g. "100" becomes 100.0f.
			payamount = Float.parseFloat(items.get(selectedMoney).chong);
			if (selectedPay==0){
				paycode="alipay";
			}else if (selectedPay==1){
				paycode="wxpay";
			}else if(selectedPay==2){ //PayPal
				paycode="paypal";
				// Returns early because the PayPal reply is handled by the callback in
				// requestToInitPaypal, not by this activity's onSuccesOperation.
				requestToInitPaypal("client/payment/money", payamount, paycode);
				return;
			}
			requestPay("client/payment/money", payamount,paycode); 
			break;
		default:
			break;
		}
	}
	
	//paypal 变量与特定请求码
	private static final int PAYPAL_REQUEST = 1929;
	/**
	 * Invoice of the PayPal payment in progress, stored in initPaypal and sent as trade_no after
	 * PayPal returns, because onActivityResult reads only the payment id from the result.
	 */
	private String mInvoice;
	
	/**
	 * Builds the same "data" body as requestPay, but hands the reply to an anonymous HttpOperation
	 * so the ApiResponse data reaches initPaypal; the other response overloads do nothing.
	 */
	private void requestToInitPaypal(String path,float amount,String paycode) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("amount", amount);
			obj.put("code", paycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", obj.toString());
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		HttpUtil.post(path, params, new HttpOperation() {
			
			@Override
			public void onSuccesOperation(String path, ApiResponse response) {
				// Comparing from the literal avoids a NullPointerException when error is null.
				if("0".equals(response.error)){
					DataInfos info = response.data;
					initPaypal(info);
				}
			}
			
			@Override
			public void onSuccesOperation(String path, WechatRepo wxRepo) {
			}
			
			@Override
			public void onSuccesOperation(String path, MapResponse response) {
				
			}
			
			@Override
			public void onSuccesOperation(String path, PointResponse response) {
				
			}

			@Override
			public void onFailureOperation(String path, String msg, int code) {
				ProgressHUD.dismiss();
			}
		});
	}
	
	/**
	 * 初始化Paypal
	 */
	private void initPaypal(DataInfos info) {
		// If any of these server fields is empty, no PayPal screen is opened.
		if(TextUtils.isEmpty(info.clientId)||TextUtils.isEmpty(info.invoice)||TextUtils.isEmpty(info.item_name)||TextUtils.isEmpty(info.currency_code)||TextUtils.isEmpty(info.paypal_mode))
			return;
		// The client id comes from the server, while the environment is always the fixed string
		// "sandbox".
		PayPalConfiguration config = new PayPalConfiguration();
		config.environment("sandbox");
		config.clientId(info.clientId);
		
		
		// The same configuration object is handed to both the PayPal service and the payment
		// activity.
		Intent intent = new Intent(this, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		startService(intent);
		
		// Amount, currency and item name all come from the server reply; PAYMENT_INTENT_SALE asks
		// for an immediate sale.
		PayPalPayment payment = new PayPalPayment(new BigDecimal(info.amount),info.currency_code,info.item_name,PayPalPayment.PAYMENT_INTENT_SALE);
		payment.invoiceNumber(info.invoice);
		ProgressHUD.dismiss();
		
		Intent iPay = new Intent(this, PaymentActivity.class);
		iPay.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, config);
		iPay.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		// The result comes back to onActivityResult, matched on PAYPAL_REQUEST.
		startActivityForResult(iPay, PAYPAL_REQUEST);
		
		// Saved for confirmPaypleResult; the result is only delivered later, so it is always set
		// by then.
		mInvoice = info.invoice;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a confirmation reaches the server; a cancel or invalid-extras result
		// is only logged, and the user stays on this screen.
		if (requestCode == PAYPAL_REQUEST) {
			if (resultCode ==Activity.RESULT_OK) {
				PaymentConfirmation confirm = data
						.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null) {
					try {
						Log.i("paymentExample",
								confirm.toJSONObject().toString(4));

						// The payment id from the proof of payment is posted together with
						// mInvoice so the server can match the payment to its invoice.
						String paymentId = confirm.getProofOfPayment()
								.getPaymentId();
						Log.e("paymentExample", "onActivityResult:id= "
								+ paymentId);
						confirmPaypleResult("client/payment/paypal_return", mInvoice, paymentId);
					} catch (JSONException e) {
						Log.e("paymentExample",
								"an extremely unlikely failure occurred: ", e);
					}
				}
			} else if (resultCode ==Activity.RESULT_CANCELED) {
				Log.i("paymentExample", "The user canceled.");
			} else if (resultCode ==PaymentActivity.RESULT_EXTRAS_INVALID) {
				Log.i("paymentExample",
						"An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
			}
		}
	}
	
	/**
	 * Posts trade_no and paymentId as the "data" JSON; the reply comes back to this activity's
	 * onSuccesOperation under "client/payment/paypal_return".
	 */
	private void confirmPaypleResult(String path,String mInvoice,String paymentId) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("trade_no", mInvoice);
			obj.put("paymentId", paymentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", obj.toString());
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		HttpUtil.post(path, params, this);
	}
	
}
