/*
 * Loads one residential bill by id from client/xiaoqu/bill/detail and shows its title, owner,
 * house, unit name and five itemised prices. The id arrives as the billid extra in initView,
 * initData sends it, and the success callback fills the views. Only for a bill whose pay_status is
 * "0" does the callback reveal the total row and the pay button and keep the total in bill_rate.
 * The pay button forwards that total and the id to BillPaymentActivity.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDatailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_name;
    private TextView bill_date;
    private TextView name;
    private TextView payment_name;
    private TextView paymen_danwei;
    private TextView wuye_rate;
    private TextView water_rate;
    private TextView electricity_rate;
    private TextView gas_rate;
    private TextView rate;
    private TextView car_rate;
    private Button commit_bill;
    /**
     * Bill id from the intent; -1 when the billid extra is missing, and that value is still sent
     * to the server.
     */
    int billid;
    private RelativeLayout rate_rl;
    /**
     * Total to pay, as the server's string; set only when pay_status is "0", otherwise it stays
     * null and is forwarded as null.
     */
    String bill_rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
          initView();
        onCrash();

    }

    @Override
    protected void initView() {

        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        bill_date = (TextView) findViewById(R.id.bill_date);
        name = (TextView) findViewById(R.id.name);
        payment_name = (TextView) findViewById(R.id.payment_name);
        paymen_danwei = (TextView) findViewById(R.id.paymen_danwei);
        wuye_rate = (TextView) findViewById(R.id.wuye_rate);
        water_rate = (TextView) findViewById(R.id.water_rate);
        electricity_rate = (TextView) findViewById(R.id.electricity_rate);
        gas_rate = (TextView) findViewById(R.id.gas_rate);
        car_rate = (TextView) findViewById(R.id.car_rate);
        rate = (TextView) findViewById(R.id.rate);
        commit_bill = (Button) findViewById(R.id.commit_bill);
        rate_rl=(RelativeLayout) findViewById(R.id.rate_rl);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("账单详情");

        title_back.setOnClickListener(this);
        commit_bill.setOnClickListener(this);
        Intent intent = getIntent();
        // Read here so initData can request it; initData depends on initView having run first.
        billid = intent.getIntExtra("billid", -1);

    }

    @Override
    public void initData() {
        RequestData(billid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit_bill:
                // The extras use the keys bill_id and bill_rate, which BillPaymentActivity reads;
                // bill_rate is the total kept from the detail reply.
                Intent intent = new Intent(BillDatailsActivity.this, BillPaymentActivity.class);
                intent.putExtra("bill_id", billid);
                intent.putExtra("bill_rate", bill_rate);
                startActivity(intent);
                break;
        }
    }

    private void RequestData(int bill_id) {
        // Shown before the request and dismissed in both the success callback and the failure
        // callback.
        ProgressHUD.showLoadingMessage(this, "正在加载", false);
        RequestParams params = new RequestParams();
        JSONObject jsonObj = new JSONObject();
        try {
            // Sent as a number inside the JSON data field, e.g. {"bill_id":12}.
            jsonObj.put("bill_id", bill_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", jsonObj.toString());
        HttpUtil.post("client/xiaoqu/bill/detail", params, this);
    }

    @Override
    public void onSuccesOperation(String requestUrl, ApiResponse response) {
        super.onSuccesOperation(requestUrl, response);
        ProgressHUD.dismiss();
        switch (requestUrl) {
            case "client/xiaoqu/bill/detail":
                try {
                    if (response.error.equals("0")) {
                        bill_date.setText(response.data.bill_title);
                        name.setText(response.data.yezhu_name);
                        payment_name.setText(response.data.yezhu_house);
                        paymen_danwei.setText(response.data.wuye_name);
                        // Prices are shown as received with 元 appended; they are not parsed or
                        // formatted.
                        wuye_rate.setText(response.data.wuye_price + "元");
                        water_rate.setText(response.data.shui_price + "元");
                        electricity_rate.setText(response.data.dian_price + "元");
                        gas_rate.setText(response.data.ranqi_price + "元");
                        car_rate.setText(response.data.chewei_price + "元");
                        // pay_status "0" is the only case that reveals the total and the pay
                        // button; any other status leaves them in whatever state the layout gives
                        // them.
                        if (response.data.pay_status.equals("0")) {
                            rate_rl.setVisibility(View.VISIBLE);
                            commit_bill.setVisibility(View.VISIBLE);
                            rate.setText(response.data.total_price);
                            bill_rate = response.data.total_price;
                        }

                    } else {

                        // An error reply shows the server's message and leaves the views
                        // untouched.
                        ToastUtil.show(BillDatailsActivity.this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
        }


    }

    @Override
    public void onFailureOperation(String requestUrl, String error, int code) {
        super.onFailureOperation(requestUrl, error, code);
        ProgressHUD.dismiss();
        // Any transport failure shows one fixed message; nothing is retried.
        ToastUtil.show(this, "哎呀。。服务器出了点问题");
    }
}
