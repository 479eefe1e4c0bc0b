/*
 * Shows the user's balance and a paged log list inside a pull-to-refresh scroll view, loaded from
 * client/member/log. request posts the page number as JSON, and HttpUtil reports back to
 * onSuccesOperation or onFailureOperation. pageNum is shared state between them: pull-down resets
 * it to 1, pull-up increments it, and a failed page rolls it back. A reply for page 1 replaces the
 * adapter's rows, while later pages are appended; coming back to the screen reloads from page 1.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.BalanceAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName, mBalance;
    private Button mRecharge_button;
    private ListView listView;
    private Button Recharge_button;
    private PullToRefreshScrollView scrollView;
    private BalanceAdapter adapter;
    /**
     * 1-based page last requested; the response handler reads it to choose between replacing and
     * appending, so it must be set before request is called.
     */
    private int pageNum = 1;
    private List<Data> datas = new ArrayList<Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balances);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mBalance = (TextView) findViewById(R.id.balance);
        mRecharge_button = (Button) findViewById(R.id.recharge_button);
        listView = (ListView) findViewById(R.id.listview);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

        mTitleName.setText("我的余额");

        listView.setFocusable(false);
        adapter = new BalanceAdapter(BalanceActivity.this);
        listView.setAdapter(adapter);

        // BOTH enables the pull-down and pull-up callbacks that initData registers.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecharge_button.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Refreshing restarts paging, so the next successful reply replaces the list
                // instead of appending to it.
                pageNum = 1;
                request("client/member/log", pageNum + "", false);
                new FinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                pageNum += 1;
                // E.g. after pages 1 and 2 are shown, this asks for page 3, and its rows are
                // appended.
                request("client/member/log", pageNum + "", false);
                new FinishRefresh().execute();
            }
        });
        // Initial load of page 1 with the loading dialog; the pull callbacks pass false and rely
        // on the refresh indicator instead.
        request("client/member/log", pageNum + "", true);
    }

    /**
     * Its background step is empty, so onPostExecute runs on the UI thread right after the request
     * is sent and closes the refresh indicator without waiting for the reply.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Wraps page_num in a JSON object under "page" and sends it as the form field data, e.g. page
     * 2 goes as {"page":"2"}; the reply comes back to this activity's callbacks keyed by
     * requesturl.
     */
    public void request(String requesturl, String page_num, boolean showDialog) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("page", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObj.toString());
        if (showDialog) {
            ProgressHUD.showLoadingMessage(this, "正在请求数据...", false);
        }
        HttpUtil.post(requesturl, params, this);
    }

    @Override
    public void onSuccesOperation(String requestUrl, ApiResponse response) {
        switch (requestUrl) {
            case "client/member/log":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // Both the balance and the rows come from each page's reply, so loading
                        // any page also refreshes the shown balance.
                        datas = response.data.items;
                        mBalance.setText(response.data.money);
                        // pageNum is read when the reply arrives, not taken from the request, so
                        // page 1 swaps the whole list and any later page extends it.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Rolls back a failed pull-up so the next one asks for the same page
                        // again: after a failed page 3, pageNum returns to 2 and the next pull-up
                        // requests 3. Page 1 is never lowered.
                        if (pageNum > 1) pageNum--;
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
    public void onFailureOperation(String requestUrl, String error, int code) {
        super.onFailureOperation(requestUrl, error, code);
        ProgressHUD.dismiss();
        // Same rollback as for an error reply, so a transport failure on a later page does not
        // skip that page.
        if (pageNum > 1) pageNum--;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the recharge screen: the balance and the log may have changed.
        pageNum = 1;
        // No dialog here, and the list is replaced because pageNum was just reset to 1.
        request("client/member/log", pageNum + "", false);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click, but only the recharge branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.recharge_button:
                intent.setClass(BalanceActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
}
