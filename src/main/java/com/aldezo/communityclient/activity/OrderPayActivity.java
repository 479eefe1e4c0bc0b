/*
 * Runs the checkout screen for one order. It reads the order type, id, amount and return URL from
 * the launching Intent, asks the server for the member's balance, then lets the user pay from that
 * balance, through Alipay or WeChat via the parent's pay(), or through PayPal. onCreate calls
 * initView and then posts client/member/info; the reply stores the balance and calls
 * deadwithPayway, which picks a default method and installs the list click handler. The pay button
 * dispatches on paySelect, and each successful path ends in GoOrder, which opens the matching
 * order screen and finishes. paySelect, isUserMOnenyPayway, monenyFlag and IsHuiheZhifuFlag are
 * shared by the list handler, the balance button and the pay button, so all three must keep them
 * consistent.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.OrderPayAdapter;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.WaiMaiPay;
import com.aldezo.communityclient.view.activity.GroupBuyOrderDetailActivity;
import com.aldezo.communityclient.view.activity.ToShopBuyOrderDetailActivity;
import com.aldezo.communityclient.view.activity.WaimaiOrderDetailActivity;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PayActivity for its pay() and HTTP callbacks, and handles clicks on the back arrow, the
 * pay button and the balance toggle.
 */
public class OrderPayActivity extends PayActivity implements View.OnClickListener {
  private ImageView mBackIv;
  /**
   * Cleared only for the "other" type, so that GoOrder finishes without starting an activity.
   */
  private boolean flag = true;
  private TextView mTitleName;
  private TextView mOrderidTv, mActualPriceTv;
  NoScrollListView mListView;
  Button mPayBtn;
  int[] imags;
  String[] infos;
  OrderPayAdapter orderPayAdapter;
  String type, order_id, amount, you_hui;
  float allPrice;
  String back_url;
  private TextView money_data;
  private ImageView IvbalancePay;
  /**
   * Balance as text; it stays "0" until the member info reply replaces it.
   */
  private String myue = "0";
  /**
   * Chosen method: -2 none yet, -1 balance only, 0 to 2 the list rows. While it is -2 the pay
   * button matches no branch and does nothing, which holds until the member info reply arrives.
   */
  private int paySelect = -2;
  /**
   * When true, the order is paid with the balance plus a list method: the pay button passes
   * useMoney 1 and requestNum sends use_money "1".
   */
  private boolean IsHuiheZhifuFlag = false;
  /**
   * Whether the balance toggle is currently on; the balance button and the list handler read it to
   * decide what a click undoes.
   */
  private boolean isUserMOnenyPayway = false;
  /**
   * Balance tier set by deadwithPayway: "2" when the balance exceeds the amount, "1" when it is
   * positive but below the amount, "0" otherwise.
   */
  private String monenyFlag = "0";
  private TextView xufu;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_pay);
    initView();
    requestInfo();
  }

  /**
   * The reply comes back to this activity's onSuccesOperation under the same URL.
   */
  private void requestInfo() {
    RequestParams params = new RequestParams(this);
    HttpUtil.post("client/member/info", params, this);
  }

  @Override
  protected void onDestroy() {
    // Pairs with startService in initPaypal, so the PayPal service does not outlive the screen.
    stopService(new Intent(this, PayPalService.class));
    super.onDestroy();
  }
  String hongbao_id;
  @Override
  protected void initView() {
    imags = new int[] {R.mipmap.icon_zhifubao, R.mipmap.icon_wechat, R.mipmap.icon_paypal};
    infos = new String[] {"支付宝", "微信", "PayPal"};
    Intent intent = getIntent();
    type = intent.getStringExtra("type");
    order_id = intent.getStringExtra("order_id");
    amount = intent.getStringExtra("amount");
    you_hui = intent.getStringExtra("you_hui");
    back_url = intent.getStringExtra("back_url");
    // allPrice is only filled when the you_hui extra is present; otherwise it stays 0.
    if (you_hui != null) {
      allPrice = Float.parseFloat(amount) + Float.parseFloat(you_hui);
    }
    mBackIv = findViewById(R.id.title_back);
    mTitleName = findViewById(R.id.title_name);
    mTitleName.setText("支付页面");
    mOrderidTv = findViewById(R.id.tv_order_num);
    mActualPriceTv = findViewById(R.id.tv_actual_price);
    mListView = findViewById(R.id.order_pay_listview);
    mPayBtn = findViewById(R.id.order_pay_btn);
    xufu= (TextView) findViewById(R.id.xufu);
    mOrderidTv.setText(order_id);
    // The shown price is the amount extra, prefixed with the rmgs string resource.
    mActualPriceTv.setText(getResources().getString(R.string.rmgs) + amount);
    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // Rows 0, 1 and 2 set paySelect to Alipay, WeChat and PayPal.
    orderPayAdapter = new OrderPayAdapter(this, infos, imags, 1);
    mListView.setAdapter(orderPayAdapter);
    money_data = (TextView) findViewById(R.id.money_data);
    IvbalancePay = (ImageView) findViewById(R.id.iv_balance_btn);

    mBackIv.setOnClickListener(this);
    mPayBtn.setOnClickListener(this);
    IvbalancePay.setOnClickListener(this);
  }


  /**
   * Reads the balance back from SharedPreferences rather than from myue, so the caller must save
   * it first. Example: a balance of 30 and an amount of 50 take the middle branch, giving tier
   * "1", row 0 checked, and the balance toggle off but enabled.
   */
  private void deadwithPayway() {
    myue = (String) SharedPreferencesUtil.getData(getContext(), "money", "");
    if (!TextUtils.isEmpty(myue)) {
      // Double.parseDouble(myue) 用户账户的余额
      //amount订单的金额
      if (Double.parseDouble(myue) > Double.parseDouble(amount)) {
        //用户账户的余额大于订单的金额，用户钱包支付被选中
        IvbalancePay.setSelected(true);
        // The Boolean tag enables the balance button; the last two branches set it false, so a
        // click there only shows the no-balance toast.
        IvbalancePay.setTag(true);

        //默认选中的位置
        paySelect = -1;
        //用户钱包支付方式
        isUserMOnenyPayway = true;

        // The balance covers the whole order, so nothing more is due, and tier "2" lets the
        // balance button switch between balance only and row 0.
        monenyFlag = "2";
        xufu.setText("还需支付" + getResources().getString(R.string.rmgs) + "0");
      } else if (Double.parseDouble(myue) > 0 && Double.parseDouble(myue) < Double.parseDouble(amount)) {
        //用户账户的余额小于订单的金额，用户钱包支付不被选中，ListView默认选中第一种支付方式
        IvbalancePay.setSelected(false);
        IvbalancePay.setTag(true);
        paySelect = 0;
        // Row 0 is checked so that the screen matches paySelect 0 when the balance alone is not
        // enough.
        mListView.setItemChecked(0, true);
        isUserMOnenyPayway = false;
        xufu.setText("还需支付" + getResources().getString(R.string.rmgs) +
                Utils.subDounble(Double.parseDouble(amount), Double.parseDouble(myue)));
        monenyFlag = "1";
      } else {
        paySelect = 0;
        mListView.setItemChecked(0, true);
        IvbalancePay.setSelected(false);
        IvbalancePay.setTag(false);
        isUserMOnenyPayway = false;
        monenyFlag = "0";
      }
    } else {
      paySelect = 0;
      mListView.setItemChecked(0, true);
      IvbalancePay.setSelected(false);
      IvbalancePay.setTag(false);
      isUserMOnenyPayway = false;
      monenyFlag = "0";
    }
    // Installed only here, after the balance is known, so this handler's tier checks always see a
    // monenyFlag that has been set.
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a list row always moves the selection off balance-only. In the "1" case, the
        // balance stays selected and is combined with the chosen row.
        if (isUserMOnenyPayway) {
          //如果用户的钱包支付被选中，当用户选择ListView支付时，用户钱包支付就不被选中
          isUserMOnenyPayway = false;
          paySelect = position;
          mListView.setItemChecked(position, true);
          if (monenyFlag.equals("2")) {
            IvbalancePay.setSelected(false);
          } else {
            if (monenyFlag.equals("1")) {
              isUserMOnenyPayway = true;
              IsHuiheZhifuFlag = true;
            }
          }
        } else {
          //如果用户的钱包支付没有被选中，直接切换到所选的支付方式
          paySelect = position;
          mListView.setItemChecked(position, true);
          IvbalancePay.setSelected(false);
        }
      }
    });
  }

  /**
   * Builds the JSON body for a balance payment, called with code "money"; hongbao_id is sent as
   * the field holds it. The amount key is added only for a positive amount, so "0" omits it.
   * use_money mirrors IsHuiheZhifuFlag. The HUD stays up until onSuccesOperation or
   * onFailureOperation dismisses it.
   */
  public void requestNum(String url, String hongbao_id, String order_id, String code) {
    RequestParams params = new RequestParams(this);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("hongbao_id", hongbao_id);
      jsonObject.put("order_id", order_id);
      jsonObject.put("code", code);
      if (Float.parseFloat(amount) > 0) {
        jsonObject.put("amount", amount);
      }
      if (IsHuiheZhifuFlag) {
        jsonObject.put("use_money", "1");
      } else {
        jsonObject.put("use_money", "0");
      }
    } catch (JSONException e) {
      // A JSON error is only logged; the request is still sent with whatever keys were put.
      e.printStackTrace();
    }
    params.addFormDataPart("data", jsonObject.toString());
    ProgressHUD.showLoadingMessage(this, "请稍等...", false);
    HttpUtil.post(url, params, this);
  }

  /**
   * Hands off to the parent's pay(). A payment made goes on to the order (a WeChat one through the
   * "weixin_pay_success" event); an unpaid one leaves the user here to pay again.
   */
  private void Pay(float useMoney, int payWay) {
    // useMoney is 1.0 for a combined payment and 0.0 otherwise; onClick passes payWay 1 for row 0
    // and 2 for row 1.
    pay(order_id, useMoney, payWay, Float.parseFloat(amount),
        new WaiMaiPay.OnPayListener() {
          @Override
          public void onFinish(boolean isSuccess) {
            if (isSuccess) {
              GoOrder();
            }
          }
        });
  }

  @Override
  public void onSuccesOperation(String url, ApiResponse response) {
    // The parent sees every reply before the switch below; URLs not listed here get no handling in
    // this class.
    super.onSuccesOperation(url, response);
    switch (url) {
      case "client/payment/order":
        ProgressHUD.dismiss();
        // Balance payment: success notifies listeners with "order_pay_refresh" and sets
        // Global.isAddress before leaving; a server error shows its message and keeps the user
        // here.
        if (response.error.equals("0")) {
          Toast.makeText(OrderPayActivity.this, "余额支付成功", Toast.LENGTH_SHORT).show();
          EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
          Global.isAddress = true;
          GoOrder();
        } else {
          Utils.tipDialog(this, response.message);
        }
        break;
      case "client/payment/paypal_return":
        ProgressHUD.dismiss();
        try {
          if (response.error.equals("0")) {
            Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
            Global.isAddress = true;
            GoOrder();
          } else {
            Utils.tipDialog(this, response.message);
          }
        } catch (Exception ex) {
          // Exceptions here, such as a null error field, are written to the crash file instead of
          // crashing the screen.
          Utils.saveCrashInfo2File(ex);
        }
        break;
      case "client/member/info":
        try {
          if (response.error.equals("0")) {
            DataInfos dataInfos = response.data;
            // Saving must come before deadwithPayway, which reads the balance from
            // SharedPreferences. A non-"0" error leaves paySelect at -2, so the pay button stays
            // inert.
            SharedPreferencesUtil.saveData(getContext(), "money", dataInfos.money);
            myue = dataInfos.money;
            money_data.setText(String.format("%s%s", getString(R.string.rmgs), myue));
            deadwithPayway();
          }
        } catch (Exception e) {
          Toast.makeText(OrderPayActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
          Utils.saveCrashInfo2File(e);
        }
        break;

    }
  }

  /**
   * EventBus handler: a WeChat success posted as "weixin_pay_success" leads to the order screen
   * like any other success.
   */
  @Subscribe
  public void onEventMainThread(RefreshEvent refreshEvent) {
    if (refreshEvent.getmMsg().equals("weixin_pay_success")) {
      GoOrder();
    }
  }

  /**
   * Picks the detail screen from type and passes order_id, or, for "yungou", a web page with
   * back_url. The "other" type instead posts a "reFrsh" event carrying back_url when it is set,
   * and starts nothing. The activity always finishes.
   */
  private void GoOrder() {
    Intent intent = new Intent();
    if (type.equals("waimai")) {
      intent.setClass(OrderPayActivity.this, WaimaiOrderDetailActivity.class);
      intent.putExtra("order_id", order_id);
    } else if (type.equals("weixiu")) {
      intent.setClass(OrderPayActivity.this, RepairOrderDetailsActivity.class);
      intent.putExtra("order_id", order_id);
    } else if (type.equals("house")) {
      intent.setClass(OrderPayActivity.this, HouseKeepOrderDetailsActivity.class);
      intent.putExtra("order_id", order_id);
    } else if (type.equals("tuan")) {
      intent.setClass(OrderPayActivity.this, GroupBuyOrderDetailActivity.class);
      intent.putExtra("order_id", order_id);
    } else if (type.equals("paotui")) {
      intent.setClass(OrderPayActivity.this, RunOrderDetailsActivity.class);
      intent.putExtra("order_id", order_id);
    } else if (type.equals("maidan")) {
      intent.setClass(OrderPayActivity.this, ToShopBuyOrderDetailActivity.class);
      intent.putExtra("order_id", order_id);
    } else if (type.equals("yungou")) {
      intent.setClass(OrderPayActivity.this, WebFirstActivity.class);
      intent.putExtra("url", back_url);
    } else if (type.equals("other")) {
      flag = false;
      RefreshEvent refreshEvent = new RefreshEvent("reFrsh");
      if (!TextUtils.isEmpty(back_url)) {
        refreshEvent.setType(back_url);
      }
      EventBus.getDefault().post(refreshEvent);
    }
    if (flag)
      startActivity(intent);
    finish();
  }

  @Override
  public void onFailureOperation(String url, String message, int errorCode) {
    super.onFailureOperation(url, message, errorCode);
    // Every failed request clears the HUD so the screen is usable again.
    ProgressHUD.dismiss();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back:
        // Back for "maidan" returns to MainActivity with Global.Tag marking the return, and
        // "other" posts the refresh event; every other type goes to the order screen through
        // GoOrder.
        if (type.equals("maidan")) {
          Global.Tag = "Order_Back";
          Intent intent = new Intent();
          intent.setClass(OrderPayActivity.this, MainActivity.class);
          startActivity(intent);
        } else if (type.equals("other")) {
          RefreshEvent refreshEvent = new RefreshEvent("reFrsh");
          if (!TextUtils.isEmpty(back_url)) {
            refreshEvent.setType(back_url);
          }
          EventBus.getDefault().post(refreshEvent);
        } else {
          Global.isAddress = true;
          GoOrder();
        }
        finish();
        break;
      case R.id.order_pay_btn:
        // The combined flag becomes 1 or 0, then a float for Pay.
        int useMoney = IsHuiheZhifuFlag ? 1 : 0;
        if (paySelect == -1) {
          // Balance only is posted directly to client/payment/order; PayPal uses the same URL but
          // with code "paypal" and its own callback.
          requestNum("client/payment/order", hongbao_id, order_id, "money");
        } else if (paySelect == 0) {
          //支付宝
          Pay(Float.parseFloat("" + useMoney), 1);
        } else if (paySelect == 1) {
          //微信
          Pay(Float.parseFloat("" + useMoney), 2);
        } else if (paySelect == 2) {
          //paypal
          requestToInitPaypal("client/payment/order", hongbao_id, order_id, "paypal");
        }
        break;
      case R.id.iv_balance_btn:
        // The tag is true only in tiers "1" and "2"; tier "0" gets the toast instead.
        if ((Boolean) IvbalancePay.getTag()) {

          // Tier "2": a first click switches to balance only (paySelect -1, row unchecked); a
          // second click goes back to row 0.
          if (monenyFlag.equals("2")) {
            if (isUserMOnenyPayway) {
              //用户第二次点
              paySelect = 0;
              mListView.setItemChecked(paySelect, true);
              isUserMOnenyPayway = false;
              IvbalancePay.setSelected(false);

            } else {
              //第一次点
              mListView.setItemChecked(paySelect, false);
              paySelect = -1;
              isUserMOnenyPayway = false;
              IvbalancePay.setSelected(true);

            }

          } else {
            // Tier "1": clicks toggle IsHuiheZhifuFlag, so the list method is paid with or without
            // the balance added. Trace: from toggle off and flag false, a click gives on and true;
            // the next click gives off and false.
            if (monenyFlag.equals("1")) {
              if (isUserMOnenyPayway) {
                //用户第二次点
                isUserMOnenyPayway = false;
                IvbalancePay.setSelected(false);
                if (!IsHuiheZhifuFlag) {
                  // If the toggle was on without combined payment, switching it off turns combined
                  // payment on and falls back to row 0.
                  mListView.setItemChecked(0, true);
                  paySelect = 0;
                  IsHuiheZhifuFlag = true;
                } else {
                  IsHuiheZhifuFlag = false;
                }

              } else {
                //第一次点
                isUserMOnenyPayway = true;
                IvbalancePay.setSelected(true);
                IsHuiheZhifuFlag = !IsHuiheZhifuFlag;
              }

            }

          }

        } else {
          ToastUtil.show(this, "当前没有余额！");
        }
        break;
    }
  }


  /**
   * Asks the server for PayPal parameters. Only error "0" continues. Otherwise the loading HUD
   * is dismissed and the server message is shown.
   */
  private void requestToInitPaypal(String url, String hongbao_id, String order_id, String code) {
    RequestParams params = new RequestParams(this);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("hongbao_id", hongbao_id);
      jsonObject.put("order_id", order_id);
      jsonObject.put("code", code);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", jsonObject.toString());
    ProgressHUD.showLoadingMessage(this, "请稍等...", false);
    // Uses its own callback, so this reply never reaches the activity's onSuccesOperation; the
    // three other reply types are ignored.
    HttpUtil.post(url, params, new HttpOperation() {
      @Override
      public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The HUD is left up on success; initPaypal dismisses it.
        if ("0".equals(apiResponse.error)) {
          initPaypal(apiResponse.data);
        } else {
          ProgressHUD.dismiss();
          Utils.tipDialog(OrderPayActivity.this, apiResponse.message);
        }
      }

      @Override
      public void onSuccesOperation(String url, PointResponse pointResponse) {

      }

      @Override
      public void onSuccesOperation(String url, MapResponse mapResponse) {

      }

      @Override
      public void onSuccesOperation(String url, WechatRepo mapResponse) {

      }

      @Override
      public void onFailureOperation(String url, String message, int errorCode) {
        ProgressHUD.dismiss();
      }
    });

  }

  /**
   * Static, so it is shared by every instance and replaced on each PayPal attempt.
   */
  private static PayPalConfiguration config;

  /**
   * All five server fields must be non-empty, or the method dismisses the HUD and returns.
   * The environment is the reply's paypal_mode. The invoice is stored so that confirmPaypleResult
   * can send it as trade_no.
   */
  private void initPaypal(DataInfos dataInfos) {
    if (TextUtils.isEmpty(dataInfos.clientId) || TextUtils.isEmpty(dataInfos.invoice) ||
        TextUtils.isEmpty(dataInfos.item_name) || TextUtils.isEmpty(dataInfos.currency_code)
        || TextUtils.isEmpty(dataInfos.paypal_mode)) {
      ProgressHUD.dismiss();
      Toast.makeText(OrderPayActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
      return;
    }
    // The service is started with the config before PaymentActivity, and both get the same config
    // extra.
    config = new PayPalConfiguration();
    config.environment(dataInfos.paypal_mode);
    config.clientId(dataInfos.clientId);
    Intent intent = new Intent(this, PayPalService.class);
    intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
    startService(intent);
    // The amount, currency and item name come from the server reply, not from this screen's
    // amount; "sale" is the payment intent.
    PayPalPayment payment = new PayPalPayment(new BigDecimal(dataInfos.amount),
        dataInfos.currency_code, dataInfos.item_name, "sale");
    payment.invoiceNumber(dataInfos.invoice);
    ProgressHUD.dismiss();
    Intent intent2 = new Intent(this, PaymentActivity.class);
    intent2.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
    intent2.putExtra("com.paypal.android.sdk.payment", payment);
    startActivityForResult(intent2, PAYPAL_REQUEST);
    // Set after the launch but before the result can arrive, since onActivityResult runs on the
    // main thread after this method returns.
    mInvoice = dataInfos.invoice;
  }

  /**
   * Request code that ties the PayPal result to this activity in onActivityResult.
   */
  private static final int PAYPAL_REQUEST = 1929;
  private String mInvoice;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK with a confirmation goes on to the server; cancellation and code 2 are just
    // logged, and the user stays here.
    if (requestCode == PAYPAL_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        PaymentConfirmation confirm =
            data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
        if (confirm != null) {
          try {
            Log.i("paymentExample", confirm.toJSONObject().toString(4));
            // The server checks this PayPal payment id together with the stored invoice in
            // confirmPaypleResult.
            String payid = confirm.getProofOfPayment().getPaymentId();
            Log.e("paymentExample", "onActivityResult:id= " + payid);
            confirmPaypleResult(payid);
          } catch (JSONException e) {
            Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
          }
        }
      } else if (resultCode == RESULT_CANCELED) {
        Log.i("paymentExample", "The user canceled.");
      } else if (resultCode == 2) {
        Log.i(
            "paymentExample",
            "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
      }
    }
  }

  /**
   * Posts trade_no, the invoice from initPaypal, and paymentId; the answer is handled under
   * client/payment/paypal_return in onSuccesOperation.
   */
  private void confirmPaypleResult(String payId) {
    RequestParams params = new RequestParams(this);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("trade_no", mInvoice);
      jsonObject.put("paymentId", payId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", jsonObject.toString());
    ProgressHUD.showLoadingMessage(this, "请稍等...", false);
    HttpUtil.post("client/payment/paypal_return", params, this);
  }

  @Override
  public void onBackPressed() {
    // The parent's back handling runs first, then the same routing as the back arrow.
    super.onBackPressed();
    if (type.equals("maidan")) {
      Global.Tag = "Order_Back";
      Intent intent = new Intent();
      intent.setClass(OrderPayActivity.this, MainActivity.class);
      startActivity(intent);
    } else if (type.equals("other")) {
      RefreshEvent refreshEvent = new RefreshEvent("reFrsh");
      if (!TextUtils.isEmpty(back_url)) {
        refreshEvent.setType(back_url);
      }
      EventBus.getDefault().post(refreshEvent);
    } else {
      Global.isAddress = true;
      GoOrder();
    }
    finish();
  }

}
