/*
 * Lets a user enter a bill amount at a shop, plus an amount excluded from discounts, and shows the
 * discounted price before placing an order. On load it fetches the shop's discount rules and asks
 * the server for a payable preview. Each non-empty amount edit, each confirmed exclusion with an
 * amount set, and each coupon pick asks for a new preview, while the local discount is recomputed
 * from the cached rules. Preview replies fill the coupon label, the coupon popup and the confirm
 * button text. The confirm button posts an order and, on success, opens OrderPayActivity. All
 * replies come into onSuccesOperation, which switches on the request path string.
 */
package com.aldezo.communityclient.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.DiscountDialog;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.Discount;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.DiscountPopupWindow;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费金额
 */
public class ShopDiscountActivity extends BaseActivity implements View.OnClickListener {
  private ImageView mBack;
  private TextView mTitleName;
  private LinearLayout mAddLl;
  private LinearLayout mUpdateLl;
  private TextView noDiscountTv;
  private Button mConfirmBtn;
  private TextView mDiscountInfoTv;
  private TextView mActualPriceTv;

  private String title;
  private String shop_id;
  /**
   * Cap on the discount, taken from the rule reply; "0" means no cap, since both calculation paths
   * skip the min when it equals "0".
   */
  private String max_youhui;
  private String discount;
  /**
   * Rule kind from the rule reply: "0" uses the tier rules in youhuis, "1" uses the percentage in
   * discount; any other value leaves mYouHuiAmonut as it was.
   */
  private String type;
  /**
   * Amount eligible for discount, the input minus no_discount; set only by the text watcher and
   * the dialog, and checked by the confirm button.
   */
  private Double money;
  private String input_money;
  /**
   * Exclusion amount; it starts at "0" so the eligible amount equals the input until the dialog
   * sets it.
   */
  private String no_discount = "0";
  private EditText editText;
  /**
   * Discount computed locally; sent as youhui with the order and passed on as you_hui.
   */
  private Double mYouHuiAmonut = 0.0;
  /**
   * Coupon from the latest preview reply or popup pick; sent with the order.
   */
  private String couponId;
  /**
   * Tier rules from the rule reply; it starts empty so the tier path gives zero before the reply
   * arrives.
   */
  private List<Discount> youhuis = new ArrayList<>();
  private TextView tvDiscountMoney;
  private RelativeLayout rlDiscountPacket;
  private DiscountPopupWindow discountPopupWindow;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_discount);
    initView();
    onCrash();
  }

  @Override
  protected void initView() {
    title = getIntent().getStringExtra("title");
    shop_id = getIntent().getStringExtra("shop_id");
    View contentView = findViewById(R.id.ll_shop_discount);
    mBack = (ImageView) findViewById(R.id.title_back);
    mBack.setOnClickListener(this);
    mTitleName = (TextView) findViewById(R.id.title_name);
    mTitleName.setText(title);
    mAddLl = (LinearLayout) findViewById(R.id.ll_add);
    mUpdateLl = (LinearLayout) findViewById(R.id.ll_update);
    mAddLl.setOnClickListener(this);
    mUpdateLl.setOnClickListener(this);
    editText = (EditText) findViewById(R.id.et_input_money);
    noDiscountTv = (TextView) findViewById(R.id.tv_no_discount);
    mDiscountInfoTv = (TextView) findViewById(R.id.tv_discount_info);
    mActualPriceTv = (TextView) findViewById(R.id.tv_actual_price);
    mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
    mConfirmBtn.setOnClickListener(this);
    tvDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
    rlDiscountPacket = (RelativeLayout) findViewById(R.id.rl_discount_packet);
    rlDiscountPacket.setOnClickListener(this);
    // The popup is anchored to the whole content layout; picking a coupon marks it current, shows
    // its label and requests a preview for that coupon.
    discountPopupWindow = new DiscountPopupWindow(this, contentView);
    discountPopupWindow.setItemClickListener(
        new DiscountPopupWindow.PopItemClickListener() {
          @Override
          public void onItemClick(DataInfos.CouponBean bean, int position) {
            Log.e("label",bean.use_lable);
            discountPopupWindow.setCurrentCouponId(bean.coupon_id);
            tvDiscountMoney.setText(bean.use_lable);
            couponId = bean.coupon_id;
            discountPopupWindow.dismiss();
            // Unlike edits, which send coupon 0, this passes the picked id so the preview prices
            // that coupon; the reply then overwrites couponId with the coupon_id it returns.
            requestDiscount(shop_id, input_money, no_discount, Integer.parseInt(bean.coupon_id));
          }
        });
  }

  @SuppressLint("DefaultLocale")
  @Override
  public void initData() {
    // Initial preview with coupon id 0; input_money may still be unset at this point.
    requestDiscount(shop_id, input_money, no_discount, 0);
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @SuppressLint("DefaultLocale")
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @SuppressLint("DefaultLocale")
      @Override
      public void afterTextChanged(Editable editable) {
        // Each change re-reads the full text; a lone "." is treated like empty because
        // Double.parseDouble would fail on it.
        input_money = editText.getText().toString();
        if (Utils.isEmpty(input_money) || ".".equals(input_money)) {
          // A cleared amount owes nothing.
          mActualPriceTv.setText(String.format("%s%s", getResources().getString(R.string.rmgs), 0));
          return;
        } else {
          // Coupon id 0 on each edit lets the server choose the coupon again for the new amount;
          // its reply updates the confirm button, not mActualPriceTv.
          requestDiscount(shop_id, input_money, no_discount, 0);
        }
        if (!TextUtils.isEmpty(no_discount) && !".".equals(no_discount)) {
          money = Double.parseDouble(input_money) - Double.parseDouble(no_discount);
        } else {
          money = Double.parseDouble(input_money);
        }
        if (money > 0) {
          if ("0".equals(type)) {
            double temp = 0;
            if (youhuis.size() == 0) {
              mYouHuiAmonut = 0.0;
            } else {
              // Tiers repeat: each rule gives floor(money / m) times d, and the best rule wins.
              // For example, money 250 with rules (100, 10) and (200, 30) gives 2*10=20 and
              // 1*30=30, so temp is 30; a max_youhui of "25" then caps it at 25.
              for (int i = 0; i < youhuis.size(); i++) {
                double m = Double.parseDouble(youhuis.get(i).m);
                double d = Double.parseDouble(youhuis.get(i).d);
                temp = Math.max(temp, (int) (money / m) * d);
              }
            }
            if (max_youhui.equals("0")) {
              mYouHuiAmonut = temp;
            } else {
              mYouHuiAmonut = Math.min(temp, Double.parseDouble(max_youhui));
            }
          } else if ("1".equals(type)) {
            // Type "1" is a percentage. For example, discount "85" gives (100 - 85) / 100 = 0.15
            // off, so money 200 saves 30. Values below 10 are read on a tenths scale, as in the
            // dialog path.
            double frontPrice;
            if (Float.parseFloat(discount) < 10) {
              frontPrice = (double) (10 - Integer.parseInt(discount)) / 10;
            } else {
              frontPrice = (double) (100 - Integer.parseInt(discount)) / 100;
            }
            if (max_youhui.equals("0")) {
              mYouHuiAmonut = money * frontPrice;
            } else {
              mYouHuiAmonut = Math.min(money * frontPrice, Double.parseDouble(max_youhui));
            }
          }
          // The discount is taken from the full input, not from money; with input 260, exclusion
          // 10 and discount 25 this shows ¥235.0.
          mActualPriceTv.setText(
              "¥" + (Double.parseDouble(input_money) - mYouHuiAmonut));
        } else {
          // A zero or negative eligible amount shows this notice and leaves mYouHuiAmonut at its
          // last value.
          mActualPriceTv.setText("消费金额不能小于不享受优惠金额");
        }
      }
    });
    // The rule fetch runs after the watcher is attached; until its reply sets type, neither
    // discount branch runs.
    requestData("client/shop/youhui/rule", shop_id);
  }

  /**
   * Posts shop_id and the amount as money inside a JSON string in the data form field, without
   * showing a loading indicator.
   */
  public void request(String url, final String shop_id, final String amount) {
    RequestParams params = new RequestParams(this);
    JSONObject object = new JSONObject();
    try {
      object.put("shop_id", shop_id);
      object.put("money", amount);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", object.toString());
    HttpUtil.post(url, params, this);
  }

  /**
   * Posts shop_id alone and shows a loading HUD, which the rule case or onFailureOperation
   * dismisses.
   */
  public void requestData(String url, final String shop_id) {
    RequestParams params = new RequestParams(this);
    JSONObject object = new JSONObject();
    try {
      object.put("shop_id", shop_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", object.toString());
    ProgressHUD.showLoadingMessage(this, "请稍等...", false);
    HttpUtil.post(url, params, this);
  }

  /**
   * Asks for a payable preview; amount and unyouhui go as strings and coupon_id as a number, 0
   * from every caller except the popup pick. The post sits inside the try, so nothing is sent if
   * building the JSON fails. No HUD is shown, so the preview case never dismisses one.
   */
  public void requestDiscount(String shop_id, String amount, String youhui, int coupon_id) {
    Log.e("shop_id", shop_id);
    RequestParams params = new RequestParams(this);
    JSONObject object = new JSONObject();
    try {
      object.put("shop_id", shop_id);
      object.put("amount", amount);
      object.put("unyouhui", youhui);
      object.put("coupon_id", coupon_id);
      params.addFormDataPart("data", object.toString());
      HttpUtil.post("client/shop/youhui/preinfo", params, this);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("StringFormatMatches")
  @Override
  public void onSuccesOperation(String uid, ApiResponse response) {
    super.onSuccesOperation(uid, response);
    // Cases match the request path each call posted to; other uids fall through with no effect.
    switch (uid) {
      case "client/shop/youhui/rule":
        ProgressHUD.dismiss();
        try {
          if (response.error.equals("0")) {
            mDiscountInfoTv.setText(response.data.title);
            // These cached rule fields drive the local discount in the text watcher and the
            // dialog.
            max_youhui = response.data.max_youhui;
            discount = response.data.discount;
            type = response.data.type;
            youhuis = response.data.youhuis;
          } else {
            Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
          Utils.saveCrashInfo2File(e);
        }
        break;
      // On success the local discount and the server's money go to the payment screen, and finish
      // closes this screen.
      case "client/shop/youhui/order":
        ProgressHUD.dismiss();
        try {
          if (response.error.equals("0")) {
            Intent intent = new Intent(this, OrderPayActivity.class);
            intent.putExtra("type", "maidan");
            intent.putExtra("order_id", response.data.order_id);
            intent.putExtra("you_hui", "" + mYouHuiAmonut);
            intent.putExtra("amount",response.data.money);
            startActivity(intent);
            finish();
          } else {
            Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
          Utils.saveCrashInfo2File(e);
        }
        break;
      // Preview replies set the chosen coupon, refill the popup list and show the server's
      // need_pay on the confirm button; on an error code nothing changes.
      case "client/shop/youhui/preinfo":
        if (response.error.equals("0")) {
          couponId = response.data.coupon_id;
          tvDiscountMoney.setText(response.data.coupon.use_lable);
          discountPopupWindow.setData(response.data.coupons);
          discountPopupWindow.setCurrentCouponId(response.data.coupon_id);
          mConfirmBtn.setText(String.format("应支付¥%s", response.data.need_pay));
        }
        break;
    }
  }

  @Override
  public void onFailureOperation(String uid, String message, int error) {
    super.onFailureOperation(uid, message, error);
    // Dismisses the HUD for any failed call, including previews that never showed it.
    ProgressHUD.dismiss();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.title_back:
        finish();
        break;
      // The add row requires an amount first; the update row, shown only after a confirmed
      // exclusion, opens the dialog without this check.
      case R.id.ll_add:
        input_money = editText.getText().toString();
        if (Utils.isEmpty(input_money)) {
          Utils.tipDialog(this, "请输入消费金额");
        } else {
          showDialog();
        }
        break;
      case R.id.ll_update:
        showDialog();
        break;
      // The check uses input_money and money as last set by the watcher or dialog; money of
      // exactly 0 still lets the order through.
      case R.id.confirm_btn:
        if (Utils.isEmpty(input_money)) {
          Utils.tipDialog(this, "请输入消费金额");
        } else if (money < 0) {
          Utils.tipDialog(this, "消费金额不能小于不享受优惠金额");
        } else {
          requestConfirm("client/shop/youhui/order");
        }
        break;
      case R.id.rl_discount_packet:
        discountPopupWindow.show();
        break;
    }
  }

  /**
   * Sends the locally computed discount and the current coupon id; the reply is handled in the
   * order case. The HUD is shown after posting and dismissed there or on failure.
   */
  public void requestConfirm(String url) {
    RequestParams params = new RequestParams(this);
    JSONObject object = new JSONObject();
    try {
      object.put("shop_id", shop_id);
      object.put("amount", input_money);
      object.put("youhui", mYouHuiAmonut + "");
      object.put("unyouhui", no_discount);
      object.put("coupon_id", couponId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.addFormDataPart("data", object.toString());
    HttpUtil.post(url, params, this);
    ProgressHUD.showLoadingMessage(this, "请稍等...", false);
  }

  /**
   * Prompts for the exclusion amount; the "确定" button carries the handler that applies it.
   */
  public void showDialog() {
    final DiscountDialog.Builder builder = new DiscountDialog.Builder(this);
    builder.setTitle("请输入不享受金额");
    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
      @SuppressLint("DefaultLocale")
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        input_money = editText.getText().toString();
        // With no amount entered, this only records and shows the exclusion and returns, so the
        // add row stays visible.
        no_discount = builder.getContent();
        if (TextUtils.isEmpty(input_money) || ".".equals(input_money)) {
          noDiscountTv.setText(getResources().getString(R.string.rmgs) + no_discount);
          return;
        } else {
          // The server's payable amount is asked for again with the new exclusion.
          requestDiscount(shop_id, input_money, no_discount, 0);
          // Same eligible-amount and discount calculation as the text watcher, run again because
          // the exclusion changed.
          if (!TextUtils.isEmpty(no_discount) && !".".equals(no_discount)) {
            money = Double.parseDouble(input_money) - Double.parseDouble(no_discount);
          } else {
            money = Double.parseDouble(input_money);
          }
          if (money > 0) {
            if ("0".equals(type)) {
              double temp = 0;
              if (youhuis.size() == 0) {
                mYouHuiAmonut = 0.0;
              } else {
                for (int i = 0; i < youhuis.size(); i++) {
                  double m = Double.parseDouble(youhuis.get(i).m);
                  double d = Double.parseDouble(youhuis.get(i).d);
                  temp = Math.max(temp, (int) (money / m) * d);
                }
              }
              if (max_youhui.equals("0")) {
                mYouHuiAmonut = temp;
              } else {
                mYouHuiAmonut = Math.min(temp, Double.parseDouble(max_youhui));
              }
            } else if ("1".equals(type)) {
              double frontPrice;
              if (Float.parseFloat(discount) < 10) {
                frontPrice = (double) (10 - Integer.parseInt(discount)) / 10;
              } else {
                frontPrice = (double) (100 - Integer.parseInt(discount)) / 100;
              }
              if (max_youhui.equals("0")) {
                mYouHuiAmonut = money * frontPrice;
              } else {
                mYouHuiAmonut = Math.min(money * frontPrice, Double.parseDouble(max_youhui));
              }
            }
            mActualPriceTv.setText(
                "¥" + (Double.parseDouble(input_money) - mYouHuiAmonut));
          } else {
            mActualPriceTv.setText("消费金额不能小于不享受优惠金额");
          }
        }
        // Swapping the rows means later changes go through the update row, which skips the
        // empty-amount check.
        mAddLl.setVisibility(View.GONE);
        mUpdateLl.setVisibility(View.VISIBLE);
        noDiscountTv.setText("￥" + no_discount);
      }
    });
    builder.create().show();
  }
}
