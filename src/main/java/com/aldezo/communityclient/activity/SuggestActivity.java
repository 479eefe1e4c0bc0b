/*
 * Collects feedback text, rejects anything shorter than 15 characters after trimming, and posts
 * the rest to the feedback endpoint. A tap on the confirm button runs confirmRequest. That method
 * calls request, which shows a loading HUD, wraps the text in a JSON object sent as the "data"
 * form field, and passes this activity to HttpUtil.post as the callback. The reply comes back
 * through onSuccesOperation or onFailureOperation, and both dismiss the HUD. The screen closes
 * only when the server returns an error code of "0".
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
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also serves as the action key that HttpUtil hands back to onSuccesOperation. It must stay a
     * compile-time constant because it is used as a case label there.
     */
    private static final String URL_SUGGEST = "client/member/feedback";// 意见反馈接口

    private ImageView mBack;
    private TextView mTitle;
    private Button mConfirm;

    private EditText mContent;// 反馈提交的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("意见反馈");

        mContent = (EditText) findViewById(R.id.et_suggest_content);

        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
    }

    /**
     * 请求反馈数据
     * @param url
     */
    private void request(String url,String content) {
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * 点击提交后,检查数据并执行请求操作
     *
     */
    private void confirmRequest() {
        // 15字以上提交意见
       String content = mContent.getText().toString().trim();
        // Length is counted after trimming, so "  short  " counts as 5. Each Chinese character
        // counts as one, so 15 characters is the minimum accepted.
        if (content.length()<15) {
            displayToast("意见内容不少于15个字");
        } else {
            request(URL_SUGGEST,content);
        }
    }

    @Override
    public void onSuccesOperation(String action, ApiResponse jsonResponse) {
        switch (action) {
            case URL_SUGGEST:
                ProgressHUD.dismiss();
                try {
                    // A null error field throws here and falls into the catch below, which shows a
                    // generic message and saves the exception through saveCrashInfo2File.
                    if (jsonResponse.error.equals("0")) {
                        displayToast("意见反馈成功");
                        finish();
                    } else {
                        displayToast(jsonResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String action, String errorMsg, int errorNo) {
        // Runs for any action, so the HUD is dismissed on every failure. The message shown is
        // whatever HttpUtil passes in.
        ProgressHUD.dismiss();
        displayToast(errorMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                confirmRequest();// 提交意见反馈数据
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }
}
