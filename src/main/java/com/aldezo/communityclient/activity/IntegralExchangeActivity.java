/*
 * Lets the user exchange points for a product passed in the "record_data" extra by choosing a
 * quantity between zero and the stock count, checking the total points and picking a delivery
 * address, then submitting an order to "client/mall/order/create". onCreate copies the product
 * fields from the extra before initView fills the views, so the views show defaults when the extra
 * is absent. The chosen address comes back through onActivityResult into the item field, and
 * submitting is refused until it is set. A successful order opens the records screen and closes
 * this one.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

//积分兑换,可选择收货地址
public class IntegralExchangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName, mProductTitle, mProductPoints, mPoductRemainder;
    /**
     * Stock count taken from the product's sku; the quantity can never be raised above it.
     */
    private int remainderNUM = 0;
    private ImageView mRecordIcon, mRecordAdd, mRecordSub;
    private String mProductName = "商品名称", mProductPhoto;
    private TextView mTotalPoints, mBuyerAddress, mBuyerHouse, mRecordNumber;
    private Button mCommit;
    private Data data;
    /**
     * Chosen quantity, starting at 0 and kept within 0..remainderNUM by the minus and plus
     * buttons.
     */
    int num = 0;
    /**
     * Points for one unit, kept as text and parsed again each time the total is recomputed.
     */
    private String mPoints;
    private int needPoints = 0;
    private LinearLayout mSelectAdress;
    /**
     * 180 tags the address-selection request; -1 is the value of Activity.RESULT_OK, so only an
     * accepted selection is used.
     */
    private int REQUEST_ADDRESS_CODE = 180, RESULT_ADDRESS_CODE = -1;
    private LinearLayout mAddressLl;
    private TextView mAddressNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange);
        data = (Data) getIntent().getSerializableExtra("record_data");
        if (data != null) {
            // Integer.valueOf throws NumberFormatException if sku is not a whole number, which
            // stops onCreate before any view is set up.
            remainderNUM = Integer.valueOf(data.sku);
            mProductName = data.title;
            mPoints = data.jifen;
            mProductPhoto = data.photo;
        }


        initView();
        onCrash();

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("积分兑换");

        mProductTitle = (TextView) findViewById(R.id.rv_record_title);
        mProductTitle.setText(mProductName);

        mProductPoints = (TextView) findViewById(R.id.tv_record_num);
        mProductPoints.setText(mPoints);

        mPoductRemainder = (TextView) findViewById(R.id.tv_product_remainder);
        mPoductRemainder.setText(remainderNUM + "");
        mRecordIcon = (ImageView) findViewById(R.id.iv_product_photo);


        mTotalPoints = (TextView) findViewById(R.id.tv_need_product_points);
        mBuyerAddress = (TextView) findViewById(R.id.tv_address);
        mBuyerHouse = (TextView) findViewById(R.id.tv_house);
        mRecordNumber = (TextView) findViewById(R.id.record_number);
        mRecordAdd = (ImageView) findViewById(R.id.iv_record_add);
        mRecordSub = (ImageView) findViewById(R.id.iv_record_sub);
        mCommit = (Button) findViewById(R.id.bt_commit);
        mCommit.setOnClickListener(this);
        mSelectAdress = (LinearLayout) findViewById(R.id.confirm_order_address);
        mAddressNotice = (TextView) findViewById(R.id.select_address_notice);
        mAddressLl = (LinearLayout) findViewById(R.id.ll_address);
        mSelectAdress.setOnClickListener(this);
        mRecordNumber.setText(num + "");
        mBack.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mSelectAdress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The photo field is a path appended to Api.IMAGE_ADDRESS.
        Utils.displayImage(Api.IMAGE_ADDRESS + mProductPhoto, mRecordIcon);
        mRecordSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At zero the quantity stays unchanged and only a toast is shown.
                if (num == 0) {
                    Toast.makeText(getContext(), "不能再少啦", Toast.LENGTH_SHORT).show();
                } else {
                    num--;
                    mRecordNumber.setText(num + "");
                    // The total is quantity times unit points, e.g. 3 units at "50" points each
                    // gives 150; mPoints must parse as an integer or this throws.
                    needPoints = num * Integer.valueOf(mPoints);
                    mTotalPoints.setText(needPoints + "");
                }
            }
        });
        mRecordAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equality with the stock count is the upper bound; with zero stock the plus
                // button never raises the quantity.
                if (num == remainderNUM) {
                    Toast.makeText(getContext(), "不能再加啦", Toast.LENGTH_SHORT).show();
                } else {
                    num++;
                    mRecordNumber.setText(num + "");
                    needPoints = num * Integer.valueOf(mPoints);
                    mTotalPoints.setText(needPoints + "");
                }
            }
        });
    }

    /**
     * Builds a JSON object with product_id, product_number and addr_id, sends it as the form field
     * "data" and registers this activity as the callback.
     */
    private void request(String url, String productId, String productNumber, String addrId, boolean progress) {
        if (progress) {
            ProgressHUD.showLoadingMessage(this, "请等待...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("product_number", productNumber);
            jsonObject.put("addr_id", addrId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());

        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        switch (tag) {
            case "client/mall/order/create":
                ProgressHUD.dismiss();
                try {
                    // Error code "0" means the order was placed; otherwise the server's message is
                    // shown in a dialog and the screen stays open.
                    if (response.error.equals("0")) {
                        startActivity(new Intent(this, RecordActivity.class));
                        finish();
                        displayToast("兑换成功");
                    }else{
                        Utils.tipDialog(this,response.message);
                    }
                }catch (Exception e){
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String tag, String message, int type) {
        ProgressHUD.dismiss();
        // Only codes 1003 and 1001 get a dialog; any other failure type just closes the loading
        // overlay.
        if(type == 1003){
            Utils.tipDialog(this,"网络可能异常,请检查网络");
        }else if(type == 1001){
            Utils.tipDialog(this,"服务器繁忙");
        }
    }

    /**
     * Address picked on the address screen; it is null until one comes back, and submitting
     * requires it.
     */
    Data item;

    /**
     * 从地址选择页返回后,显示所选地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here data is the result Intent parameter, which hides the product field of the same
        // name.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_ADDRESS_CODE) {
            mAddressNotice.setVisibility(View.GONE);
            mAddressLl.setVisibility(View.VISIBLE);
            // The returned extra "address" supplies addr and house for display and addr_id for the
            // order.
            item = (Data) data.getSerializableExtra("address");
            mBuyerAddress.setText(item.addr);
            mBuyerHouse.setText(item.house);
        }

    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_commit:
                if (item == null) {
                    displayToast("请选择地址");
                } else {
                    // The quantity is sent as text and can be 0, since only the address is checked
                    // here.
                    request("client/mall/order/create", data.product_id, num + "", item.addr_id, true);
                }
                break;
            case R.id.confirm_order_address:
                // Without a login the address screen is not opened; the user is sent to the login
                // screen and must tap again afterwards.
                if (!Auth.hasLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    intent.setClass(this, AddressActivity.class);
                    intent.putExtra("type", "integr");
                    // Starting with REQUEST_ADDRESS_CODE routes the reply to onActivityResult,
                    // which checks that code.
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                }
                break;
        }
    }
}
