/*
 * Fetches pages of orders from "client/member/order/items" with from "waimai" and type "1" into a
 * pull-to-refresh list, and opens MarketOrderDetails for a tapped row with its order_id. initView
 * registers for events, builds the list, and marks the fragment prepared. initData then adds the
 * handlers and calls lazyLoad for the first page. Replies come back to onSuccesOperation or
 * onFailureOperation. These use the shared pageNum to replace the rows on page 1 and append them
 * otherwise, and they undo a failed page advance.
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

public class CompleteMarketFragment extends CustomerBaseFragment {
    /**
     * Only the latest successful page is kept here; clicks read rows from the adapter's own list.
     */
    private List<Data> datas = new ArrayList<>();
    PullToRefreshListView listview;
    private MarketOderAdapter adapter;
    /**
     * Page last asked for, starting at 1. Pull-up raises it before the reply, a failure lowers it
     * back, and a success reads it to pick replace or append.
     */
    int pageNum = 1;
    /**
     * Flipped at the end of initView; lazyLoad sends nothing while it is false.
     */
    private boolean isPrepared = false;
    /**
     * Only a reply with error "0" sets this, so lazyLoad keeps trying after failures and stops
     * after the first success.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must provide list_view and iv_empty, both looked up in initView.
        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        // Registered as soon as the view is built and unregistered in onDestroy, so
        // onEventMainThread receives RefreshEvent posts in between.
        EventBus.getDefault().register(this);
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);

        ImageView emtpy = (ImageView) view.findViewById(R.id.iv_empty);
        // The image replaces the list while the adapter holds no rows.
        listview.setEmptyView(emtpy);
        adapter = new MarketOderAdapter(getContext());
        listview.setAdapter(adapter);
        isPrepared = true;
    }


    @Override
    public void initData() {
        // Assumes initView has already assigned listview and adapter.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the pull-to-refresh header, so the data row is one less.
                Data data = (Data) adapter.getDatas().get(position - 1);
                Intent intent = new Intent(getContext(), MarketOrderDetails.class);
                intent.putExtra("order_id", data.order_id);
                // Global.jifen is a shared static field, overwritten with the tapped row's value
                // before the details screen opens.
                Global.jifen = data.jifen;
                startActivity(intent);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Back to 1, so the reply replaces the current rows.
                pageNum = 1;
                request("client/member/order/items", "waimai", "1", pageNum + "", false);
                // FinishRefresh's background step is empty, so the header stops right after
                // posting, before the reply is known.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before the reply arrives; a failed request rolls it back.
                pageNum++;
                // For example, after page 1 this sends page "2", and the reply is appended.
                request("client/member/order/items", "waimai", "1", pageNum + "", false);
                new FinishRefresh().execute();
            }
        });
        lazyLoad();
    }


    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String tag = event.getmMsg();
        // Any of these three tags triggers a reload; other tags are ignored.
        if (tag.equals("refresh") || tag.equals("market_detail_order_refresh") || tag.equals("order_pay_refresh")) {
            // Reloads from page 1 without a dialog, so the reply replaces the list.
            pageNum = 1;
            request("client/member/order/items", "waimai", "1", pageNum + "", false);
        }
    }

    /**
     * Builds a JSON object of from, type and page, each a string, and posts it as the single form
     * field "data". The outcome arrives later at the callbacks, matched by url.
     */
    public void request(String url, String from, String type, String page, boolean isShowDialog) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("type", type);
            json.put("page", page);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with the keys
            // already set.
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if (isShowDialog) {
            // Both reply callbacks dismiss this message.
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        HttpUtil.post(url, params, this);
    }

    @Override
    protected void lazyLoad() {
        // The fragment must be visible and prepared, and must not yet have had a successful load.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        } else {
            request("client/member/order/items", "waimai", "1", pageNum + "", true);
        }
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Only the order-items url is acted on; other urls pass through unhandled.
        switch (url) {
            case "client/member/order/items":
                // Dismissed before parsing, so the dialog goes away even when parsing throws.
                ProgressHUD.dismiss();
                try {

                    if (response.error.equals("0")) {
                        datas = response.data.items;
                        // Example: after a pull-down, pageNum is 1 and the list is replaced; after
                        // two pull-ups it is 3, and the rows are added at the end.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    } else {
                        // The server's message is shown, and the list and pageNum stay unchanged.
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    // Any exception during handling, for example a null data field, shows a toast
                    // and is saved to the crash file.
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
        // Undoes the pull-up's increment but never goes below 1. For example, a failure at page 3
        // returns pageNum to 2.
        if ("client/member/order/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
        // Flag 1003 leads to the network tip, 1001 and 1004 lead to the busy tip, and other flags
        // show no dialog.
        if (flag == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (flag == 1001 || flag == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }

    /**
     * Empty background work followed by onPostExecute on the main thread, which ends the pull
     * header's refreshing state.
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
