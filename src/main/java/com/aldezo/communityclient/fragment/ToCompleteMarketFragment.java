/*
 * Shows orders from the order-items url with from "waimai" and type "0" in a pull-to-refresh list
 * and opens MarketOrderDetails for a tapped row. Pulls, the first lazy load and matching
 * RefreshEvent messages all call request. The replies land in onSuccesOperation, which uses
 * pageNum to choose between replacing the adapter's rows and adding to them. Because pageNum is
 * changed before each request and read again when the reply comes, the request and reply handlers
 * depend on each other's order.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.adapter.MarketOderAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ToCompleteMarketFragment extends CustomerBaseFragment {

    private MarketOderAdapter adapter;
    PullToRefreshListView listview;

    /**
     * Holds only the last successful page's items; item clicks read rows from the adapter instead.
     */
    private List<Data> datas = new ArrayList<>();
    /**
     * One-based page number, reset to 1 for reloads and raised by one for each pull up.
     */
    int pageNum = 1;
    /**
     * Becomes true only at the end of initData, once both list listeners are in place.
     */
    private boolean isPrepared = false;
    /**
     * Turns true only on a reply with error "0", so lazyLoad retries after a failed first load.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, and while it holds, RefreshEvent posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_to_order, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        ImageView textView = (ImageView) view.findViewById(R.id.iv_empty);
        // While the adapter has no rows, the list shows this image instead.
        listview.setEmptyView(textView);
        adapter = new MarketOderAdapter(getActivity());
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on list position 1, for instance, opens the first order in the adapter.
                Data data = adapter.getDatas().get(position - 1); // row 0 is the pull-to-refresh header
                Intent intent = new Intent(getContext(), MarketOrderDetails.class);
                intent.putExtra("order_id", data.order_id);
                startActivity(intent);
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ToCompleteMarketFragment.this.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                //加载数据
                request("client/member/order/items", "waimai", "0", pageNum + "",false);
                // The task does nothing in the background, so the indicator is hidden as soon as
                // its post step runs on the main thread, before any HTTP reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page count goes up before the reply arrives and is taken back if the request
                // fails, so the next pull asks for the same page again.
                pageNum++;
                request("client/member/order/items", "waimai","0", pageNum + "",false);
                new FinishRefresh().execute();
            }
        });
        // Needed before lazyLoad below, whose guard otherwise returns straight away.
        isPrepared = true;
        lazyLoad();
    }


    /**
     * Packs from, type and page into one JSON string sent as the form field "data", for example
     * {"from":"waimai","type":"0","page":"1"}. The HUD is shown only when isShow is true. The
     * reply is matched by the same url string in onSuccesOperation and onFailureOperation.
     */
    public void request(String url, String from,String type,String page,boolean isShow) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            // A JSON error is only printed, and the post goes out with the keys put so far.
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        if (isShow) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        HttpUtil.post(url, params, this);
    }


    @Override
    protected void lazyLoad() {
        // Returns unless the inherited isVisible is true, no load has succeeded yet and initData
        // has run.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        // The only caller that passes true, so only this load shows the HUD.
        request("client/member/order/items","waimai", "0", pageNum + "",true);
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        if (msg.equals("market_detail_order_refresh") || msg.equals("order_pay_refresh") ) {    // 注册监听器中的内容
            // Starts again from the first page so the reply replaces the list.
            pageNum = 1;
            request("client/member/order/items", "waimai","0", pageNum + "",false);
        }
    }


    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listview.onRefreshComplete();
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse result) {
        super.onSuccesOperation(url, result);

        switch (url) {
            case "client/member/order/items":
                // Runs for every reply to this url, even one requested without the HUD.
                ProgressHUD.dismiss();
                try {
                    if (result.error.equals("0")) {
                        datas = result.data.items;
                        // With pageNum 1, the reply becomes the whole list. With pageNum 3, for
                        // example, its items follow the rows from pages 1 and 2.
                        if (pageNum ==1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    } else {
                        Utils.tipDialog(getActivity(), result.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }



    @Override
    public void onFailureOperation(String url, String errorInfo, int errorNo) {
        super.onFailureOperation(url, errorInfo, errorNo);
        ProgressHUD.dismiss();
        // Steps pageNum back after a failed page, so a failed page 2 leaves it at 1. It never goes
        // below 1.
        if ("client/member/order/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
        // Only codes 1003, 1001 and 1004 raise a dialog. 1003 gets the network message and the
        // other two get the server-busy message.
        if (errorNo == 1003)
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        else if (errorNo == 1001 || errorNo == 1004)
            Utils.tipDialog(getActivity(), "服务器繁忙");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, so no RefreshEvent reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
