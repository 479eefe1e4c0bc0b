/*
 * Payment screen for an order: it shows the order id and total, counts down a 30-minute window
 * from the order's creation time, and lets the user choose Alipay, WeChat or balance payment.
 * Alipay and WeChat go through the inherited pay method, and balance payment first posts to the
 * server, then opens PayBalanceDialog with the returned trade number and amount. Successful
 * payments open FoundOrderDetailActivity for the same order and finish this screen. The shared
 * Global.Tag value decides where back navigation goes and is set before third-party payments.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.iwgang.countdownview.CountdownView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.PayBalanceDialog;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.WaiMaiPay;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundOrderPayActivity extends PayActivity implements View.OnClickListener  {
	
	ImageView titleBack;
	TextView titleName;
	CountdownView countdown;

	TextView orderId;
	TextView totalMoney;
	LinearLayout aliPayLayout;
	LinearLayout moneyPayLayout;
	LinearLayout wechatPayLayout;
	Button confirmPayBtn;

	ImageView alipayImg;
	ImageView wechatpayImg;
	ImageView moneypayImg;

	/**
	 * Holds the selected method: alipay, wxpay or money. Anything other than the first two is
	 * treated as balance payment on confirm.
	 */
	String paycode;
	String order_id;
	String totalprice;
	
	String dateline;
	float tmoney;
	long time;
	String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_order_pay);
        // order_id, dateline and totalprice are all required extras, as sent by
        // FoundOrderDetailActivity.
        order_id = getIntent().getExtras().getString("order_id");
        dateline = getIntent().getExtras().getString("dateline");
        totalprice = getIntent().getExtras().getString("totalprice");

        initView();
 
    }

    @Override
    protected void initView() {
        countdown = (CountdownView) findViewById(R.id.countdown);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.title_name);
        orderId=(TextView) findViewById(R.id.order_id);
        totalMoney=(TextView) findViewById(R.id.total_money);
        aliPayLayout=(LinearLayout) findViewById(R.id.ali_pay_layout);
        moneyPayLayout=(LinearLayout) findViewById(R.id.money_pay_layout);
        wechatPayLayout=(LinearLayout) findViewById(R.id.wechat_pay_layout);
        confirmPayBtn=(Button) findViewById(R.id.confirm_pay_btn);
        alipayImg=(ImageView) findViewById(R.id.alipay_img);
        wechatpayImg=(ImageView) findViewById(R.id.wechatpay_img);
        moneypayImg=(ImageView) findViewById(R.id.moneypay_img);
        // Seconds left in the window: creation time in seconds plus 1800, minus now in seconds.
        // For example, dateline 1000 and now 1600 give 1000 + 1800 - 1600 = 1200 seconds.
        time=(Long.parseLong(dateline)+30*60-System.currentTimeMillis()/1000);
        titleName.setText("确认支付");
        
        totalMoney.setText(getString(R.string.rmgs)+Utils.setFormat("#.##", ""+totalprice)); 
        // Alipay is the preselected method, matching the default radio state in the layout.
        paycode="alipay";
		orderId.setText(order_id);
		 // CountdownView takes milliseconds, so 1200 seconds becomes 1,200,000.
		 countdown.start(time*1000); // 毫秒
		// When the countdown ends, a cancelled-order toast is shown; the buttons stay active.
		countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			
			@Override
			public void onEnd(CountdownView cv) {
				
				Toast.makeText(FoundOrderPayActivity.this, "该订单已取消", 0).show();
			}
		});
       

        titleBack.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        moneyPayLayout.setOnClickListener(this);
        confirmPayBtn.setOnClickListener(this);
       

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
			// The value "order" means the screen was opened from the order detail, so it just
			// finishes and the tag is cleared; any other value sends the user to the mall.
			if (Global.Tag.equals("order")) {
				Global.Tag = "";
				finish();

			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(FoundOrderPayActivity.this, MallActivity.class);
				startActivity(mIntent);
				finish();
			}

                break;
            case R.id.ali_pay_layout:
                paycode="alipay";
                // Every radio image is reset first, then the chosen one is checked, so exactly one
                // appears selected.
                reverseView();
                alipayImg.setImageResource(R.mipmap.radio_checked);

                break;
            case R.id.wechat_pay_layout:
            	
                paycode="wxpay";
                reverseView();
                wechatpayImg.setImageResource(R.mipmap.radio_checked);

                break;
            case R.id.money_pay_layout:
            	
                paycode="money";
                reverseView();
                moneypayImg.setImageResource(R.mipmap.radio_checked);

                break;
            case R.id.confirm_pay_btn:
            	
            	// Third-party methods set Global.Tag to Found_Order and convert the price string
            	// to a float.
            	if(paycode.equals("alipay"))
            	{
            		Global.Tag = "Found_Order";
            		tmoney = Utils.toFloat(totalprice);
					Pay(tmoney, 1);
            		
            	}
            	else if(paycode.equals("wxpay"))
            	{
            		Global.Tag = "Found_Order";
            		tmoney = Utils.toFloat(totalprice);
					Pay(tmoney,2);
            	}
            	else
            	{
            		// Balance payment makes a server round trip first; the reply is handled in
            		// onSuccesOperation.
            		requestPayment("client/payment/order", "money");
            	}

                break;
        }
    }

	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
	        if (Global.Tag.equals("order")) {
				Global.Tag = "";
				finish();

			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(FoundOrderPayActivity.this, MallActivity.class);
				startActivity(mIntent);
				finish();
			}

	 }
    /**
     * Posts {"order_id", "code"} as the data form field and shows a blocking wait dialog until the
     * reply arrives.
     */
    public void requestPayment(String url,String code)
	{
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);
			object.put("code", code);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());
		ProgressHUD.showLoadingMessage(FoundOrderPayActivity.this, "请稍等...", false);
		HttpUtil.postPoint(url, params, this);

	}
    /*
	 * 第三方支付方法
	 */

	private void Pay(float money, final int type) {

		// The type is 1 for Alipay and 2 for WeChat, as chosen in onClick.
		pay(order_id, money, type, new WaiMaiPay.OnPayListener() {

			@Override
			public void onFinish(boolean isSuccessful) {
				if (isSuccessful) {

					// Only an Alipay success navigates here. A WeChat success is handled by
					// onEventMainThread when the weixin_foundpay_success message arrives.
					if (type == 1) {
						Log.e("=======", "0000000000000: ");
						Intent mIntent = new Intent();
						mIntent.setClass(FoundOrderPayActivity.this,
								FoundOrderDetailActivity.class);
						mIntent.putExtra("order_id", order_id);
						startActivity(mIntent);
						finish();

					}

				}

			}
		});

	}
	
	/**
	 * Puts all three payment-method images back to the unchecked image.
	 */
	private void reverseView(){
        alipayImg.setImageResource(R.mipmap.report_nomal);
        wechatpayImg.setImageResource(R.mipmap.report_nomal);
        moneypayImg.setImageResource(R.mipmap.report_nomal);
    }
	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		
		// Opens the order detail for this id on that message and finishes this screen; other
		// messages are ignored.
		if (event.getmMsg().equals("weixin_foundpay_success")) {
			Intent mIntent = new Intent();
			mIntent.setClass(FoundOrderPayActivity.this,
					FoundOrderDetailActivity.class);
			mIntent.putExtra("order_id", order_id);
			startActivity(mIntent);
			finish();
		}
	}
	@Override
	public void onSuccesOperation(String tag, PointResponse response) {
		// The parent class handles its own responses first; this override adds only the
		// balance-payment reply.
		super.onSuccesOperation(tag, response);
		switch (tag) {

		case "client/payment/order":

			ProgressHUD.dismiss();
			if (response.error.equals("0")) {
				// The dialog completes the balance payment using the server's trade number and
				// amount; only its success callback navigates.
				new PayBalanceDialog(FoundOrderPayActivity.this, order_id,
						response.data.trade_no, response.data.amount,
						new PayBalanceDialog.OnPayListener() {

							@Override
							public void onFinish(boolean isSuccessful) {
								if (isSuccessful) {

									Toast.makeText(FoundOrderPayActivity.this,
											"余额支付成功", 0).show();
									Intent mIntent = new Intent();
									mIntent.setClass(
											FoundOrderPayActivity.this,
											FoundOrderDetailActivity.class);
									mIntent.putExtra("order_id", order_id);
									// Marks the detail screen as reached from a payment.
									mIntent.putExtra("from", "pay");
									startActivity(mIntent);
									finish();

								}
							}
						}).show();

			} else {
				Utils.tipDialog(FoundOrderPayActivity.this, response.message);
			}

			break;
		}
	}
}
