/*
 * Lets the user file a complaint about an order by picking one reason from a single-choice list
 * and typing a description, then posts both with the order id from the intent. A list click stores
 * the chosen row in CHECKED_NUM, and getComplainType turns it back into the reason text. onClick
 * refuses to send until there is both a reason and non-empty text. The server's reply closes the
 * screen on success, or shows its message otherwise.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.util.Log;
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

public class ComplainPeopleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageView mBack;
    /**
     * 标题
     */
    private TextView mTitle;

    private EditText mWriteContent;
    /**
     * 投诉项目
     */
    private NoScrollListView mComplainlv;
    /**
     * 点击提交的按钮
     */
    private Button mCommit;

    /**
     * Read from the "order_id" intent extra and sent unchanged in the request.
     */
    private String order_id;

    private ComplainAdapter adapter;

    /**
     * Row texts for the list; getComplainType repeats these strings by index, so reordering one
     * without the other sends the wrong title.
     */
    String[] complainReson = {"服务态度差", "电话打不通", "未符合订单要求", "压根没来给我服务","其他"};

    /**
     * Starts at 6, outside rows 0 to 4, so getComplainType returns "" and submit asks for a type
     * until a row is tapped.
     */
    private int CHECKED_NUM = 6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initView();
    }


    @Override
    protected void initView() {
        order_id =getIntent().getStringExtra("order_id");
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CHECKED_NUM = position;
                LogUtils.e("complain------", "" + CHECKED_NUM);
            }
        });

        LogUtils.e("complain------", "" + CHECKED_NUM);
        mCommit = (Button) findViewById(R.id.complain_commit);
        mCommit.setOnClickListener(this);
    }

    /**
     * Maps the row index back to its reason text; any index outside 0 to 4 gives an empty string,
     * which onClick treats as no choice.
     */
    public String getComplainType() {
        String complainType = "";
        if(CHECKED_NUM == 0){
            complainType = "服务态度差";
        }else if(CHECKED_NUM == 1){
            complainType = "电话打不通";
        }else if(CHECKED_NUM == 2){
            complainType = "未符合订单要求";
        }else if(CHECKED_NUM == 3){
            complainType = "压根没来给我服务";
        }else if (CHECKED_NUM == 4){
            complainType = "其他";
        }
        return complainType;
    }

    public String getComplainContent() {
        // The text is trimmed, so input made only of spaces reaches the emptiness check as an
        // empty string.
        return mWriteContent.getText().toString().trim();
    }

    /**
     * Sends form field "data" as JSON with order_id, title and content; a JSONException is only
     * printed and the request still goes out. The HUD shown here is dismissed in both the success
     * and failure callbacks.
     */
    private void sendComplainContent(String url, String title, String content) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, requestParams, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/member/order/complaint_handle":
                ProgressHUD.dismiss();
                try {
                    // Error code "0" means the complaint was accepted and the screen closes; any
                    // other code shows the server message and keeps the input for another try.
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getContext(),"投诉完成",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getContext(),apiResponse.message,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("++++++++++++","3333333333333");
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errcode, int responseCode) {
        super.onFailureOperation(url, errcode, responseCode);
        // Dismisses the loading HUD from sendComplainContent so that a failed request does not
        // leave it on screen.
        ProgressHUD.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.complain_commit:
                // The reason is checked before the content, so when both are missing only the type
                // prompt shows.
                if (Utils.isEmpty(getComplainType())) {
                    Toast.makeText(this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(getComplainContent())) {
                    Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
                } else {
                    sendComplainContent("client/member/order/complaint_handle", getComplainType(), getComplainContent());
                }
                break;
            default:
                break;
        }
    }
}
