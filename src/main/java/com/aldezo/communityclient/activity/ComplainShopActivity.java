/*
 * Lets the user file a complaint about an order by picking one of three fixed reasons from a
 * single-choice list and typing details. A tap on a row stores its index in CHECKED_NUM, and
 * getComplainType turns that index back into the reason text. On submit, onClick requires both a
 * reason and non-blank content before sendComplainContent posts order_id, title and content. A
 * reply with error "0" confirms and closes the screen; any other code shows the server's message.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ComplainAdapter;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.LogUtils;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉
 *
 */
public class ComplainShopActivity extends BaseActivity implements View.OnClickListener {

    private TextView         mTitle;
    private ImageView        mBack;
    private Button           mCommit;
    private EditText         mWriteContent;
    private NoScrollListView mComplainlv;
    private ComplainAdapter  adapter;
    private String           order_id;
    /**
     * Row order matters: getComplainType maps indices 0 to 2 back to these same three texts.
     */
    String[] complainReson = {"商家已接单，但没送达","商家参加了活动，但没有给优惠","投诉其他"};
    /**
     * Starts at 5, a value getComplainType maps to "", so submitting before any row is tapped is
     * refused with the choose-a-type message.
     */
    private             int CHECKED_NUM   = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initView();
    }

    @Override
    protected void initView() {
        // Order the complaint is about; sent as order_id in the request.
        order_id = getIntent().getStringExtra("order_id");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("投诉");
        mWriteContent = (EditText) findViewById(R.id.et_complain_content);
        mComplainlv = (NoScrollListView) findViewById(R.id.lv_complain);
        mComplainlv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter = new ComplainAdapter(this);
        adapter.setData(complainReson);
        mComplainlv.setAdapter(adapter);
        mComplainlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the tapped row's position (0 to 2), which selects the reason text on
                // submit.
                CHECKED_NUM = i;
                LogUtils.e("complain------", CHECKED_NUM+"");
            }
        });
        LogUtils.e("complain------", CHECKED_NUM+"");
        mCommit = (Button) findViewById(R.id.complain_commit);
        mCommit.setOnClickListener(this);
    }


    /**
     * Maps CHECKED_NUM to its reason text, e.g. 1 gives the second entry of complainReson; any
     * value outside 0 to 2, including the initial 5, yields the empty string used as "not chosen".
     */
    public String getComplainType() {
        String            complainType = "";
        switch (CHECKED_NUM) {

            case 0:
                complainType = "商家已接单，但没送达";
                break;

            case 1:
                complainType = "商家参加了活动，但没有给优惠";
                break;

            case 2:
                complainType = "投诉其他";
                break;

        }
        return complainType;
    }

    public String getComplainContent() {
        // Trimmed, so input made only of spaces counts as empty and is rejected.
        return mWriteContent.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complain_commit:
                // The reason is checked before the content, so only one message is shown per tap.
                if (Utils.isEmpty(getComplainType())) {
                    Toast.makeText(this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(getComplainContent())) {
                    Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Both getters are called again here to supply the title and content actually
                    // sent.
                    sendComplainContent("client/member/order/complaint_handle", getComplainType(), getComplainContent());
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 发送投诉请求
     */
    private void sendComplainContent(String url, String title, String content) {
        // Builds a JSON object with order_id, title and content, sent as the single "data" form
        // field. A loader is shown until a reply callback dismisses it.
        RequestParams                  params    = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/member/order/complaint_handle":
                ProgressHUD.dismiss();
                try {
                    // Error code "0" means the server accepted the complaint.
                    if (response.error.equals("0")) {

                        Toast.makeText(getContext(), "投诉完成", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {

                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errcode, int responseCode) {
        super.onFailureOperation(url, errcode, responseCode);
        // A failed request only removes the loader; the form stays open with its input, so the
        // user can submit again.
        ProgressHUD.dismiss();
    }

}
