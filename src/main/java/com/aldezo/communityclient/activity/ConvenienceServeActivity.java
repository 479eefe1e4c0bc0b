/*
 * Shows a paged, pull-to-refresh list of convenience services for the community in
 * Global.xiaoQuID. A SimpleMultiStateView switches between an empty view and the list. initData
 * requests page 1 and attaches the pull listeners. Pull-down resets to page 1 and replaces the
 * rows, and pull-up requests the next page and appends it, with pageNum and isRefresh shared
 * between the listeners and the reply handlers. Replies update the single adapter in place, set
 * the pull mode from the page size and stop the refresh animation.
 */
package com.aldezo.communityclient.activity;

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
import com.aldezo.communityclient.adapter.ServerAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import me.xdj.view.SimpleMultiStateView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民服务Activity
 */
public class ConvenienceServeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private TextView  title_name;
    private SimpleMultiStateView multiStateView;
    private PullToRefreshListView convenienceserve_lv;
    private ServerAdapter         adapter;
    /**
     * Created up front and handed to the adapter via setDatas on each successful reply; refreshes
     * clear it in place.
     */
    private List<Data>            items    = new ArrayList<>();
    /**
     * Page most recently requested, starting at 1.
     */
    int                           pageNum  = 1;
    /**
     * True when a reply replaces the rows (first load or pull-down), false when it appends
     * (pull-up); failures roll back pageNum only in the false case.
     */
    boolean                       isRefresh = true;
    /**
     * Size of the last page, compared with Global.PAGESIZE to decide whether pull-up stays on.
     */
    int                           itemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_serve);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        convenienceserve_lv = (PullToRefreshListView) findViewById(R.id.convenienceserve_lv);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        multiStateView = (SimpleMultiStateView) findViewById(R.id.multi_state_view);

        title_back.setVisibility(View.VISIBLE);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("便民服务");
        title_back.setOnClickListener(this);
        adapter = new ServerAdapter(this);
        // Attached empty so the list has an adapter before the first reply arrives.
        convenienceserve_lv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Literal 1 matches the initial pageNum, and isRefresh starts true, so this first reply
        // replaces the empty list.
        RequestItems(1);

        convenienceserve_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ConvenienceServeActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                isRefresh = true;
                // Re-enables pull-up in case a short earlier page had switched it off.
                convenienceserve_lv.setMode(PullToRefreshBase.Mode.BOTH);
                RequestItems(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request and restored on failure.
                pageNum++;
                isRefresh = false;
                RequestItems(pageNum);
            }
        });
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
     * Shows a loader, then posts xiaoqu_id and the page as JSON in the "data" form field; the
     * loader is dismissed in either reply callback.
     */
    private void RequestItems(int page) {
        ProgressHUD.showLoadingMessage(this,"正在加载",false);
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("xiaoqu_id", Global.xiaoQuID);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/xiaoqu/bianmin/items", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        ProgressHUD.dismiss();
        switch (url) {
            case "client/xiaoqu/bianmin/items":
                try {
                    // An error reply leaves the list unchanged, shows the server message, steps
                    // the page back and ends the pull.
                    if (response.error.equals("0")) {

                        // Reached only for error code "0"; the page's entries are copied into the
                        // shared list.
                        itemCount = response.data.items.size();
                        if (isRefresh) {
                            items.clear();
                        }
                        for (int i = 0; i < itemCount; i++) {
                            items.add(response.data.items.get(i));
                        }
                        // A short page ends paging: with PAGESIZE 10, 4 entries leave pull-down
                        // only, while 10 keep pull-up enabled.
                        if (itemCount != Global.PAGESIZE) {
                            convenienceserve_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            convenienceserve_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // The same adapter is reused and pointed at the updated list.
                        adapter.setDatas(items);
                        adapter.notifyDataSetChanged();
                        convenienceserve_lv.onRefreshComplete();

                        // empty state when the first page has no entries, else the list
                        if (pageNum == 1 && items.size() == 0) {
                            multiStateView.setViewState(10003);
                        } else {
                            multiStateView.setViewState(10001);
                        }

                    } else {
                        ToastUtil.show(this, response.message);
                        if (!isRefresh) {
                            pageNum--;
                        }
                        convenienceserve_lv.onRefreshComplete();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errcode, int responseCode) {
        super.onFailureOperation(url, errcode, responseCode);
        // A network failure dismisses the loader, rolls back a pull-up page and ends the pull, so
        // the next pull-up retries the same page.
        ProgressHUD.dismiss();
        ToastUtil.show(this, "服务器好像出了问题");
        if (!isRefresh) {
            pageNum--;
        }
        convenienceserve_lv.onRefreshComplete();
    }
}
