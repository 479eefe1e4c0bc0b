/*
 * Lists the member's coupons from client/member/coupon in a pull-to-refresh list, paged by the
 * shared page field. initView builds the list, its empty view and the adapter. initData wires row
 * taps and both pull directions, then makes the first request with a loading HUD. A page-1 result
 * replaces the adapter's rows and later pages append. A rejected or failed load-more steps page
 * back. Tapping a row opens GroupOrderDetailsActivity with that row's order_id.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.TicketAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitUseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack,mEmptyIv;
    private TextView mTitleName;
    private PullToRefreshListView listView;
    private List<Data> items = new ArrayList<Data>();
    private TicketAdapter adapter;
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_use);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView)findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView)findViewById(R.id.title_name);
        mTitleName.setText("券");

        listView = (PullToRefreshListView)findViewById(R.id.list_view);
        mEmptyIv= (ImageView) findViewById(R.id.iv_empty);
        // Shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(mEmptyIv);
        adapter = new TicketAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Data data = adapter.getDatas().get(position - 1); // row 0 is the pull-to-refresh header
                Intent intent = new Intent(WaitUseActivity.this, GroupOrderDetailsActivity.class);
                intent.putExtra("order_id", data.order_id);
                startActivity(intent);
            }
        });
        // Both directions send the request without the HUD and then close the header through
        // FinishRefresh, without waiting for the response.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(
                        getContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reset to 1 so the success handler replaces the rows instead of appending.
                page = 1;
               request("client/member/coupon", page + "", false);
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; both the rejected and failed paths undo it.
                page++;
               request("client/member/coupon", page + "", false);
                new FinishRefresh().execute();
            }
        });
        // The initial load is the only request that shows the loading HUD.
        request("client/member/coupon", page + "", true);
    }
    /**
     * Does no background work. onPostExecute runs onRefreshComplete on the UI thread after the
     * current refresh callback has returned.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();
        }
    }
    /**
     * Sends the page as a string inside the JSON form field data, so page 2 becomes {"page":"2"}.
     * The action string is also the message key that onSuccesOperation switches on.
     */
    public void request(String action, String page, boolean isLoading){
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        if (isLoading) {
            ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        HttpUtil.post(action, requestParams, this);
    }
    @Override
    public void onSuccesOperation(String message, ApiResponse response) {
        super.onSuccesOperation(message, response);
        switch (message) {
            case "client/member/coupon":
                ProgressHUD.dismiss();
                // Any exception while binding the response is caught, shown as a short toast and
                // written to a crash file through Utils.saveCrashInfo2File.
                try {
                    if (response.error.equals("0")) {
                        // Holds only the latest page; the adapter keeps the accumulated rows.
                        items = response.data.items;
                        if (page == 1) {
                            adapter.setDatas(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(items);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (page > 1) {
                        page--;
                    }
                } catch (final Exception e) {
                    Toast.makeText(this,R.string.程序出现了异常,0).show();
                    Utils.saveCrashInfo2File(e);
                }
        }
    }

    //网络失败
    @Override
    public void onFailureOperation(String message, String errorMessage, int errCode) {
        super.onFailureOperation(message, errorMessage, errCode);
        // Dismisses the HUD and undoes a load-more's page++, keeping page at least 1.
        ProgressHUD.dismiss();
        if (page > 1) page--;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
