/*
 * Report form for a convenience-service entry: it loads the list of report reasons from the
 * server, shows them, and on submit posts the chosen reason and typed text. The entry and the user
 * are taken from Global.bianmin_id and Global.yezhuID. The chosen row is read from
 * Global.Position, which this class only ever sets to 100, the "nothing chosen" value. initData
 * requests the reasons; their reply fills items and attaches the adapter, and the submit handler
 * indexes items with Global.Position.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ReportReasonAdapter;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceReportActivity extends BaseActivity implements View.OnClickListener {
    private ImageView           title_back;
    private TextView            title_name;
    private ListView            report_reason_lv;
    private Button              commit_report;
    private EditText            report_reason_et;
    private ReportReasonAdapter adapter;
    /**
     * Reason texts from the reportType reply; the submit handler reads the chosen entry from this
     * array.
     */
    private String[]            items;
    /**
     * Title and content of the report being submitted, taken from the chosen reason and the text
     * box.
     */
    String title;
    String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conveniencereport);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        report_reason_lv = (ListView) findViewById(R.id.report_reason_lv);
        commit_report = (Button) findViewById(R.id.commit_report);
        report_reason_et = (EditText) findViewById(R.id.report_reason_et);

        title_name.setVisibility(View.VISIBLE);
        title_name.setText("举报");
        title_back.setOnClickListener(this);
        commit_report.setOnClickListener(this);
        adapter = new ReportReasonAdapter(this);
        // Puts Global.Position into its no-selection state of 100, the value onClick checks for.
        Global.Position = 100;

    }

    @Override
    public void initData() {
        RequestData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit_report:
                // 100 is the value Global.Position holds when no reason is selected (set when the
                // form opens). Any other value is used directly as an index into items.
                if (Global.Position != 100) {
                    title = items[Global.Position];
                    // Only an exactly empty string is refused; the text is not trimmed, so spaces
                    // alone pass.
                    if (!report_reason_et.getText().toString().equals("")) {
                        content = report_reason_et.getText().toString();
                        RequestSendData(title,content);
                    } else {
                        ToastUtil.show(this, "请填写举报内容");
                    }

                } else {
                    ToastUtil.show(this, "请选择个类别吧");
                }
        }
    }

    /**
     * Asks for the report reasons; the request carries no data field.
     */
    private void RequestData() {

        RequestParams params = new RequestParams(this);
        HttpUtil.post("client/xiaoqu/bianmin/reportType", params, this);
    }

    /**
     * Sends bianmin_id, yezhu_id, title and content as JSON in the "data" form field, and logs
     * each value before posting.
     */
    private void RequestSendData(String title, String content) {
        RequestParams                  params = new RequestParams(this);
        JSONObject obj    = new JSONObject();
        try {
            obj.put("bianmin_id", Global.bianmin_id);
            Log.e("3333333333333","1"+Global.bianmin_id);
            obj.put("yezhu_id", Global.yezhuID);
            Log.e("3333333333333","2"+Global.yezhuID);
            obj.put("title", title);
            Log.e("3333333333333","4"+title);
            obj.put("content", content);
            Log.e("3333333333333","3"+content);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/xiaoqu/bianmin/report", params, this);


    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            // Reasons reply: the adapter is attached to the list only once the reason array has
            // arrived.
            case "client/xiaoqu/bianmin/reportType":
                if (response.error.equals("0")) {
                    items = response.data._items;
                    adapter.SetData(items);
                    report_reason_lv.setAdapter(adapter);

                } else {
                    ToastUtil.show(this, response.message);
                }
                break;
            // Report reply: on success the user is thanked and the form closes; otherwise the
            // server message is shown and the form stays open.
            case "client/xiaoqu/bianmin/report":
                if (response.error.equals("0")) {
                    ToastUtil.show(this, "您举报的信息我们已经收到 谢谢您的反馈");
                    finish();

                } else {
                    ToastUtil.show(this, response.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errcode, int responseCode) {
        super.onFailureOperation(url, errcode, responseCode);
        // Shared by both requests, so a failed reason load and a failed submit show the same
        // message.
        ToastUtil.show(this, "哎呀 服务器出了点问题");
    }
}
