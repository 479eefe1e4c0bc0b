/*
 * Pays a residential bill whose id and total arrive as the bill_id and bill_rate extras, using one
 * of three methods chosen with radio buttons. The first two methods hand order_id and the parsed
 * total to the inherited pay method, each with its own method number. The third posts
 * client/payment/yzbill and, on success, opens a PayBalanceDialog for the returned order and trade
 * number. On either path, a reported success finishes this screen and opens XiaoQuPaymentActivity.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.PayBalanceDialog;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.WaiMaiPay;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentActivity extends PayActivity implements View.OnClickListener {

    private ImageView title_back;
    private TextView title_name;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private Button commit;
    private TextView bill_rate;
    /**
     * Total as a string from the extra; it is parsed to a float only when paying by the first two
     * methods.
     */
    String billrate;
    /**
     * Bill id as a string for pay, e.g. 57 becomes "57"; a missing extra gives "-1".
     */
    String order_id;

    int bill_id;
    /**
     * Selected method: 0, 1 or 2 for radio1, radio2 and radio3. As an int field it starts at 0, so
     * the first method is used if no radio was tapped.
     */
    int code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment);
        initView();
    }

    @Override
    protected void initView() {
        title_back =(ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        bill_rate =(TextView) findViewById(R.id.bill_rate);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        commit =(Button) findViewById(R.id.commit);



        // The three listeners make the buttons mutually exclusive by hand: checking one unchecks
        // the other two. Only the checked transition writes code, so the unchecks triggered here
        // do not overwrite it.
        radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    radio2.setChecked(false);
                    radio3.setChecked(false);
                    code=0;
                }

            }
        });
        radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    radio1.setChecked(false);
                    radio3.setChecked(false);
                    code=1;
                }

            }
        });

        radio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    radio2.setChecked(false);
                    radio1.setChecked(false);
                    code=2;
                }

            }
        });



        Intent intent =getIntent();
        bill_id = intent.getIntExtra("bill_id",-1);
        billrate =intent.getStringExtra("bill_rate");

        order_id = String.valueOf(bill_id);
        title_name.setText("缴费");
        // The shown total is a string resource prefix followed by the raw extra, with no
        // formatting.
        bill_rate.setText(getResources().getString(R.string.rmgs)+billrate);
        title_back.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    private void Pay(final float amout, final int payed) {
        // pay is inherited from PayActivity; the listener receives the result of that payment
        // flow.
        pay(order_id, amout, payed, new WaiMaiPay.OnPayListener() {
            @Override
            public void onFinish(boolean flag) {
                // Paid: as after a balance payment, the bill list instead of the paid bill.
                if (flag) {
                    finish();
                    startActivity(new Intent(BillPaymentActivity.this, XiaoQuPaymentActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.commit:
                // code 0 sends 4 and code 1 sends 5 as the payed argument. Float.parseFloat throws
                // if bill_rate is missing or not numeric, e.g. null or an empty string.
                if(code==0){
                    Pay(Float.parseFloat(billrate), 4);
                }else if(code==1){
                    Pay(Float.parseFloat(billrate), 5);
                }else if(code==2){
                    // 余额支付
                    requestNum();
                }
                break;
        }

    }

    /**
     * Asks the server to prepare a balance payment for this bill, sending the integer bill id and
     * code "money"; the reply carries the order id and trade number that the balance dialog needs.
     */
    private void requestNum() {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("order_id", bill_id);
            jsonObj.put("code","money");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObj.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/payment/yzbill", params, this);

    }

    @Override
    public void onSuccesOperation(String requestUrl, ApiResponse response) {
        super.onSuccesOperation(requestUrl, response);
        // Dismissed before the switch, so the loading dialog closes whatever the request URL.
        ProgressHUD.dismiss();
        switch (requestUrl) {
            case "client/payment/yzbill":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // Sets a global flag marking this as a residential bill payment (by trade
                        // number) before the dialog completes the charge; closing the dialog clears it.
                        Global.isXQ=true;
                        // The dialog gets the server's order_id and trade_no, but the amount comes
                        // from this screen's extra rather than from the reply.
                        PayBalanceDialog dialog = new PayBalanceDialog(BillPaymentActivity.this,response.data.order_id,response.data.trade_no, billrate, new PayBalanceDialog.OnPayListener() {
                            @Override
                            public void onFinish(boolean flag) {
                                if (flag) {
                                    ToastUtil.show(BillPaymentActivity.this, "余额支付成功");
                                    finish();
                                    Intent intent =new Intent ( BillPaymentActivity.this ,XiaoQuPaymentActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        dialog.show();


                    } else {
                        // An error reply is shown in a dialog rather than a toast, and no payment
                        // dialog opens.
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            default:
                break;

        }
    }


    @Override
    public void onFailureOperation(String requestUrl, String error, int code) {
        super.onFailureOperation(requestUrl, error, code);
        ProgressHUD.dismiss();
        // Any transport failure shows one fixed message; the user can tap commit again to retry.
        ToastUtil.show(this, "哎呀。。服务器出了点问题");
    }
}
