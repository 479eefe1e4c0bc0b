/*
 * Loads a paged list of orders from "client/member/order/items" with from "tuan" and type "1", and
 * shows them in a pull-to-refresh list whose rows open GroupOrderDetailsActivity with the row's
 * order_id. initView builds the list and adapter and marks the fragment prepared, and then
 * initData wires the pull handlers and calls lazyLoad for the first page. Each request is posted
 * with this fragment as the callback, so replies come back to onSuccesOperation or
 * onFailureOperation. The shared pageNum field decides whether a reply replaces or appends rows.
 * RefreshEvent posts reset the list to page 1.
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
import com.aldezo.communityclient.activity.GroupOrderDetailsActivity;
import com.aldezo.communityclient.adapter.GroupOderAdapter;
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

public class CompleteGroupFragment extends CustomerBaseFragment {
    /**
     * Holds only the latest page from the server and is replaced on each successful reply; the
     * rows shown, and read by the click handler, are the adapter's own list.
     */
    private List<Data> datas = new ArrayList<>();
    PullToRefreshListView listview;
    private GroupOderAdapter adapter;
    /**
     * Page last requested, starting at 1. Pull-up raises it before sending and a failed reply
     * lowers it again. onSuccesOperation reads it to choose between replacing and appending rows.
     */
    int pageNum = 1;
    /**
     * Becomes true at the end of initView, so lazyLoad cannot send a request before the list and
     * adapter exist.
     */
    private boolean isPrepared = false;
    /**
     * Set only after a reply whose error is "0". lazyLoad keeps retrying after a failed first load
     * and stops after the first success.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so RefreshEvent posts reach
        // onEventMainThread from creation until destruction.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain both list_view and iv_empty, since initView looks up both ids.
        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        ImageView emtpy = (ImageView) view.findViewById(R.id.iv_empty);
        // The image shows in place of the list whenever the adapter has no rows, for example when
        // the first page comes back empty.
        listview.setEmptyView(emtpy);
        adapter = new GroupOderAdapter(getContext());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the pull-to-refresh header, so the data row is one less.
                Data data = (Data) adapter.getDatas().get(position - 1);
                Intent intent = new Intent(getContext(), GroupOrderDetailsActivity.class);
                intent.putExtra("order_id", data.order_id);
                startActivity(intent);
            }
        });
        // Set last, after the adapter is attached, so lazyLoad only runs against a ready list.
        isPrepared = true;
    }

    @Override
    public void initData() {
        // Relies on initView having run first; otherwise listview is still null here.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Going back to 1 makes onSuccesOperation replace the rows instead of appending to
                // them.
                pageNum = 1;
                // The loading dialog is off here, so the pull header is the only progress shown.
                request("client/member/order/items", "tuan", "1", pageNum + "", false);
                // FinishRefresh has an empty background step, so the header closes right after the
                // request is posted, not when the reply arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the response arrives; a failed request rolls it back.
                pageNum++;
                // For example, after the first page pageNum becomes 2, page "2" is sent, and a
                // successful reply is appended.
                request("client/member/order/items", "tuan", "1", pageNum + "", false);
                new FinishRefresh().execute();

            }
        });
        lazyLoad();
    }

    /**
     * Builds a JSON object with from, type and page, all as strings, and sends it as the single
     * form field "data". The result arrives later through onSuccesOperation or onFailureOperation,
     * matched by url.
     */
    public void request(String url, String from, String type, String page, boolean isShowDialog) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("type", type);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if (isShowDialog) {
            // Both reply callbacks dismiss this message, whether the request succeeds or fails.
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        HttpUtil.post(url, params, this);
    }

    @Override
    protected void lazyLoad() {
        // All three must hold to send: the fragment is visible, it is prepared, and no page has
        // loaded successfully yet.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        } else {
            request("client/member/order/items", "tuan", "1", pageNum + "", true);
        }
    }


    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String tag = event.getmMsg();
        // Any other tag is ignored. This reload shows the loading dialog, unlike the pull
        // handlers.
        if (tag.equals("order_pay_refresh") || tag.equals("market_detail_order_refresh")) {
            // Resets pageNum to 1, so the reply replaces the list.
            pageNum = 1;
            request("client/member/order/items", "tuan", "1", pageNum + "", true);
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Only the order-items url is handled; replies for other urls do nothing here.
        switch (url) {
            case "client/member/order/items":
                // Dismissed before parsing, so the dialog closes even if reading the response
                // throws.
                ProgressHUD.dismiss();
                try {

                    if (response.error.equals("0")) {
                        datas = response.data.items;
                        // Example: a pull-down sets pageNum to 1, so the rows are replaced.
                        // Pull-ups to 3 leave pageNum at 3, so page 3 is added after the existing
                        // rows.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    } else {
                        // A non-zero error shows the server's message and leaves the rows and
                        // pageNum unchanged.
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a missing data field, gets a
                    // short toast and is written to the crash file.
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
        // Rolls back only for this url and only above 1, so pageNum never drops below 1. For
        // example, a pull-up from 2 to 3 that fails returns it to 2.
        if ("client/member/order/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
        // Flag 1003 gets the network tip, 1001 and 1004 get the busy tip, and any other flag shows
        // no dialog.
        if (flag == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (flag == 1001 || flag == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }

    /**
     * Its only work is onPostExecute on the main thread, which ends the pull header's refreshing
     * state.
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
