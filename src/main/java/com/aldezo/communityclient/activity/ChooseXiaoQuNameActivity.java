/*
 * Fetches the client/xiaoqu/items list for Global.city_id: first with an empty key, then with the
 * search text each time the search button is tapped. Any typing hides the list until the next
 * result arrives. An empty result replaces the list with a panel whose button opens
 * AddXiaoQuActivity. Tapping an entry stores its id and title in Global, sets Global.isBack and
 * finishes. When Global.isBack is found set on resume, the screen rereads Global.cityName and
 * Global.city_id and reloads from scratch, which lets a city chosen while this screen was covered
 * take effect.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ChooseXiaoQuNameAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.sortlistview.ClearEditText;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseXiaoQuNameActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private ListView xiaoqu_name_lv;
    private TextView title_right_name;
    private ImageView title_back;
    private ClearEditText mClearEditText;
    private TextView xiaoqu_name_search;
    private Button commit_xiaoqu;
    private ChooseXiaoQuNameAdapter adapter;
    private RelativeLayout commit_xiaoqu_rl;
    private RelativeLayout search_xiaoqu_rl;

    /**
     * Mirrors the adapter's list so item clicks can index into it by position. It is replaced on
     * every non-empty response.
     */
    private List<Data> items=new ArrayList<Data>();

    String TAG = "ChooseXiaoQuNameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_xiaoqu_name);
        initView();
        onCrash();
    }


    @Override
    protected void initView() {
        Global.isResume=false;
        xiaoqu_name_lv = (ListView) findViewById(R.id.xiaoqu_name_lv);
        title_right_name = (TextView) findViewById(R.id.title_right_name);
        title_back = (ImageView) findViewById(R.id.title_back);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        xiaoqu_name_search = (TextView) findViewById(R.id.xiaoqu_name_search);
        commit_xiaoqu = (Button) findViewById(R.id.commit_xiaoqu);
        commit_xiaoqu_rl = (RelativeLayout) findViewById(R.id.commit_xiaoqu_rl);

        title_right_name.setVisibility(View.VISIBLE);
        // The city label doubles as the button that opens CityActivity.
        title_right_name.setText(Global.cityName);
        xiaoqu_name_search.setOnClickListener(this);
        title_right_name.setOnClickListener(this);
        title_back.setOnClickListener(this);
        commit_xiaoqu.setOnClickListener(this);
        xiaoqu_name_lv.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Global.city_id must hold a decimal integer string, or parseInt throws before any request
        // is made. The first request sends an empty key.
        RequestXiaoQuName(Integer.parseInt(Global.city_id), "");
        mClearEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any edit hides the current results so a stale list never sits under new text.
                // Only the search button sends a new request.
                xiaoqu_name_lv.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right_name:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CityActivity.class);
                startActivity(intent);
                break;
            case R.id.xiaoqu_name_search:
                // The raw text is sent as the key, even when it is empty.
                String query = mClearEditText.getText().toString();
                RequestXiaoQuName(Integer.parseInt(Global.city_id), query);
                break;
            case R.id.commit_xiaoqu:
                startActivity(new Intent(ChooseXiaoQuNameActivity.this,
                        AddXiaoQuActivity.class));
                break;
        }
    }


    /**
     * 请求小区列表
     */
    private void RequestXiaoQuName(int cid, String key) {
        // The loading overlay stays up until one of the response handlers below dismisses it.
        ProgressHUD.showLoadingMessage(ChooseXiaoQuNameActivity.this,
                "正在加载数据，请稍等", false);
        // Unlike the other list requests, these params are built without a context.
        RequestParams params = new RequestParams();
        JSONObject json=new JSONObject();
        try {
            json.put("city_id",cid);
            json.put("key",key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post("client/xiaoqu/items", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Dismissed before the url switch, so the overlay closes whatever the response is.
        ProgressHUD.dismiss();
        switch (url){
            case "client/xiaoqu/items":
                try {
                    if (response.error.equals("0")) {
                        xiaoqu_name_lv.setVisibility(View.VISIBLE);
                        // Example: a search with no matches returns zero items, which hides the
                        // list and shows the panel whose button opens AddXiaoQuActivity.
                        if (response.data.items.size() == 0) {
                            xiaoqu_name_lv.setVisibility(View.GONE);
                            commit_xiaoqu_rl.setVisibility(View.VISIBLE);
                        } else {
                            commit_xiaoqu_rl.setVisibility(View.GONE);
                            items= response.data.items;
                            // Each response gets a new adapter built on the new list, so items and
                            // the adapter always hold the same entries.
                            adapter = new ChooseXiaoQuNameAdapter(this, items);
                            xiaoqu_name_lv.setAdapter(adapter);
                        }
                    } else {
                        // A non-zero error code shows the server's message and leaves the current
                        // list and panel visibility as they were.
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this,R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errMsg, int errCode) {
        super.onFailureOperation(url, errMsg, errCode);
        ProgressHUD.dismiss();
        // A network failure leaves the view unchanged, so the user can simply tap search again.
        ToastUtil.show(this,"哎呀网络好像出现了点问题");
        Log.e(TAG, "error=" + errCode);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Global.isBack){
            // The flag is consumed before the reload, so one return triggers exactly one refresh.
            Global.isBack = false;
            title_right_name.setText(Global.cityName);
                // The reload uses an empty key, so any search text still in the field is not
                // applied.
                RequestXiaoQuName(Integer.parseInt(Global.city_id),"");
        }



    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes items directly because this plain ListView has no header row, unlike
        // the pull-to-refresh list in CashActivity.
        Global.xiaoQuID = items.get(position).xiaoqu_id;
        Global.xiaoQuName = items.get(position).title;
        // Setting Global.isBack lets the screen this one returns to see that a choice was made.
        Global.isBack = true;
        finish();
    }
}
