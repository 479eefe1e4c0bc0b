/*
 * Shows the member's points balance and a paged history of point changes from the
 * "client/member/jifen/log" endpoint, with pull-down to reload and pull-up to load the next page.
 * initData sends the first page with a loading overlay, and the pull gestures send later pages
 * without one. Each request and its response share the pageNum field: it is set before sending,
 * read again when the response arrives to choose between replacing and appending, and stepped back
 * when a later page fails.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.MyPointsAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */

public class IntegralActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_text;
    private TextView integral, mRight;
    private Button mRechageBtn;
    private PullToRefreshScrollView scrollView;
    private ListViewForScrollView listView;
    private MyPointsAdapter adapter;
    RelativeLayout no_network;
    /**
     * Launch extra "type"; only the value "mall" changes what the recharge button does.
     */
    private String type;
    TextView fresh;
    /**
     * Page most recently requested, starting at 1; the response handler assumes it still matches
     * the page that was sent.
     */
    int pageNum = 1;
    /**
     * Holds only the items of the latest response, not the whole list; the adapter keeps the
     * accumulated rows.
     */
    List<Data> datas = new ArrayList<Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText("我的积分");
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        integral = (TextView) findViewById(R.id.integral);
        mRechageBtn = (Button) findViewById(R.id.integral_button);
        mRechageBtn.setOnClickListener(this);
        mRight = (TextView) findViewById(R.id.title_right_name);
        mRight.setText("积分说明");
        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(this);

        listView = (ListViewForScrollView) findViewById(R.id.listview);
        adapter = new MyPointsAdapter(IntegralActivity.this);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.integral_scrollView);
        // BOTH enables the pull-down gesture for reloading and the pull-up gesture for paging,
        // handled by the listener set in initData.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the response replace the adapter contents instead of
                // appending to them.
                pageNum = 1;
                request("client/member/jifen/log", pageNum + "", false);
                // FinishRefresh runs right after the request is sent, so the refresh indicator
                // closes without waiting for the response.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: after the first page, pulling up requests page "2"; if that fails,
                // either handler returns pageNum to 1.
                pageNum++;
                request("client/member/jifen/log", pageNum + "", false);
                new FinishRefresh().execute();
            }
        });
        request("client/member/jifen/log", pageNum + "", true);
    }

    /**
     * Wraps the page number in a JSON object, e.g. {"page":"2"}, sends it as the form field "data"
     * and passes this activity as the callback for onSuccesOperation or onFailureOperation.
     */
    private void request(String url, String num, boolean progress) {
        if (progress) {
            ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", num);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        switch (tag) {
            case "client/member/jifen/log":
                // Dismissed for every response to this tag, including responses to pull gestures
                // that never showed the overlay.
                ProgressHUD.dismiss();
                try {
                    // An error code of "0" means success; any other code on a later page steps
                    // pageNum back, so the next pull-up asks for the same page again.
                    if (response.error.equals("0")) {
                        datas = response.data.items;
                        String jifen = response.data.jifen;
                        integral.setText(jifen);
                        // Page 1 replaces the adapter's rows; any later page is added after the
                        // rows already shown.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (pageNum > 1) {
                        pageNum--;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
        }

    }

    @Override
    public void onFailureOperation(String tag, String message, int type) {
        ProgressHUD.dismiss();
        // Page 1 is never decremented, so pageNum stays at least 1.
        if (pageNum > 1) pageNum--;
        displayToast(message);

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.integral_button:
                // A "mall" type means this screen was opened from the mall, so the button closes
                // it instead of opening the mall again.
                if ("mall".equals(type)) {
                    finish();
                } else {
                    // Mall address stored in shared preferences under "jifen_mall"; when it is
                    // empty the button does nothing.
                    String jifen_mall = (String) SharedPreferencesUtil.getData(IntegralActivity.this, "jifen_mall", "");
                    if (!TextUtils.isEmpty(jifen_mall)) {
                        intent.setClass(this, WebActivity.class);
                        intent.putExtra("url", jifen_mall);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right_name:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", Api.URL + "page/jifenguize");
                startActivity(intent);
                break;
        }
    }

    /**
     * Does no background work; its only effect is calling onRefreshComplete on the UI thread once
     * the empty background step finishes.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }
    }
}
