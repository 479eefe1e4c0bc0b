/*
 * Shows the user's repair orders (request value "weixiu") as a paged pull-to-refresh list and
 * opens an order's detail screen when a row is tapped. lazyLoad sends the first request only once
 * initView has run, the fragment is visible and nothing has loaded yet. Later requests come from
 * pull-down, pull-up and matching RefreshEvent posts, all through request, and the answers come
 * back through onSuccesOperation or onFailureOperation. The shared pageNum picks the page to ask
 * for, and when the answer arrives it decides whether those rows replace the adapter's rows (page
 * 1) or are appended to them.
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
import com.aldezo.communityclient.activity.RepairOrderDetailsActivity;
import com.aldezo.communityclient.adapter.RepairOderAdapter;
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

public class CompleteRepairFragment extends CustomerBaseFragment {

    /**
     * Assigned in initView; initData and FinishRefresh dereference it, so they depend on initView
     * having run first.
     */
    PullToRefreshListView listview;
    /**
     * Replaced by each successful response with that response's page only; the adapter keeps the
     * full list shown.
     */
    private List<Data> datas = new ArrayList<>();
    private RepairOderAdapter adapter;
    /**
     * 1-based page that the next or in-flight list request asks for: raised by pull-up, reset to 1
     * by pull-down and refresh events, and lowered again when a list request fails.
     */
    int pageNum = 1;
    /**
     * Becomes true in initView, so lazyLoad sends nothing before the list and adapter exist.
     */
    private boolean isPrepared = false;
    /**
     * Set by the first successful list response; after that lazyLoad returns at once, so becoming
     * visible again does not reload.
     */
    private boolean mHasLoadedOnce = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_market, null);
        initView(v);
        onCrash();

        return v;

    }

    private void initView(View v) {
        listview = (PullToRefreshListView) v.findViewById(R.id.list_view);
        adapter = new RepairOderAdapter(getActivity());
        listview.setAdapter(adapter);

        isPrepared = true;


    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; without it the RefreshEvent subscriber below is
        // never called.
        EventBus.getDefault().register(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads from the adapter's own list rather than from datas, because datas holds
                // only the last page received while the adapter holds every page shown. Row 0 is the
                // pull-to-refresh header.
                Data data = adapter.getDatas().get(position - 1);
                Intent intent = new Intent(getContext(), RepairOrderDetailsActivity.class);
                intent.putExtra("order_id", data.order_id);

                startActivity(intent);
            }
        });


        // Set a listener to be invoked when the list should be refreshed.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.

                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reset before the request so that onSuccesOperation sees page 1 and replaces the
                // adapter's rows instead of appending to them.
                pageNum = 1;
                request("client/member/order/items", "weixiu", "1", "" + pageNum, false);


                // Started right after the request is queued, so the indicator closes without
                // waiting for the server's answer.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.

                pageNum++;
                // pageNum is incremented before the response arrives and stays raised if the
                // request returns an empty page.
                request("client/member/order/items", "weixiu", "1", "" + pageNum, false);

                new FinishRefresh().execute();

            }
        });

        lazyLoad();


    }

    /**
     * Its background step is empty, so it only lets onRefreshComplete run on the main thread after
     * one trip through the AsyncTask executor; it waits on no data.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 通知程序数据，已经刷新完毕
            listview.onRefreshComplete();
        }
    }

    /**
     * Sends one form field, "data", holding a JSON object with from, type and page, and posts it
     * to action with this fragment as the callback; the same action string returns as
     * Businesstype. For pageNum 2 the object holds from "weixiu", type "1" and page "2". Only show
     * = true opens the loading HUD, which both callbacks dismiss.
     */
    public void request(String action, String from, String type, String page, boolean show) {
        RequestParams params = new RequestParams(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());

        if(show)
        ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);


        HttpUtil.post(action, params, this);
    }


    @Override
    protected void lazyLoad() {
        // Returns early unless the fragment is visible, initView has run and no page has loaded
        // yet; isVisible comes from the base class.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        // The only call that passes show = true, so only the first load shows the loading HUD.
        request("client/member/order/items", "weixiu", "1", "" + pageNum, true);

    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Reloads from page 1, so the result replaces the existing rows rather than being
        // appended to them.
        if (msg.equals("order_pay_refresh") || msg.equals("repair_detail_order_refresh")) {
            pageNum = 1;
            request("client/member/order/items", "weixiu", "1", "" + pageNum, false);


        }

    }


    @Override
    public void onSuccesOperation(String Businesstype, ApiResponse response) {
        super.onSuccesOperation(Businesstype, response);
        switch (Businesstype) {
            case "client/member/order/items": {
                ProgressHUD.dismiss();
                try {


                    if (response.error.equals("0")) {
                        // The branch below relies on pageNum still being the page that was
                        // requested.
                        datas = response.data.items;
                        // Page 1 replaces the rows; any later page is added after them, so 10 rows
                        // followed by a second page of 10 gives 20.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }


                        mHasLoadedOnce = true;


                    } else {
                        // A non-"0" error shows the server's message and leaves the rows and
                        // pageNum unchanged.
                        Utils.tipDialog(getActivity(), response.message);
                    }


                } catch (Exception e) {
                    // Any exception while handling the answer, such as a null data field, shows a
                    // toast and writes the exception to the crash file instead of ending the app.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;

        }

    }

    @Override
    public void onFailureOperation(String Businesstype, String message, int code) {
        super.onFailureOperation(Businesstype, message, code);
        ProgressHUD.dismiss();
        // Undoes the pull-up increment so the next pull-up asks for the same page again: a failed
        // request for page 3 leaves pageNum at 2, and the next pull-up requests 3. Page 1 is never
        // lowered.
        if ("client/member/order/items".equals(Businesstype) && pageNum > 1) {
            pageNum--;
        }

        // Only these codes show a dialog; any other failure code gets nothing beyond the base
        // class call.
        if (code == 1003) {
            //断网
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");

        } else if (code == 1001 || code == 1004) {
            //网络超时
            Utils.tipDialog(getActivity(), "服务器繁忙");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initData so the destroyed fragment receives no more events.
        EventBus.getDefault().unregister(this);
    }

}
