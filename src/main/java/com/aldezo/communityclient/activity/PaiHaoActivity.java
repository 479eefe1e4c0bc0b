/*
 * Lets the user take a queue number at the shop given by the "shop_id" extra: a number dialog
 * picks the party size, and two text fields collect a name and a mobile number. onClick checks
 * party size, mobile and name in that order and shows a toast for the first one missing; otherwise
 * requestPaidui posts all four values to client/yuyue/paidui/create. On error code "0" the
 * returned paidui_id is passed to PaiHaoDetailActivity with "from" set to "paidui", and this
 * screen closes.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.ChooseNumDialog;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaiHaoActivity extends BaseActivity implements View.OnClickListener {
    String shop_id;
    ImageView mBackIv;
    TextView mTitleTv;
    TextView mPaiduiNumTv;
    EditText mContactEt;
    LinearLayout mChooseManLl;
    LinearLayout mChooseWomanLl;
    ImageView mChooseManIv;
    ImageView mChooseWomanIv;
    EditText mMobileEt;
    Button mPaiduiBtn;
    ChooseNumDialog chooseNumDialog;

    /**
     * Null until the dialog reports a choice, which is what the first check in onClick catches.
     */
    String paidui_number;
    String contact;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihao);
        // The intent must carry extras, or getExtras returns null and this line throws.
        shop_id = getIntent().getExtras().getString("shop_id");
        initView();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mPaiduiNumTv = (TextView) findViewById(R.id.paidui_number);
        mContactEt = (EditText) findViewById(R.id.contact_et);
        mChooseManLl = (LinearLayout) findViewById(R.id.choose_man_ll);
        mChooseWomanLl = (LinearLayout) findViewById(R.id.choose_woman_ll);
        mChooseManIv = (ImageView) findViewById(R.id.choose_man_iv);
        mChooseWomanIv = (ImageView) findViewById(R.id.choose_woman_iv);
        mMobileEt = (EditText) findViewById(R.id.mobile_et);
        mPaiduiBtn = (Button) findViewById(R.id.paidui_btn);
        mTitleTv.setText("排队取号");
        mPaiduiBtn.setOnClickListener(this);
        mPaiduiNumTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mChooseManLl.setOnClickListener(this);
        mChooseWomanLl.setOnClickListener(this);
        // The dialog is built once and reused; choosing "4" sets paidui_number to "4" and the
        // label to the people prefix followed by 4.
        chooseNumDialog = new ChooseNumDialog(PaiHaoActivity.this, new ChooseNumDialog.OnSelecteNumDialogListener() {
            @Override
            public void selecteNum(String time) {
                paidui_number = time;
                mPaiduiNumTv.setText("人数："+time);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.paidui_number:
                if (chooseNumDialog != null) {
                    chooseNumDialog.setwheelViewnumber();
                    chooseNumDialog.show();
                }
                break;
            case R.id.choose_man_ll:
                // The two rows only swap their radio images; no gender value is stored or sent.
                mChooseManIv.setImageResource(R.mipmap.radio_checked);
                mChooseWomanIv.setImageResource(R.mipmap.radio_unchecked);
                break;
            case R.id.choose_woman_ll:
                mChooseWomanIv.setImageResource(R.mipmap.radio_checked);
                mChooseManIv.setImageResource(R.mipmap.radio_unchecked);
                break;
            case R.id.paidui_btn:
                // Both fields are read at tap time, so edits made after a failed check are picked
                // up on the next tap.
                mobile = mMobileEt.getText().toString();
                contact = mContactEt.getText().toString();
                if (Utils.isEmpty(paidui_number)) {
                    ToastUtil.show(PaiHaoActivity.this, "请选择就餐人数！");
                } else if (Utils.isEmpty(mobile)) {
                    ToastUtil.show(PaiHaoActivity.this, "请填写您的联系方式！");
                } else if (Utils.isEmpty(contact)) {
                    ToastUtil.show(PaiHaoActivity.this, "请填写您的姓名！");
                } else {
                    //排队
                    requestPaidui("client/yuyue/paidui/create");
                }
                break;
        }
    }

    /**
     * All four values go as strings inside one JSON object in the "data" form field.
     */
    private void requestPaidui(String createpaidui) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("shop_id", shop_id);
            json.put("paidui_number", paidui_number);
            json.put("contact", contact);
            json.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        // The url here must match the case label in onSuccesOperation, or the reply is ignored.
        HttpUtil.post("client/yuyue/paidui/create", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResp) {
        super.onSuccesOperation(url, apiResp);
        switch (url) {
            case "client/yuyue/paidui/create":
                try {
                    //成功
                    if (apiResp.error.equals("0")) {
                        String paidui_id = apiResp.data.paidui_id;
                        Intent intent = new Intent();
                        intent.setClass(PaiHaoActivity.this,PaiHaoDetailActivity.class);
                        intent.putExtra("paidui_id",paidui_id);
                        intent.putExtra("from","paidui");
                        startActivity(intent);
                        // Closing the form means going back from the detail screen skips it.
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errMsg, int errNum) {
        // Failures are left to the base class; the entered values stay in place for another try.
        super.onFailureOperation(url, errMsg, errNum);

    }
}
