/*
 * Lists the member's red packets from "client/member/hongbao" page by page in a pull-to-refresh
 * list, and, when the "type" extra is "order", lets a tap pick a packet for an order. pageNum is
 * the shared state: pull-down and onResume reset it to 1, pull-up advances it, onSuccesOperation
 * reads it to replace or append rows, and onFailureOperation rolls it back. Every load goes
 * through request(), whose reply arrives in onSuccesOperation or onFailureOperation keyed by the
 * method string. A picked packet is handed back through Global fields before the activity closes.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.RedpaperAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedpaperActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds only the most recently received page, not everything the adapter shows.
     */
    List<Data> datas = new ArrayList<>();
    private TextView title_text, title_tar;
    private ImageView title_back;
    private PullToRefreshListView listView;
    private RedpaperAdapter adapter;
    private TextView mUseIntroduce;
    LinearLayout mNoneHongbao;

    String from;

    int pageNum = 1;

    //红包类型
    int type = 0;

    /**
     * Like type above, never reassigned in this class, so every request sends "0" for both type
     * and status.
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpaper);
        // "order" when an order picks a packet; Mine's link (ucenter/hongbao) brings no type.
        from = getIntent().getStringExtra("type");
        initView();
        onCrash();
    }


    @Override
    protected void initView() {
        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText("我的红包");
        mNoneHongbao = (LinearLayout) findViewById(R.id.none_hongbao);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_tar = (TextView) findViewById(R.id.title_tar);
        title_tar.setVisibility(View.VISIBLE);
        title_tar.setText("兑换");
        title_tar.setOnClickListener(this);
        mUseIntroduce = (TextView) findViewById(R.id.tv_use_introduce);
        mUseIntroduce.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new RedpaperAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Both callbacks only send the request and then close the refresh indicator through
        // FinishRefresh; the rows change later, when the response reaches onSuccesOperation.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 before the request makes onSuccesOperation replace the adapter's
                // rows instead of appending.
                pageNum = 1;
                request("client/member/hongbao", "" + type, "" + status, "" + pageNum, false);
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request and rolled back only on failure, so an empty page
                // still advances the counter.
                pageNum = pageNum + 1;
                request("client/member/hongbao", "" + type, "" + status, "" + pageNum, false);
                new FinishRefresh().execute();
            }
        });
        // The first load passes true so the loading dialog appears; pull gestures pass false
        // because the list shows its own indicator.
        request("client/member/hongbao", "" + type, "" + status, "" + pageNum, true);
    }

    /**
     * Closes the pull indicator about one second after a gesture, whether or not the response has
     * arrived: the sleep runs on a worker thread and onRefreshComplete runs on the UI thread in
     * onPostExecute.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();
        }
    }

    /**
     * All arguments go into one JSON object sent as the single form field "data"; for example type
     * 0, status 0 and page 2 give {"type":"0","status":"0","page":"2"}. isHaveDate only decides
     * whether the loading dialog is shown.
     */
    private void request(String method, String type, String status, String page, boolean isHaveDate) {
        if (isHaveDate) {
            ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("status", status);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(method, params, this);
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse response) {
        switch (method) {
            case "client/member/hongbao":
                // Dismissed before the error check so the dialog closes on server errors too; a
                // non-"0" error leaves the list unchanged and shows nothing.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        datas = response.data.items;
                        // pageNum was set before the request, so 1 means a fresh load (replace)
                        // and anything higher a further page (append); after two pull-ups pageNum
                        // is 3 and that page is appended.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

        }
    }

    /**
     * Failures dismiss any dialog shown by request(), tell the user and undo a page advance.
     */
    @Override
    public void onFailureOperation(String method, String result, int errorNo) {
        if ("client/member/hongbao".equals(method)) {
            ProgressHUD.dismiss();
            // Only a page advance is undone: a failed pull-up from 2 to 3 drops back to 2, while a
            // failed page-1 load stays at 1.
            if (pageNum > 1) {
                pageNum = pageNum - 1;
            }
            Toast.makeText(this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_tar:
                intent.setClass(this, ExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_use_introduce:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", Api.URL + "page/hongbao");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside the order flow taps do nothing; inside it a packet must pass three checks in
        // turn, and each failure shows a toast and keeps the activity open.
        if ("order".equals(from)) {
            // The tapped row, as the list (with its header row) holds it.
            Data item = (Data) parent.getItemAtPosition(position);
            // The time fields and min_amount go through Long.parseLong, so they must hold decimal
            // integers; yy_ltime below yy_stime rejects the packet.
            if (Long.parseLong(item.yy_ltime) - Long.parseLong(item.yy_stime) < 0) {
                Toast.makeText(this, "亲，该红包已使用无法使用！", Toast.LENGTH_SHORT).show();
            } else {
                if (!item.order_id.equals("0")) {
                    Toast.makeText(this, "亲，该红包已使用！", Toast.LENGTH_SHORT).show();
                } else {
                    // With min_amount "50" and Global.totalprice 30 the toast reads "亲，满50才能用哦！";
                    // at 50 or more the packet is accepted.
                    if (Global.totalprice < Long.parseLong(item.min_amount)) {
                        Toast.makeText(this, "亲，满" + item.min_amount + "才能用哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The choice goes back through these Global fields rather than an activity
                        // result; isHongBao marks that amount and hongbao_id are set.
                        Global.amount = item.amount;
                        Global.hongbao_id = item.hongbao_id;
                        Global.isHongBao = true;
                        finish();
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1, so the list is replaced rather than appended.
        pageNum = 1;
        request("client/member/hongbao", "" + type, "" + status, "" + pageNum, true);
    }
}
