/*
 * Shows a paged, pull-to-refresh list of the resident's records, fetched from the report endpoint
 * when the "type" extra is "1" and from the baoxiu endpoint otherwise. onCreate reads the type and
 * sets up the title bar. initData then requests page 1, registers a broadcast receiver and
 * attaches the pull listeners. pageNum and isRefresh are shared by the listeners and the reply
 * handlers: a pull-down resets to page 1 and replaces the list, and a pull-up asks for the next
 * page and appends it. Each reply rebuilds the adapter, sets the pull mode and ends the refresh
 * animation. A broadcast whose message is "yes" requests pageNum again.
 */
package com.aldezo.communityclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ComplainRecordAdapter;
import com.aldezo.communityclient.model.Data;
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

/**
 * 投诉记录
 */
public class ComplainRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chooses which endpoint RequestRecord posts to, and so which case of onSuccesOperation
     * handles the reply.
     */
    String type;
    private PullToRefreshListView complain_record_lv;
    private ImageView title_back;
    private TextView  title_name;
    private ComplainRecordAdapter adapter;
    private List<Data> items;
    /**
     * Page most recently requested, starting at 1; sent as "page" in the request body.
     */
    int pageNum = 1;
    /**
     * True when the next reply should replace the list (first load or pull-down), false when it
     * should be appended (pull-up); on failure, only the false case steps pageNum back.
     */
    boolean isRefresh = true;
    /**
     * Size of the last page received; compared with Global.PAGESIZE to decide whether pull-up
     * stays enabled.
     */
    int             itemCount;
    /**
     * Action the MessageReceiver listens for; the KEY_MESSAGE extra carries the status string it
     * checks.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "jianghuCommunity.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE             = "message";
    private MessageReceiver    mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_record);
        type = getIntent().getStringExtra("type");
        // Also kept in the shared Global.type field.
        Global.type = type;
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        complain_record_lv = (PullToRefreshListView) findViewById(R.id.complain_record_lv);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("查询");
    }

    @Override
    public void initData() {
        // The first page is requested before the listeners exist, so it runs with the initial
        // pageNum 1 and isRefresh true.
        RequestRecord(pageNum);
        registerMessageReceiver();
        complain_record_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ComplainRecordActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                isRefresh = true;
                // Turns pull-up back on, since a short earlier page may have limited the list to
                // pull-down only.
                complain_record_lv.setMode(PullToRefreshBase.Mode.BOTH);
                RequestRecord(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request and is rolled back if the request
                // fails, so the next pull-up asks for that page again.
                pageNum++;
                isRefresh = false;
                RequestRecord(pageNum);
            }
        });
    }

    /**
     * Packs yezhu_id and the page into a JSON object sent as the single "data" form field, then
     * posts to the endpoint chosen by type; the reply comes back through onSuccesOperation or
     * onFailureOperation with the same url string.
     */
    private void RequestRecord(int pagenum) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("yezhu_id", Global.yezhuID);

            obj.put("page", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        // Blocking loader, dismissed in both reply callbacks.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        if (type.equals("1")) {
            HttpUtil.post("client/xiaoqu/report/items", params, this);
        } else {
            HttpUtil.post("client/xiaoqu/baoxiu/items", params, this);
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        ProgressHUD.dismiss();
        switch (url) {
            case "client/xiaoqu/report/items":
                try {
                    // The list is created lazily on the first reply that carries error code "0",
                    // and is reused after that.
                    if (response.error.equals("0") && items == null) {
                        items = new ArrayList<>();
                    }
                    // A missing data or items field throws here and falls into the catch, which
                    // steps the page back.
                    itemCount = response.data.items.size();
                    // Clearing only on refresh makes page 1 replace the old rows while later pages
                    // are appended after them.
                    if (isRefresh) {
                        items.clear();
                    }
                    for (int i = 0; i < itemCount; i++) {
                        items.add(response.data.items.get(i));
                    }
                    // A page shorter than PAGESIZE is taken as the last one: with PAGESIZE 10, a
                    // reply of 7 items leaves pull-down only, while exactly 10 keeps pull-up
                    // available.
                    if (itemCount != Global.PAGESIZE) {
                        complain_record_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        complain_record_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // A new adapter is built over the same items list on every reply.
                    adapter = new ComplainRecordAdapter(this, items);
                    complain_record_lv.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Undoes the increment from the pull-up listener, so the next pull-up asks for
                    // the same page.
                    if (!isRefresh) pageNum--;
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                // Runs after both the success and the exception path, so the pull indicator always
                // stops.
                complain_record_lv.onRefreshComplete();
                break;
            // Repair records follow exactly the same steps as the report case above; a change to
            // one case usually needs the same change in the other.
            case "client/xiaoqu/baoxiu/items":
                try {
                    if (response.error.equals("0") && items == null) {
                        items = new ArrayList<>();
                    }
                    itemCount = response.data.items.size();
                    if (isRefresh) {
                        items.clear();
                    }
                    for (int i = 0; i < itemCount; i++) {
                        items.add(response.data.items.get(i));
                    }
                    if (itemCount != Global.PAGESIZE) {
                        complain_record_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        complain_record_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter = new ComplainRecordAdapter(this, items);
                    complain_record_lv.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    if (!isRefresh) pageNum--;
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                complain_record_lv.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errcode, int responseCode) {
        super.onFailureOperation(url, errcode, responseCode);
        complain_record_lv.onRefreshComplete();
        // Only a pull-up advanced the page, so only that case is rolled back; refresh stays on
        // page 1.
        if (!isRefresh) pageNum--;
        ProgressHUD.dismiss();
        ToastUtil.show(this, "哎呀..服务器出了点小问题");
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
     * Registered in initData and unregistered in onDestroy. SYSTEM_HIGH_PRIORITY places this
     * receiver ahead of lower-priority receivers for ordered broadcasts.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String status = intent.getStringExtra(KEY_MESSAGE);
                // A "yes" status reloads the current page, using whatever isRefresh value the last
                // pull left.
                if (status.equals("yes")) {
                    RequestRecord(pageNum);
                }
            }
        }
    }
}
