/*
 * Shows a password prompt for paying an order from the account balance and posts the amount and
 * password to the payment endpoint. When Pay is tapped, the static Global.isXQ flag chooses
 * whether the payment is identified by trade number or by order id, and onStop clears that flag. A
 * reply with error "0" calls the OnPayListener and closes the dialog. A refused reply shows the
 * server message and leaves the dialog open for another try. The context passed in is cast to
 * HttpCycleContext for every request, so it must implement that interface.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.view.activity.ForgetPasswordActivity;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额支付dialog
 */
public class PayBalanceDialog extends Dialog implements View.OnClickListener {

  Button mPayBtn;
  Button mCancleBtn;
  TextView mForgetPassTv;
  TextView mPriceTv;
  TextView mOrderidTv;
  EditText mEditEt;

  /**
   * Used for resources, toasts and starting the reset-password screen, and also cast to
   * HttpCycleContext for each request.
   */
  Context context;

  String trade_no;//交易号
  /**
   * Sent as "amount" in both requests and shown in the price view after the rmgs string prefix.
   */
  String js_price;// 实际支付
  /**
   * Read again from the edit box on every Pay tap, so a retry after a refused payment sends the
   * newly typed text.
   */
  String password;
  String order_id;//订单id
  /**
   * Called on success without a null check, so callers must pass a listener.
   */
  OnPayListener payListener;

  public PayBalanceDialog(
    Context context, String order_id, String trade_no, String js_price, OnPayListener listener) {
    super(context, R.style.DialogTheme);
    this.context = context;
    this.trade_no = trade_no;
    this.js_price = js_price;
    payListener = listener;
    this.order_id = order_id;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_pay_balance);
    initView();
  }

  private void initView() {
    mPayBtn = (Button) findViewById(R.id.pay_balance_pay);
    mCancleBtn = (Button) findViewById(R.id.pay_balance_cancle);
    mForgetPassTv = (TextView) findViewById(R.id.pay_balance_forgetpass);
    mPriceTv = (TextView) findViewById(R.id.pay_balance_price);
    mOrderidTv = (TextView) findViewById(R.id.pay_balance_orderid);
    mEditEt = (EditText) findViewById(R.id.pay_balance_edit);

    mPriceTv.setText(context.getResources().getString(R.string.rmgs) + js_price);
    mOrderidTv.setText("订单号：" + order_id);
    mPayBtn.setOnClickListener(this);
    mCancleBtn.setOnClickListener(this);
    mForgetPassTv.setOnClickListener(this);
  }

  @Override public void onClick(View v) {

    switch (v.getId()) {

      case R.id.pay_balance_cancle:
        dismiss();
        break;
      case R.id.pay_balance_forgetpass:
        Intent intent = new Intent();
        // Opens the password-reset screen on top and leaves this dialog open behind it.
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
        break;
      case R.id.pay_balance_pay:
        password = mEditEt.getText().toString();
        // An empty password stops here with a toast, and no request is sent.
        if (Utils.isEmpty(password)) {
          Toast.makeText(context, "密码为空，请输入密码", Toast.LENGTH_SHORT).show();
        } else {
          // Global.isXQ is static state shared with other screens. When it is true, this tap pays
          // by trade number. It is cleared only after a successful trade-number payment or when
          // the dialog stops.
          if (Global.isXQ) {
            requestPayForXQ();
          } else {
            requestPay();
          }
        }
        break;

    }
  }

  /**
   * 按订单号支付
   */
  private void requestPay() {
    // The cast throws ClassCastException unless the context implements HttpCycleContext.
    RequestParams params = new RequestParams((HttpCycleContext) context);
    JSONObject jsonObject = new JSONObject();
    try {
      // The body is a single form field, "data", holding JSON such as
      // {"amount":"12.50","order_id":"...","passwd":"..."}. The only difference from
      // requestPayForXQ is order_id in place of trade_no.
      jsonObject.put("amount", js_price);
      jsonObject.put("order_id", order_id);
      jsonObject.put("passwd", password);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", jsonObject.toString());
    // Every callback path that is acted on below dismisses this loading HUD.
    ProgressHUD.showLoadingMessage(context, "请稍等", false);
    HttpUtil.post("client/payment/paymoney", params, new HttpOperation() {
      @Override public void onSuccesOperation(String url, ApiResponse apiResponse) {
        ProgressHUD.dismiss();
        try {
        // Code "0" means paid: the listener runs first, then dismiss, which leads to onStop. Any
        // other code keeps the dialog open and shows the server message.
        if (apiResponse.error.equals("0")) {
          payListener.onFinish(true);
          dismiss();
        } else {
          Toast.makeText(context, apiResponse.message, Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        // Any exception while handling the reply, for example a null error field, is shown as a
        // toast and passed to Utils.saveCrashInfo2File.
        Toast.makeText(context, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
        Utils.saveCrashInfo2File(e);
        e.printStackTrace();
      }
      }

      @Override public void onFailureOperation(String url, String msg, int errorNo) {

        // A transport failure only removes the HUD, so no message is shown and the dialog stays
        // open.
        ProgressHUD.dismiss();
      }

      @Override public void onSuccesOperation(String url, MapResponse mapResponse) {

      }

      @Override public void onSuccesOperation(String url, PointResponse apiResponses) {

      }

      @Override public void onSuccesOperation(String url, WechatRepo wechatRepo) {

      }
    });
  }

  /**
   * 按交易号支付
   */
  private void requestPayForXQ() {
    // Same flow as requestPay, but keyed by trade_no; it is chosen only while Global.isXQ is true.
    RequestParams params = new RequestParams((HttpCycleContext) context);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("amount", js_price);
      jsonObject.put("trade_no", trade_no);
      jsonObject.put("passwd", password);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", jsonObject.toString());
    ProgressHUD.showLoadingMessage(context, "请稍等", false);
    HttpUtil.post("client/payment/paymoney", params, new HttpOperation() {
      @Override public void onSuccesOperation(String url, ApiResponse apiResponse) {
        ProgressHUD.dismiss();
        if (apiResponse.error.equals("0")) {
          payListener.onFinish(true);
          // Reset after the listener runs, so the listener still sees trade-number mode set.
          Global.isXQ = false;
          dismiss();
        } else {
          Toast.makeText(context, apiResponse.message, Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onFailureOperation(String url, String msg, int errorNo) {

        ProgressHUD.dismiss();
      }

      @Override public void onSuccesOperation(String url, MapResponse mapResponse) {

      }

      @Override public void onSuccesOperation(String url, PointResponse apiResponses) {

      }

      @Override public void onSuccesOperation(String url, WechatRepo wechatRepo) {

      }
    });
  }

  /**
   * Closing the dialog (paid, cancelled or backed out of) ends trade-number mode, so the next
   * payment from any screen uses order-id mode unless the flag is set again; a refused try keeps
   * the dialog open in its mode for another try.
   */
  @Override protected void onStop() {
    super.onStop();
    Global.isXQ = false;
  }

  /**
   * 支付成功后回调
   */
  public interface OnPayListener {
    /**
     * Called only with true, and only after a successful payment; refused or failed payments never
     * reach it.
     */
    void onFinish(boolean flag);
  }
}
