/*
 * Form screen that collects a community name, address and contact phone, checks them and the
 * sign-in, and posts them as one feedback message. onClick validates the form and calls request(),
 * which shows a progress overlay and posts the message. onSuccesOperation or onFailureOperation
 * then dismisses the overlay, so every post has to end in one of them. The city is read from
 * Global.cityName each time the label or the message is built.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加小区: opened from ChooseXiaoQuNameActivity when the search finds no community. The user
 * names the missing community and its address; the request goes to the platform through the
 * feedback call (client/member/feedback), and the screen closes on success so the user is back at
 * the search.
 */
public class AddXiaoQuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The success callback matches its url against this same constant, so the value sent and the
     * case label must stay equal.
     */
    private static final String URL_FEEDBACK = "client/member/feedback";

    private ImageView title_back;
    private TextView title_name;
    private TextView city_name_tv;
    private EditText xiaoqu_name_et;
    private EditText xiaoqu_addr_et;
    private EditText contact_mobile_et;
    private Button commit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_xiaoqu_name);
        // onCrash() is not called, so the inherited initData(), which does nothing, never runs
        // here.
        initView();
    }

    @Override
    protected void initView() {
        // The casts assume the layout's view types. A mismatch throws ClassCastException here,
        // during onCreate.
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        city_name_tv = (TextView) findViewById(R.id.city_name_tv);
        xiaoqu_name_et = (EditText) findViewById(R.id.xiaoqu_name_et);
        xiaoqu_addr_et = (EditText) findViewById(R.id.xiaoqu_addr_et);
        contact_mobile_et = (EditText) findViewById(R.id.contact_mobile_et);
        commit_btn = (Button) findViewById(R.id.commit_btn);

        title_name.setVisibility(View.VISIBLE);
        title_name.setText("添加小区");
        // A null city shows as an empty label.
        city_name_tv.setText("所在城市：" + (Global.cityName == null ? "" : Global.cityName));
        xiaoqu_name_et.setHint("小区名称");
        xiaoqu_addr_et.setHint("小区地址");
        contact_mobile_et.setHint("联系电话");
        commit_btn.setText("提交");
        title_back.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit_btn:
                // Values are trimmed before the checks, so surrounding spaces are neither checked
                // nor sent.
                String name = xiaoqu_name_et.getText().toString().trim();
                String addr = xiaoqu_addr_et.getText().toString().trim();
                String mobile = contact_mobile_et.getText().toString().trim();
                // Checked in order; only the first missing field is reported.
                if (Utils.isEmpty(name)) {
                    ToastUtil.show(this, "请填写小区名称");
                } else if (Utils.isEmpty(addr)) {
                    ToastUtil.show(this, "请填写小区地址");
                } else if (Utils.isEmpty(mobile)) {
                    ToastUtil.show(this, "请填写您的联系电话");
                } else if (!Auth.hasLogin()) {
                    // Nothing is sent when the user is not signed in. The fields keep their text,
                    // so the user can tap submit again afterwards.
                    Utils.getLogin(this);
                } else {
                    request(name, addr, mobile);
                }
                break;
        }
    }

    /**
     * Sends {"content"}: the city, name, address and phone as one line of text.
     */
    private void request(String name, String addr, String mobile) {
        // The overlay stays until one of the two callbacks dismisses it.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            // For example, city X, name Y, address Z and phone 123 produce one string: "申请添加小区：城市
            // X，小区名称 Y，地址 Z，联系电话 123". That string goes to the server as {"content": ...} inside
            // the form field data.
            json.put("content", "申请添加小区：城市 " + Global.cityName + "，小区名称 " + name
                    + "，地址 " + addr + "，联系电话 " + mobile);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number. Neither can happen
            // with a constant key and a String value, so data is always sent.
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post(URL_FEEDBACK, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case URL_FEEDBACK:
                ProgressHUD.dismiss();
                try {
                    // An error of "0" means success and closes the form. Any other code shows the
                    // server's message and leaves the form open for another try. A null error or
                    // response falls to the catch below.
                    if (response.error.equals("0")) {
                        ToastUtil.show(this, "提交成功，我们会尽快添加您的小区");
                        finish();
                    } else {
                        ToastUtil.show(this, response.message);
                    }
                } catch (Exception e) {
                    // The overlay was already dismissed above, so it never stays up after an
                    // exception here.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int code) {
        super.onFailureOperation(url, message, code);
        // Every failed request ends here and closes the overlay. The message and code passed in
        // are not shown; a fixed network message replaces them.
        ProgressHUD.dismiss();
        ToastUtil.show(this, "哎呀网络好像出现了点问题");
    }
}
