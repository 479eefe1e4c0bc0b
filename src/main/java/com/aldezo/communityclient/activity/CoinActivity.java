/*
 * Account top-up screen that shows the balance passed in as the "coin" extra, a grid of preset
 * amounts from the server plus one cell for an own amount, and a single-choice list of three
 * payment methods. The preset list arrives in onSuccesOperation, which also makes the first preset
 * the default amount. On the pay button, paySelect picks the route: the first two methods call the
 * inherited pay with type codes 8 and 9, and the third posts a balance request whose trade number
 * feeds a PayBalanceDialog. On success, either route opens WebFirstActivity with the "backurl"
 * extra and closes this screen.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.CoinAdapter;
import com.aldezo.communityclient.adapter.OrderPayAdapter;
import com.aldezo.communityclient.dialog.PayBalanceDialog;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.WaiMaiPay;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinActivity extends PayActivity implements View.OnClickListener {

    ImageView mBackIv;

    TextView mCoinTv;

    GridViewForScrollView gridview;

    NoScrollListView mListView;
    CoinAdapter coinAdapter;
    OrderPayAdapter orderPayAdapter;
    Button mPayBtn;
    String coin;
    String backurl;
    /**
     * Amount to charge, as a decimal string; null until a preset list loads or an own amount is
     * typed, and while null the pay button only shows a toast.
     */
    String amount;
    // The last own amount typed: its box still shows it when a preset was picked in between.
    String ownAmount;
    List<Data> items;
    /**
     * Icons and labels are parallel arrays whose index is the list position stored in paySelect,
     * so their order decides which branch of onClick each row triggers.
     */
    int[] imags = {R.mipmap.icon_zhifubao, R.mipmap.icon_wechat, R.mipmap.icon_pay_balance};
    String[] infos = {"支付宝", "微信", "余额"};

     /**
      * Starts at 0 to match the row pre-checked in initView.
      */
     private int paySelect = 0;
    private int chongSelect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        // Both extras are read through getExtras(), so the starting intent must carry a bundle or
        // onCreate fails here.
        coin = getIntent().getExtras().getString("coin");
        backurl = getIntent().getExtras().getString("backurl");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mCoinTv = (TextView) findViewById(R.id.coin_tv);
        gridview = (GridViewForScrollView) findViewById(R.id.gridview);
        mListView= (NoScrollListView) findViewById(R.id.pay_listview);
        mPayBtn= (Button) findViewById(R.id.order_pay_btn);
        mTitleName.setText("账户充值");
        mCoinTv.setText(coin);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        orderPayAdapter = new OrderPayAdapter(this, infos, imags,1);
        mListView.setAdapter(orderPayAdapter);
        // Pre-checks row 0 so the list agrees with the default paySelect.
        mListView.setItemChecked(0, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paySelect = position;
            }
        });
        coinAdapter = new CoinAdapter(this);
        gridview.setAdapter(coinAdapter);
        gridview.setDescendantFocusability(GridView.FOCUS_BEFORE_DESCENDANTS);
        mBackIv.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestCoin();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int select_position, long id) {
                // The adapter highlights the cell at select_position, and the redraw makes the
                // highlight show.
                coinAdapter.select_position = select_position;
                coinAdapter.notifyDataSetChanged();
                // 最后一项为自定义金额
                if (select_position==items.size()){
                    // With 4 presets the grid has 5 cells and index 4 is the own amount; picking
                    // it restores the last typed value, or null if nothing was typed yet.
                    amount = ownAmount;
                    // The listener is set again on each tap of that cell; later input updates both
                    // amount and ownAmount, so switching to a preset and back keeps the typed
                    // value.
                    coinAdapter.setSelecteCoinListener(new CoinAdapter.OnSelecteCoinListener() {
                        @Override
                        public void selecteCoin(String c) {
                                amount=ownAmount=c;
                        }
                    });
                }else {
                    // A preset replaces amount but leaves ownAmount, which the custom cell still
                    // shows.
                    amount=items.get(select_position).chong;
                }


            }
        });
    }

    private void requestCoin() {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        // Shows a blocking HUD that onSuccesOperation dismisses when this path's reply arrives.
        HttpUtil.post("client/payment/package2", requestParams, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_pay_btn:
                // Only null is caught here; an empty string passes on to the payment branch.
                if (amount == null) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (paySelect==0) {
                    // Float.parseFloat throws on an empty or non-numeric amount, for example an
                    // emptied custom entry.
                    Pay(Float.parseFloat(amount),8);
                }else if(paySelect==1){
                    Pay(Float.parseFloat(amount),9);
                }else if(paySelect==2){
                    // The balance route sends the amount string as it is, with payment code
                    // "money", and waits for the trade number in onSuccesOperation.
                    requestPayWay("client/payment/coin", "money");
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
    /**
     * Builds form field "data" holding JSON with code and amount; a JSONException is only printed
     * and the request is still sent.
     */
    private void requestPayWay(String api, String payment) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", payment);
            jsonObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(api, requestParams, this);
    }

    /**
     * Wraps the inherited pay with an empty first argument; only a successful finish moves on, and
     * a failed one leaves this screen open.
     */
    private void Pay(float amount,int payType) {
        pay("", amount, payType, new WaiMaiPay.OnPayListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    Intent intent = new Intent();
                    intent.setClass(CoinActivity.this, WebFirstActivity.class);
                    intent.putExtra("url", backurl);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
@Override
public void onSuccesOperation(String urlString, ApiResponse apiResponse) {
    super.onSuccesOperation(urlString, apiResponse);
    switch (urlString) {
        case "client/payment/package2":
            ProgressHUD.dismiss();
            if (apiResponse.error.equals("0")){
                items = apiResponse.data.items;
                // The first cell shows as selected (select_position 0): its amount is the one paid.
                if (items.size() > 0) amount = items.get(0).chong;
                // The grid gets the presets, and initData treats index items.size() as the
                // own-amount cell.
                coinAdapter.setItems(items);
                coinAdapter.notifyDataSetChanged();
            } else
                Utils.tipDialog(this, apiResponse.message);
            break;
        case "client/payment/coin":
            ProgressHUD.dismiss();
            if (apiResponse.error.equals("0")) {
                // The trade number from the server is passed to the balance dialog, which finishes
                // the payment by trade number (Global.isXQ).
                Global.isXQ = true;
                // The dialog gets the amount string and the reply's trade_no, and its success
                // callback repeats the same hand-off to WebFirstActivity as Pay.
                new PayBalanceDialog(this, "", apiResponse.data.trade_no, amount, new PayBalanceDialog.OnPayListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            Toast.makeText(CoinActivity.this, "余额支付成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(CoinActivity.this, WebFirstActivity.class);
                            intent.putExtra("url", backurl);
                            startActivity(intent);
                            finish();
                        }

                    }
                }).show();
            } else {
                Utils.tipDialog(this, apiResponse.message);
            }
            break;


        default:
            break;
    }
}
}
