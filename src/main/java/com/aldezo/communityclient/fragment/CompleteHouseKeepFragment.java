/*
 * Shows a paged list of orders fetched from "client/member/order/items" with from "house" and type
 * "1", opening HouseKeepOrderDetailsActivity for a tapped row. initView only builds the list and
 * adapter. initData registers for events, sets the click and pull handlers, and then calls
 * lazyLoad for the first page. Requests post with this fragment as the callback, so
 * onSuccesOperation and onFailureOperation receive the replies. They read and adjust the shared
 * pageNum to decide whether to replace or append rows.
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
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.adapter.HouseKeepOderAdapter;
import com.aldezo.communityclient.model.Data;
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

public class CompleteHouseKeepFragment extends CustomerBaseFragment {
    /**
     * Holds only the page from the most recent successful reply; the click handler reads rows from
     * the adapter instead.
     */
    private List<Data> datas = new ArrayList<>();
    PullToRefreshListView listview;
    private HouseKeepOderAdapter adapter;
    /**
     * Current page, starting at 1. Pull-up increments it, onFailureOperation undoes that, and
     * onSuccesOperation treats 1 as replace and anything higher as append.
     */
    int pageNum = 1;
    /**
     * Turns true once initView has attached the adapter; lazyLoad checks it before sending.
     */
    private boolean isPrepared = false;
    /**
     * Turns true only after a reply with error "0", so lazyLoad stops firing after the first
     * successful load.
     */
    private boolean mHasLoadedOnce = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout must supply list_view. Unlike the sibling fragments, no empty view is set
        // here.
        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        adapter = new HouseKeepOderAdapter(getActivity());
        listview.setAdapter(adapter);
        // Set after the adapter is in place, so lazyLoad never runs against a bare list.
        isPrepared = true;
    }


    @Override
    public void initData() {
        // Registration happens here rather than in onCreate and is undone in onDestroy. Events
        // posted before initData runs are not received.
        EventBus.getDefault().register(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the pull-to-refresh header, so the data row is one less.
                Data data = (Data) adapter.getDatas().get(position - 1);
                Intent intent = new Intent(getContext(), HouseKeepOrderDetailsActivity.class);
                intent.putExtra("order_id", data.order_id);
                // Global.jifen is a shared static field overwritten with the tapped row's value
                // just before the details screen starts.
                Global.jifen = data.jifen;
                startActivity(intent);
            }
        });
        // Uses listview, so initView must have run before this method.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the next successful reply replace the rows.
                pageNum = 1;
                request("client/member/order/items", "house", "1", pageNum + "", false);
                // The background step of FinishRefresh is empty, so the header closes right after
                // posting, not when data arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request completes; a failed request rolls it back.
                pageNum++;
                // For example, going from 1 to 2 sends page "2", and its rows are appended on
                // success.
                request("client/member/order/items", "house", "1", pageNum + "", false);
                new FinishRefresh().execute();
            }
        });
        lazyLoad();
    }


    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String tag = event.getmMsg();
        // Other tags are ignored.
        if (tag.equals("house_list_refresh") || tag.equals("house_detail_order_refresh")) {
            // Reloads from the first page without a dialog, so the rows are replaced.
            pageNum = 1;
            request("client/member/order/items", "house", "1", pageNum + "", false);
        }
    }

    /**
     * Packs from, type and page as string values into one JSON object, sent as the form field
     * "data". The reply is delivered asynchronously to the callbacks below, which match it by url.
     */
    public void request(String url, String from, String type, String page, boolean isShowDialog) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("type", type);
            json.put("page", page);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still posted with the keys added
            // so far.
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if (isShowDialog) {
            // Shown only when asked. Both reply callbacks dismiss it.
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        HttpUtil.post(url, params, this);
    }

    @Override
    protected void lazyLoad() {
        // Sends only when the fragment is visible, prepared, and has no successful load yet.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        } else {
            request("client/member/order/items", "house", "1", pageNum + "", true);
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Only the order-items url is handled; replies for any other url are ignored.
        switch (url) {
            case "client/member/order/items":
                // The dialog is dismissed first, so it closes even if reading the reply throws.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        datas = response.data.items;
                        // Example: pageNum 1 after a pull-down means replace; pageNum 4 after
                        // three pull-ups means the new rows are appended.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    } else {
                        // A server-side error shows its message and leaves the rows and pageNum as
                        // they were.
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    // Exceptions while reading the reply, such as a null data field, produce a
                    // toast and a crash-file entry.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int flag) {
        super.onFailureOperation(url, message, flag);
        ProgressHUD.dismiss();
        // The rollback keeps pageNum at 1 or above. For example, a failed pull-up from 1 to 2 goes
        // back to 1, so the next pull-up asks for page 2 again.
        if ("client/member/order/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
        // Flag 1003 shows the network tip, 1001 or 1004 shows the busy tip, and other flags show
        // nothing.
        if (flag == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (flag == 1001 || flag == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }

    /**
     * Does nothing in the background; onPostExecute then runs on the main thread to end the pull
     * header's refresh.
     */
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
