/*
 * Paged list of the user's mall orders. initData wires pull-down, which reloads page 1 and
 * replaces the list, and pull-up, which asks for the next page and appends to it. It also wires
 * item taps to the detail screen and adapter actions to cancel or confirm requests. Every request
 * reports to onSuccesOperation or onFailureOperation, keyed by apiPath. The shared pageNum and
 * isRefresh decide whether results replace or extend items, and they roll back a failed pull-up.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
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
import com.aldezo.communityclient.adapter.FoundOrderAdapter;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundOrderActivity extends BaseActivity {
    TextView mTitleTv;
    ImageView mBackIv;
    PullToRefreshListView mFoundLv;

    FoundOrderAdapter foundOrderAdapter;
    /**
     * 1-based page sent with each list request; raised before a pull-up request and lowered again
     * if that request fails.
     */
    int pageNum = 1;
    /**
     * True when the next list response should replace items rather than append to them. Every
     * request path except pull-up sets it to true.
     */
    boolean isRefresh = true;//是否下拉刷新

    List<PointItems> items = new ArrayList<>();
    int itemCount;
    /**
     * Position reported by the adapter for the last cancel or confirm action; used to look up that
     * row's order id.
     */
    int delete_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_order);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mFoundLv = (PullToRefreshListView) findViewById(R.id.found_lv);

        mTitleTv.setText(R.string.商城订单);

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        mFoundLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 重新加载第一页
                pageNum = 1;
                isRefresh = true;
                requestOrder("client/mall/order/items");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新
                pageNum++;
                isRefresh = false;
                requestOrder("client/mall/order/items");
            }
        });

        mFoundLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FoundOrderActivity.this, FoundOrderDetailActivity.class);
                // Row 0 is the pull-to-refresh header, so the order is one row up.
                intent.putExtra("order_id", items.get(position - 1).order_id);
                intent.putExtra("from", "order");
                startActivity(intent);
            }
        });

        foundOrderAdapter = new FoundOrderAdapter(this, new FoundOrderAdapter.OnDeleteListener() {

            @Override
            public void delete(String order_status, int position, String order_id) {
                delete_position = position;
                // Status strings must match "cancle" or "complete" exactly; any other status sends
                // nothing. The order id sent is taken from items at that position.
                if (order_status.equals("cancle")) {
                    requestCancle("client/mall/order/cancel", items.get(delete_position).order_id, order_id);
                }

                if (order_status.equals("complete")) {
                    requestComplete("client/mall/order/confirm", items.get(delete_position).order_id);
                }
            }
        });
        mFoundLv.setAdapter(foundOrderAdapter);
        // First load uses the defaults pageNum 1 and isRefresh true, so it fills an empty list.
        requestOrder("client/mall/order/items");
    }


    /**
     * Sends a single form field "data" holding JSON {"page": pageNum}. The cancel and confirm
     * requests below send {"order_id": ...} the same way.
     */
    private void requestOrder(String url) {
        ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);

        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.postPoint(url, params, this);
    }

    private void requestCancle(String url, String order_id, String reason) {
        ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);

        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.postPoint(url, params, this);
    }

    private void requestComplete(String url, String order_id) {
        ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);

        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.postPoint(url, params, this);
    }


    @Override
    public void onSuccesOperation(String apiPath, PointResponse response) {

        switch (apiPath) {
            case "client/mall/order/items":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        itemCount = response.data.items.size();

                        // A refresh clears first, so 10 old rows plus 10 new gives 10. An append
                        // keeps them, giving 20. A pull-up that returns an empty page adds nothing
                        // and keeps pageNum advanced.
                        if (isRefresh) {
                            items.clear();
                        }

                        for (int i = 0; i < response.data.items.size(); i++) {
                            items.add(response.data.items.get(i));
                        }

                        foundOrderAdapter.setItems(items);
                        foundOrderAdapter.notifyDataSetChanged();
                    } else {
                        if (!isRefresh) pageNum--;
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                // The pull-to-refresh indicator stops whatever the outcome of the response.
                mFoundLv.onRefreshComplete();
                break;
            case "client/mall/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        //刷新数据
                        pageNum = 1;
                        isRefresh = true;
                        requestOrder("client/mall/order/items");
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/mall/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        //刷新数据
                        pageNum = 1;
                        isRefresh = true;
                        requestOrder("client/mall/order/items");
                        // The toast appears at once, before the reload it just started has
                        // returned.
                        Toast.makeText(this, "订单已取消！", Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String apiPath, String messge, int errorno) {
        ProgressHUD.dismiss();
        mFoundLv.onRefreshComplete();
        // Only a failed pull-up list request rolls pageNum back; failed cancel or confirm calls
        // leave paging untouched.
        if ("client/mall/order/items".equals(apiPath) && !isRefresh) pageNum--;
    }
}
