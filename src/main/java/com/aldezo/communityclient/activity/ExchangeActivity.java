/*
 * Redeems a typed code for a red packet. The trimmed code is checked for emptiness, wrapped as
 * {"code": ...} in the "data" form part and posted. A loading HUD covers the request and is
 * dismissed in either callback. Error "0" closes the screen; any other reply shows the server's
 * message and keeps the screen open.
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
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换红包: opened from the 兑换 button of RedpaperActivity. The user types a redeem code, which
 * is sent to client/member/hongbao/exchange; on success the screen closes and the red packet list,
 * which reloads in onResume, shows the new packet.
 */
public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also the case label that picks this reply out in onSuccesOperation.
     */
    private static final String URL_EXCHANGE = "client/member/hongbao/exchange";

    private ImageView title_back;
    private TextView title_name;
    private EditText exchange_code_et;
    private Button exchange_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initView();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        exchange_code_et = (EditText) findViewById(R.id.exchange_code_et);
        exchange_btn = (Button) findViewById(R.id.exchange_btn);

        title_name.setVisibility(View.VISIBLE);
        title_name.setText("兑换红包");
        exchange_code_et.setHint("请输入兑换码");
        exchange_btn.setText("立即兑换");
        title_back.setOnClickListener(this);
        exchange_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.exchange_btn:
                // Trimmed so that a code made only of spaces is rejected, and the code is sent
                // without surrounding spaces.
                String code = exchange_code_et.getText().toString().trim();
                if (Utils.isEmpty(code)) {
                    ToastUtil.show(this, "请输入兑换码");
                } else {
                    request(code);
                }
                break;
        }
    }

    /**
     * Sends {"code"}.
     */
    private void request(String code) {
        // Shown before the request is built; both callbacks dismiss it.
        ProgressHUD.showLoadingMessage(this, "正在兑换...", false);
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server reads the fields from this one JSON text part.
        params.addFormDataPart("data", json.toString());
        HttpUtil.post(URL_EXCHANGE, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Replies for any other URL match no case, so the HUD and the screen are left as they are.
        switch (url) {
            case URL_EXCHANGE:
                ProgressHUD.dismiss();
                try {
                    // Anything thrown while reading the reply, such as a missing error field, ends
                    // up in the catch below.
                    if (response.error.equals("0")) {
                        ToastUtil.show(this, "兑换成功");
                        finish();
                    } else {
                        // The screen stays open with the typed code so the user can correct it.
                        ToastUtil.show(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int code) {
        super.onFailureOperation(url, message, code);
        ProgressHUD.dismiss();
        // Every failure gets the same network message; the message and code passed in are not
        // shown.
        ToastUtil.show(this, "哎呀网络好像出现了点问题");
    }
}
