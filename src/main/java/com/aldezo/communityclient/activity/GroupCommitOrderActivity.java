/*
 * Builds a group-buy order: it shows the deal from the launching intent, lets the user change the
 * quantity, red packet and coupon, then creates the order and opens the payment screen. Each
 * quantity or coupon change first posts a preinfo request; nums moves only when that request
 * succeeds, with flag holding the pending step. The preinfo reply sets the red-packet and coupon
 * choices and the payable total in mTotalpriceTv, and the create reply forwards that text as the
 * amount to pay. onSuccesOperation routes both replies by URL, and both requests show a loading
 * dialog that the callbacks dismiss.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.HongbaoInfos;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.RedpacketPopupWindow;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.fragment.UpdatePhoneActivity;
import com.aldezo.communityclient.widget.DiscountPopupWindow;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCommitOrderActivity extends BaseActivity implements View.OnClickListener,DiscountPopupWindow.PopItemClickListener {
    private TextView mTitleTv;
    private ImageView mBackIv;
    private TextView mShopTitleTv;
    private TextView mPriceTv;
    private TextView mTotalTv;
    private TextView mTotalpriceTv;
    private TextView mPhoneTv;
    private TextView mCommitTv;
    private ImageView mSubIv;
    private ImageView mAddIv;
    private TextView mNumberTv;
    private LinearLayout mBindPhoneLl;
    private TextView mHongBaoNum;
    String price;
    String title;
    String tuan_id;
    String max_buy;
    /**
     * Quantity confirmed by the server; starts at 1 and changes only in the preinfo success
     * branch.
     */
    int nums = 1;
    String shop_id;
    private LinearLayout mHongBaoLl;
    private String mHongbao_id = "0";//红包ID
    /**
     * Red packets from the latest preinfo reply; cleared and refilled on each success so the
     * popup's clicked index points into the same list.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<HongbaoInfos>();
    /**
     * Result of getTotalPrice: price times quantity less the chosen red packet, as a string.
     */
    private String TotalPrice;
    private RedpacketPopupWindow redpacketPopupWindow;
    private DiscountPopupWindow discountPopupWindow;
    private RelativeLayout rlDiscountPacket;//优惠布局
    private TextView tvDiscountMoney;//优惠金额
    String sale_sku;
    String sale_type;
    /**
     * Upper limit for nums, set in initData from the stock count and max_buy.
     */
    int sku;
    /**
     * Payable total returned by the server when coupons are offered; it overrides the displayed
     * total.
     */
    private String needPay;
    private String flag="-1";//数量变化：-1不变，0加一，1减一
    private String couponId="";//优惠券id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order);
        Intent intent = getIntent();
        // All seven values arrive as strings; price is later parsed as a float, and stock_num and
        // max_buy as ints.
        tuan_id = intent.getExtras().getString("tuan_id");
        shop_id = intent.getExtras().getString("shop_id");
        price = intent.getExtras().getString("price");
        title = intent.getExtras().getString("title");
        max_buy = intent.getExtras().getString("max_buy");
        sale_sku = intent.getExtras().getString("stock_num");
        sale_type = intent.getExtras().getString("stock_type");
        Log.e("xxx", sale_sku);
        Log.e("xxx", sale_type);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        View bd_bottomsheet = findViewById(R.id.bd_bottomsheet);
        // The coupon popup reports a pick back through onItemClick below.
        discountPopupWindow = new DiscountPopupWindow(this, bd_bottomsheet);
        discountPopupWindow.setItemClickListener(this);
        tvDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
        rlDiscountPacket = (RelativeLayout) findViewById(R.id.rl_discount_packet);
        mHongBaoLl = (LinearLayout) findViewById(R.id.order_hongbao);
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mShopTitleTv = (TextView) findViewById(R.id.order_title);
        mPriceTv = (TextView) findViewById(R.id.order_price);
        mTotalTv = (TextView) findViewById(R.id.order_total);
        mTotalpriceTv = (TextView) findViewById(R.id.order_totalprice);
        mPhoneTv = (TextView) findViewById(R.id.order_phone);
        mCommitTv = (TextView) findViewById(R.id.order_commit_btn);
        mSubIv = (ImageView) findViewById(R.id.order_sub);
        mAddIv = (ImageView) findViewById(R.id.order_add);
        mNumberTv = (TextView) findViewById(R.id.order_number);
        mBindPhoneLl = (LinearLayout) findViewById(R.id.ll_bind_phone);
        mHongBaoNum = (TextView) findViewById(R.id.common_number);
        mBindPhoneLl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mSubIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
        mHongBaoLl.setOnClickListener(this);
        rlDiscountPacket.setOnClickListener(this);
        // The first preinfo runs with flag -1, so it prices the current quantity of 1 and fills in
        // the red packets and coupons.
        Requestpreinfo();
    }

    @Override
    public void initData() {
        mTitleTv.setText("提交订单");
        mNumberTv.setText(nums + "");
        mPriceTv.setText("\u00A5" + price);
        mTotalTv.setText("\u00A5" + price);
        mTotalpriceTv.setText("\u00A5" + price);
        mShopTitleTv.setText(title);
        // When sale_type is "1", the stock count caps the quantity and a nonzero max_buy caps it
        // further, e.g. stock 50 with max_buy 10 gives 10, and max_buy 0 gives 50. Otherwise
        // max_buy alone is the cap, with 0 giving 99.
        if (sale_type.equals("1")) {
            if (!max_buy.equals("0") && Integer.parseInt(sale_sku) > Integer.parseInt(max_buy)) {
                sku = Integer.parseInt(max_buy);
            } else {
                sku = Integer.parseInt(sale_sku);
            }

        } else {
            if (max_buy.equals("0")) {
                sku = 99;
            } else {
                sku = Integer.parseInt(max_buy);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.order_sub:
                // The minimum is 1; the shown count is rewritten unchanged.
                if (nums == 1) {
                    mNumberTv.setText(nums + "");
                    Toast.makeText(this, "不能再减啦", Toast.LENGTH_SHORT).show();
                } else {
                    flag="1";
                   Requestpreinfo();
                }


                break;
            case R.id.order_add:
                // Refused when one more would pass sku or sku is 0, e.g. nums 10 with sku 10 is
                // refused. Otherwise nums is not changed here: flag marks the step and the preinfo
                // reply applies it.
                if (nums + 1 > sku || sku == 0) {
                    mNumberTv.setText(nums + "");
                    Toast.makeText(this, "不能再加啦", Toast.LENGTH_SHORT).show();
                } else {
                    flag="0";
                    Requestpreinfo();
                    // Sends the total as last computed by getTotalPrice, before the preinfo reply
                    // updates it, with coupon id 0.
                    requestDiscount(shop_id, TotalPrice, 0);
                }

                break;
            case R.id.order_commit_btn:
                requestCommit();
                break;
            case R.id.order_hongbao:
                // The popup is rebuilt on each preinfo success with the red packet selected at
                // that time.
                redpacketPopupWindow.RedpacketPopupWindowShow();
                break;
            case R.id.rl_discount_packet://优惠
                discountPopupWindow.show();
                break;
            case R.id.ll_bind_phone:
                Intent intent = new Intent(GroupCommitOrderActivity.this, UpdatePhoneActivity.class);
                intent.putExtra("from", "groupBuy");
                startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a value stored while the phone screen was open shows on
        // return; empty when none is stored.
        mPhoneTv.setText(Hawk.get("user_phone", ""));

    }

    /**
     * Subtracts the second argument, a red-packet amount, from the total and floors the result at
     * 0.01, e.g. "30.0" less "5" gives "25.0", while "3" less "5" gives "0.01". The result is
     * shown and returned; both strings must parse as floats.
     */
    private String getTotalPrice(String TotalPrice, String defaultHongbao_id) {
        String TotalPrices = "";
        if (Float.parseFloat(TotalPrice) > Float.parseFloat(defaultHongbao_id)) {
            TotalPrices = "" + (Float.parseFloat(TotalPrice) - Float.parseFloat(defaultHongbao_id));
        } else {
            TotalPrices = "0.01";
        }
        mTotalpriceTv.setText(TotalPrices);
        return TotalPrices;
    }

    /**
     * 选择优惠券
     * @param shop_id
     * @param amount
     * @param coupon_id
     */
    public void requestDiscount(String shop_id, String amount,int coupon_id) {
        // coupon_id goes out as a number here, while preinfo and create send the stored string
        // couponId.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("amount", amount);
            jsonObject.put("coupon_id", coupon_id);
            params.addFormDataPart("data", jsonObject.toString());
            HttpUtil.post("client/tuan/youhui/preinfo", params, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCommit() {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("tuan_id", tuan_id);
            jsonObject.put("nums", nums);
            // e.g. price "12.5" with nums 2 sends 25.0; the red packet and coupon are sent by id,
            // and an empty couponId is sent as an empty string.
            jsonObject.put("price", Float.parseFloat(price) * nums);//价格
            jsonObject.put("hongbao_id", mHongbao_id);
            jsonObject.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON fails, the keys put before the failure are still posted.
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/tuan/order/create", params, this);
    }



    /**
     * 购物预信息
     */
    private void Requestpreinfo() {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shop_id);
            // Prices the quantity the user is moving to, not nums: e.g. price "12.5", nums 2 and
            // flag "0" send "37.5". nums catches up only when the reply succeeds.
            if (flag.equals("1")){
                jsonObject.put("amount", "" + Float.parseFloat(price)*(nums-1));
            }else if (flag.equals("0")){
                jsonObject.put("amount", "" + Float.parseFloat(price)*(nums+1));
            }else {
                jsonObject.put("amount", "" + Float.parseFloat(price)*nums);
            }
            // The coupon in use is sent so that the server's need_pay takes it into account.
            if (!couponId.isEmpty()){
                jsonObject.put("coupon_id",couponId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/tuan/order/preinfo", params, this);
    }


    @Override
    public void onSuccesOperation(String url, final ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/tuan/order/preinfo":
                // The dialog is dismissed before parsing, so an exception below cannot leave it
                // showing.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // flag goes back to -1 only here, after a successful reply; on an error
                        // reply or a failure it stays set, and the next preinfo prices the same
                        // step again.
                        if (flag.equals("-1")){
                            mNumberTv.setText(nums + "");
                        }else if (flag.equals("0")){
                            nums++;
                            mNumberTv.setText(nums + "");
                            flag="-1";
                        }else if (flag.equals("1")){
                            nums--;
                            mNumberTv.setText(nums + "");
                            flag="-1";
                        }
                        // Price times the updated quantity, before the red packet and coupon.
                        mTotalTv.setText("\u00A5" + Float.parseFloat(price) * nums);

                        // Whenever the list is non-empty, the server's default red packet
                        // (hongbao) is preselected and its label shown.
                        if (response.data.hongbaos != null && response.data.hongbaos.size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = response.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(response.data.hongbao.deduct_lable);
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        // A response without a red-packet list leaves the list empty.
                        HongbaoAllDatas.clear();
                        if (response.data.hongbaos != null) {
                            HongbaoAllDatas.addAll(response.data.hongbaos);
                        }
                        // Rebuilt on every success so it holds the fresh list and the current
                        // selection; the index passed to onClieck refers to HongbaoAllDatas.
                        redpacketPopupWindow = new RedpacketPopupWindow(this, findViewById(R.id.bd_bottomsheet), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int id) {
                                mHongbao_id = HongbaoAllDatas.get(id).hongbao_id;
                                // An amount of 0 is treated as not using a red packet. The amount
                                // may have a decimal part.
                                if (Float.parseFloat(HongbaoAllDatas.get(id).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(id).amount);
                                } else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                // A coupon applied (the need_pay case below) comes off as well.
                                String coupon = response.data.coupons != null && response.data.coupons.size() > 0 ? response.data.coupon.coupon_amount : "0";
                                TotalPrice = getTotalPrice(""+(Float.parseFloat(price)*nums - Float.parseFloat(coupon)), HongbaoAllDatas.get(id).amount);
                            }
                        });
                        // Uses the default red packet's amount, or 0 when none is given; the
                        // coupon block below may then overwrite the displayed total.
                        TotalPrice = getTotalPrice(""+Float.parseFloat(price)*nums, response.data.hongbao != null ? response.data.hongbao.amount : "0");
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }

                    //优惠券
                    if (response.data.coupons!=null&&response.data.coupons.size()>0){
                        couponId=response.data.coupon.coupon_id;
                        tvDiscountMoney.setText(response.data.coupon.use_lable);
                        discountPopupWindow.setData(response.data.coupons);
                        discountPopupWindow.setCurrentCouponId(response.data.coupon.coupon_id);
                        needPay=response.data.need_pay;
                        mTotalpriceTv.setText(needPay);

                    }
                } catch (Exception e) {
                    // Any exception, such as a missing field or an unparsable number, ends
                    // handling of this reply and is written to a crash file.
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/tuan/order/create":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(this, OrderPayActivity.class);
                        intent.putExtra("type", "tuan");
                        intent.putExtra("order_id", response.data.order_id);
                        // The total shown: the server's need_pay with coupons, else the price less
                        // the red packet.
                        intent.putExtra("amount", mTotalpriceTv.getText().toString());
                        intent.putExtra("you_hui", "0.00");
                        startActivity(intent);
                        // Finishing here takes the order form off the back stack, so going back
                        // from payment does not return to it.
                        finish();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;

        }
    }

    @Override
    public void onFailureOperation(String url, String strMsg, int nErrorCode) {
        super.onFailureOperation(url, strMsg, nErrorCode);
        // Dismisses the loading dialog for any failed request; nums and flag are left as they
        // were.
        ProgressHUD.dismiss();
    }

    @Override
    public void onItemClick(DataInfos.CouponBean couponBean,int position) {
        // Stores the picked coupon and reprices through preinfo; its reply then sets couponId
        // again from the server's coupon field.
        discountPopupWindow.setCurrentCouponId(couponBean.coupon_id);
        couponId=couponBean.coupon_id;
        tvDiscountMoney.setText(couponBean.use_lable);
        discountPopupWindow.dismiss();
        Requestpreinfo();
    }
}
