/*
 * Loads and shows the details of one house-service category. initData sends the intent's cate_id
 * to client/house/detail, and onSuccesOperation fills the title bar, header image, title, pricing
 * line and starting-fee line from the reply.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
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

public class HouseOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView head;
    private TextView title;
    private TextView pattern;
    private TextView content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_order);
        initView();//初始化View
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView)findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);//监听
        mTitleName = (TextView)findViewById(R.id.title_name);
        head = (ImageView)findViewById(R.id.head_image);
        title = (TextView)findViewById(R.id.title);
        pattern = (TextView)findViewById(R.id.pattern);
        content = (TextView)findViewById(R.id.content);
    }

    @Override
    public void initData() {
        // The category id from the launching intent is the only query parameter.
        String cate_id = getIntent().getStringExtra("cate_id");
        request("client/house/detail",cate_id);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Wraps the id as {"cate_id": id} in form field "data" and posts it; the reply arrives in
     * onSuccesOperation or onFailureOperation.
     */
    private void request(String url,String id) {
        RequestParams params = new RequestParams(this);
        JSONObject hm = new JSONObject();
        try {
            hm.put("cate_id",id);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        params.addFormDataPart("data", hm.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/house/detail":
                ProgressHUD.dismiss();
                try {
                    // An error value of "0" means success; for example, price "50" with unit "小时"
                    // shows "计费方式：50元/小时", and start "30" shows "服务费用：30元起". Any other value shows
                    // response.message in a dialog.
                    if (response.error.equals("0")) {
                        Utils.displayImage(response.data.icon,head);
                        mTitleName.setText(response.data.title);
                        title.setText(response.data.title);
                        pattern.setText("计费方式："+response.data.price+"元/"+response.data.unit);
                        content.setText("服务费用："+response.data.start+"元起");
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception ex) {
                    // Any exception while filling the views gives a toast and a crash log via
                    // Utils.saveCrashInfo2File.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int statusCode) {
       // Every failure shows the same network-error dialog, whatever the url or status code.
       Utils.tipDialog(this, "网络异常请检查网网络");
    }
}
