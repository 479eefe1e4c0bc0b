/*
 * Lists cash coupons for one shop and opens a coupon's detail screen when a row is tapped. The
 * launching intent supplies the title, coordinates and shop id, and every page request sends them
 * as a JSON string in a form field named data. A pull-down resets pageNum to 1, so the response
 * replaces the list; a pull-up advances pageNum, so the response is appended. The refresh
 * callbacks and the response handlers share pageNum, so a failed or rejected page steps it back
 * and the next pull-up asks for the same page again.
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
import com.aldezo.communityclient.adapter.CashAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView mListView;
    CashAdapter cashAdapter;
    private ImageView mBack;
    private TextView mTitleName;
    private String title;
    private String lat;
    private String lng;
    private String shop_id;

    /**
     * One-based index of the most recently requested page. The value 1 makes the next successful
     * response replace the adapter contents instead of appending to them.
     */
    private int pageNum = 1;
    /**
     * Holds only the last page received, because each successful response overwrites it.
     */
    private List<Data> itmes = new ArrayList<Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra leaves its field null, and JSONObject.put with a null value leaves that
        // key out of the request body.
        title = intent.getStringExtra("title");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        shop_id = intent.getStringExtra("shop_id");

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        // The suffix marks this screen as the cash-coupon list for the shop named in the extra.
        mTitleName.setText(title + "-现金券");

        cashAdapter = new CashAdapter(this);
        mListView = (PullToRefreshListView) findViewById(R.id.group_cash_listview);
        mListView.setAdapter(cashAdapter);
    }

    @Override
    public void initData() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list view counts its header row in the positions.
                Data data = cashAdapter.getDatas().get(position - 1);
                Intent intent = new Intent();
                intent.setClass(CashActivity.this, GroupDetailsActivity.class);
                // The detail screen receives the coupon id and a fixed type marker that tells it
                // which kind of deal this is.
                intent.putExtra("tuan_id", data.tuan_id);
                intent.putExtra("type", "xianjin");
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(CashActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 before the request makes onSuccesOperation replace the list
                // instead of appending to it.
                pageNum = 1;
                // Sets both pull directions again on every pull-down, so loading more pages is
                // always available after a refresh.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                requestData("client/tuan/quan", lat, lng, shop_id, pageNum + "");
                // The empty task ends the refresh animation once its onPostExecute runs on the
                // main thread. It does not wait for the request to be answered.
                new FinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request, so the response handler sees pageNum
                // > 1 and appends the items.
                pageNum++;
                requestData("client/tuan/quan", lat, lng, shop_id, pageNum + "");
                new FinishRefresh().execute();
            }
        });
        // The first load asks for page 1 with the coordinates and shop id taken from the intent.
        requestData("client/tuan/quan", lat, lng, shop_id, pageNum + "");
    }

    public void requestData(String url, String lat, String lng, String shop_id, String page) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("shop_id", shop_id);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload travels as one JSON string inside a single form field.
        params.addFormDataPart("data", json.toString());
        // The url string is what the response overrides below receive, so it has to match there
        // exactly.
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        try {
            // Only the error code "0" counts as success. Any other code is treated like a failed
            // page.
            if (response.error.equals("0")) {
                itmes = response.data.items;
                // Example: after two pull-ups pageNum is 3, so this page is appended after pages 1
                // and 2.
                if (pageNum == 1) {
                    cashAdapter.setDatas(itmes);
                } else {
                    cashAdapter.appendDatas(itmes);
                }
            } else if (pageNum > 1) {
                // Example: page 3 is rejected, pageNum returns to 2, and the next pull-up asks for
                // page 3 again.
                pageNum--;
            }
        } catch (Exception e) {
            // A malformed response, such as one with null data, ends up here. The user gets a
            // toast and the exception is written out by Utils.saveCrashInfo2File.
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String errMsg, int errCode) {
        super.onFailureOperation(url, errMsg, errCode);
        // Rolls the page back the same way as a rejected response. Page 1 is never decremented, so
        // the counter stays at 1 or above.
        if (pageNum > 1) pageNum--;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    /**
     * Does no background work. Its only job is to call onRefreshComplete on the main thread after
     * the current refresh callback has returned.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mListView.onRefreshComplete();
        }

    }
}
