/*
 * Shows one convenience-service listing. onCreate takes the title and id from the extras, and
 * initView shows the title at once. initData posts the id to URL_DETAIL. onSuccesOperation then
 * fills the address, phone, introduction and photo and may replace the title, while
 * onFailureOperation only closes the loading dialog and tells the user. The phone field, set only
 * by the reply, controls whether a tap on the phone row dials. The report button hands the id to
 * the report form through the shared Global.bianmin_id.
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
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民服务详情: one convenience listing of the community, opened from ServerAdapter with the
 * extras titlename and bianminid. Shows the listing (client/xiaoqu/bianmin/detail, reply in
 * data.detail), dials its phone, and leads to the report form, which reads the listing from
 * Global.bianmin_id.
 */
public class ServerDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same constant names the request and picks its reply in onSuccesOperation, so the two
     * must stay identical.
     */
    private static final String URL_DETAIL = "client/xiaoqu/bianmin/detail";

    private ImageView title_back;
    private TextView title_name;
    private ImageView server_detail_photo;
    private TextView server_detail_title;
    private TextView server_detail_addr;
    private TextView server_detail_phone;
    private LinearLayout server_detail_phone_ll;
    private TextView server_detail_intro;
    private Button report_btn;

    /**
     * Both are taken from the extras and are null when an extra is missing; bianminid is sent as
     * it is.
     */
    String titlename;
    String bianminid;
    /** Set by the detail reply; empty until then, so a tap on the phone row waits for it. */
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_detail);
        Intent intent = getIntent();
        titlename = intent.getStringExtra("titlename");
        bianminid = intent.getStringExtra("bianminid");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        server_detail_photo = (ImageView) findViewById(R.id.server_detail_photo);
        server_detail_title = (TextView) findViewById(R.id.server_detail_title);
        server_detail_addr = (TextView) findViewById(R.id.server_detail_addr);
        server_detail_phone = (TextView) findViewById(R.id.server_detail_phone);
        server_detail_phone_ll = (LinearLayout) findViewById(R.id.server_detail_phone_ll);
        server_detail_intro = (TextView) findViewById(R.id.server_detail_intro);
        report_btn = (Button) findViewById(R.id.report_btn);

        title_name.setVisibility(View.VISIBLE);
        title_name.setText(titlename);
        // The title from the extras is shown until the reply brings a non-empty detail.title.
        server_detail_title.setText(titlename);
        report_btn.setText("举报");
        title_back.setOnClickListener(this);
        server_detail_phone_ll.setOnClickListener(this);
        report_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        RequestDetail();
    }

    /**
     * Posts {"bianmin_id"}; the loading dialog is dismissed in both callbacks.
     */
    private void RequestDetail() {
        ProgressHUD.showLoadingMessage(this, "正在加载", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("bianmin_id", bianminid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server gets the JSON as a single form field named "data", e.g.
        // data={"bianmin_id":"12"} for id 12.
        params.addFormDataPart("data", obj.toString());
        // This activity receives the reply through onSuccesOperation or onFailureOperation, keyed
        // by URL_DETAIL.
        HttpUtil.post(URL_DETAIL, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case URL_DETAIL:
                // Dismissed before the reply is read, so the dialog also closes when reading
                // throws.
                ProgressHUD.dismiss();
                try {
                    // Only error "0" counts as success; any other code shows the server's message
                    // and leaves the screen as it was.
                    if (response.error.equals("0")) {
                        Detail detail = response.data.detail;
                        if (detail != null) {
                            if (!Utils.isEmpty(detail.title)) {
                                server_detail_title.setText(detail.title);
                            }
                            // Missing fields show as empty text after their labels instead of the
                            // word null.
                            server_detail_addr.setText("地址:" + (detail.addr == null ? "" : detail.addr));
                            // Stored for the phone row; a reply without a phone leaves taps on the
                            // row ignored.
                            phone = detail.phone == null ? "" : detail.phone;
                            server_detail_phone.setText("电话:" + phone);
                            server_detail_intro.setText(detail.intro == null ? "" : detail.intro);
                            if (!Utils.isEmpty(detail.photo)) {
                                // The photo is a path relative to Api.IMAGE_ADDRESS; without one
                                // the image view keeps its layout picture.
                                Utils.displayImage(Api.IMAGE_ADDRESS + detail.photo, server_detail_photo);
                            }
                        }
                    } else {
                        ToastUtil.show(this, response.message);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a missing data object, ends
                    // in this toast, and the exception is saved through Utils.saveCrashInfo2File.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errcode, int responseCode) {
        super.onFailureOperation(url, errcode, responseCode);
        // This runs for every failed url, so the loading dialog never stays up after a failed
        // request.
        ProgressHUD.dismiss();
        ToastUtil.show(this, "服务器好像出了问题");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.server_detail_phone_ll:
                // A tap before the reply arrives, or on a listing without a phone, does nothing.
                if (!Utils.isEmpty(phone)) {
                    Utils.dialPhone(this, "确定要拨打电话么？", phone);
                }
                break;
            case R.id.report_btn:
                // The report form sends Global.bianmin_id.
                Global.bianmin_id = bianminid;
                Intent intent = new Intent(this, ConvenienceReportActivity.class);
                startActivity(intent);
                break;
        }
    }
}
