/*
 * Shows the member's orders for the status passed in the "status" extra, loading pages from
 * client/member/order/items_all into a pull-to-refresh list. onResume maps the status to a type
 * code ("wait" to "1", "evaluate" to "2", "cancle" to "3"), sets the title, requests page 1 and
 * installs refresh listeners bound to that code. Replies reach onSuccesOperation, which keeps only
 * orders of six known kinds and either replaces or appends adapter rows depending on pageNum. The
 * shared pageNum field drives paging: pull-down resets it, pull-up raises it, a failed list
 * request lowers it, and a tapped row opens the detail screen for its order kind.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.aldezo.communityclient.adapter.MineOrderAdapter;
import com.aldezo.communityclient.model.AllOrder;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView stores the running activity in the static instance field, and replies from every
 * request made here come back through the url-keyed switch in onSuccesOperation.
 */
public class OrderStatusActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private MineOrderAdapter adapter;
    public static OrderStatusActivity instance;
    private List<AllOrder> datas = new ArrayList<>();
    private ImageView mBack;
    private TextView titleName;
    private ImageView mEmptyIv;
    private String status;
    /**
     * Page the next list reply belongs to; 1 makes that reply replace the adapter rows, and
     * anything higher makes it append.
     */
    int pageNum = 1;
    /**
     * Type code chosen in onResume and reused by the confirm and event reloads; it stays null
     * while the status is "use", because that branch never sets it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        // The extra must be present, since onResume calls equals on status and would throw on
        // null.
        status = getIntent().getStringExtra("status");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        instance = this;
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        adapter = new MineOrderAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.order_listview);
        mEmptyIv = (ImageView) findViewById(R.id.iv_empty);
        // The list shows this image in place of rows whenever the adapter holds none.
        listView.setEmptyView(mEmptyIv);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        // The order's from field picks the detail screen; every row added in onSuccesOperation has
        // passed a filter for exactly these six kinds.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position--; // row 0 is the pull-to-refresh header
                Intent intent = new Intent();
                String order_id = adapter.getDatas().get(position).order_id;
                // Global.jifen is set from the tapped order before the detail screen starts, so
                // that screen can read it.
                Global.jifen = adapter.getDatas().get(position).jifen;
                intent.putExtra("order_id", order_id);
                if ("waimai".equals(adapter.getDatas().get(position).from)) {
                    intent.setClass(getContext(), MarketOrderDetails.class);
                } else if ("paotui".equals(adapter.getDatas().get(position).from)) {
                    intent.setClass(getContext(), RunOrderDetailsActivity.class);
                } else if ("tuan".equals(adapter.getDatas().get(position).from)) {
                    intent.setClass(getContext(), GroupOrderDetailsActivity.class);
                } else if ("house".equals(adapter.getDatas().get(position).from)) {
                    intent.setClass(getContext(), HouseKeepOrderDetailsActivity.class);
                } else if ("weixiu".equals(adapter.getDatas().get(position).from)) {
                    intent.setClass(getContext(), RepairOrderDetailsActivity.class);
                } else if ("maidan".equals(adapter.getDatas().get(position).from)) {
                    intent.setClass(getContext(), DiscountOrderDetailsActivity.class);
                }
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNum = 1;
        // Only these onResume requests pass isShow as true, so the loading overlay appears on
        // entry but not on pull refreshes.
        if (status.equals("wait")) {
            mTitleName.setText("待支付");
            // pageNum is reset to 1 above, so resuming after paging past page 1 reloads page 1
            // and replaces the list.
            request("client/member/order/items_all", "" + pageNum, "1", true);
            // Refresh listeners are installed again on every resume, each one capturing the type
            // string for this status.
            initData("1");
            type = "1";
        } else if (status.equals("use")) {
            // For "use" only the title changes: no request is sent and type keeps whatever value
            // it already had.
            mTitleName.setText("待使用");
        } else if (status.equals("evaluate")) {
            type = "2";
            mTitleName.setText("待评价");
            request("client/member/order/items_all", "" + pageNum, "2", true);
            initData("2");
        } else if (status.equals("cancle")) {
            type = "3";
            mTitleName.setText("取消");
            request("client/member/order/items_all", "" + pageNum, "3", true);
            initData("3");
        }

    }

    /*  *添加上拉  下拉刷新监听 */
    public void initData(final String type) {
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 before the request makes the reply replace the rows rather than
                // append.
                pageNum = 1;
                request("client/member/order/items_all", "" + pageNum, type, false);
                // FinishRefresh does no background work; it only posts onRefreshComplete back to
                // the UI thread, so the spinner ends without waiting for the network reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so the reply is appended; e.g. from page 1 a pull-up
                // asks for "2", and if that fails onFailureOperation steps back to 1.
                pageNum += 1;
                request("client/member/order/items_all", "" + pageNum, type, false);
                new FinishRefresh().execute();
            }
        });
    }

    /** *结束刷新 */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Nothing runs off the main thread; the task exists to defer onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            listView.onRefreshComplete();//结束刷新
        }
    }
    /**
     * Page and type go as strings inside one JSON object in the "data" form field, and this
     * activity is passed to HttpUtil.post as the callback target.
     */
    public void request(String url,String page,String types, boolean isShow) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("type", types);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        // The overlay shown here is dismissed in both the success and the failure handler.
        if(isShow)ProgressHUD.showLoadingMessage(this,"正在加载数据...",false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResp) {
        super.onSuccesOperation(url, apiResp);
        switch (url) {
            case "client/member/order/items_all":
                ProgressHUD.dismiss();
                try {
                    if (apiResp.error.equals("0")) {
                        // datas holds only the latest server page; the adapter holds the rows
                        // gathered across pages.
                        datas = apiResp.data.orders;
                        List<AllOrder> allOrders = new ArrayList<AllOrder>();
                        for (int i = 0; i < datas.size(); i++) {
                            // An order is kept only if its from matches one of the six kinds the
                            // row-tap handler can open; a null from throws, and the catch below
                            // then drops the whole page.
                            if (datas.get(i).from.equals("waimai") || datas.get(i).from.equals("paotui")
                                    || datas.get(i).from.equals("tuan") || datas.get(i).from.equals("house")
                                    || datas.get(i).from.equals("weixiu") || datas.get(i).from.equals("maidan")) {
                                allOrders.add(datas.get(i));
                            }
                        }
                        Log.e("+++++++++++", "allOrders====" + allOrders.size());
                        // pageNum picks replace or append: after pull-down or resume it is 1 and
                        // the rows are replaced, while at 2 or more the new rows go after the
                        // existing ones.
                        if (pageNum == 1) {
                            adapter.setDatas(allOrders);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(allOrders);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.tipDialog(this, apiResp.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            // A confirmed order reloads page 1 of the current type without the overlay and posts
            // order_pay_refresh for subscribers.
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (apiResp.error.equals("0")) {
                        Toast.makeText(getContext(), "确认订单完成", Toast.LENGTH_SHORT).show();
                        pageNum = 1;
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        request("client/member/order/items_all", "" + pageNum, type, false);
                    } else {
                        Toast.makeText(getContext(), apiResp.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }

    }

    @Override
    public void onFailureOperation(String url, String errMsg, int errNum) {
        super.onFailureOperation(url, errMsg, errNum);
        ProgressHUD.dismiss();
        // A failed pull-up steps back, so the next one asks for that page again.
        if ("client/member/order/items_all".equals(url) && pageNum > 1) {
            pageNum--;
        }
        // Codes 1003, 1001 and 1004 get a dialog; any other code adds nothing here beyond what the
        // base class does.
        if (errNum == 1003)
            Utils.tipDialog(this, "网络可能异常,请检查网络");
        else if (errNum == 1001 || errNum == 1004)
            Utils.tipDialog(this, "服务器繁忙");
    }

    /**
     * Reloads page 1 of the current type, without the overlay, when an order_pay_refresh event
     * arrives; other messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent eventMsg) {
        if (eventMsg.getmMsg().equals("order_pay_refresh")) {
            pageNum = 1;
            request("client/member/order/items_all", "" + pageNum, type, false);
        }
    }
}
