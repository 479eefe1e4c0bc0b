/*
 * Lists the user's errand orders (request value "paotui") in a paged pull-to-refresh list with an
 * image shown when it is empty, and opens an order's detail screen on tap. Loading follows one
 * path: lazyLoad makes the first request once the view exists and the fragment is visible, and
 * pull-down, pull-up and the two matching RefreshEvent messages call request again. The HTTP layer
 * answers through onSuccesOperation or onFailureOperation, which read the shared pageNum to
 * replace the rows on page 1 or append later pages, and to roll back a failed pull-up.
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
import com.aldezo.communityclient.activity.RunOrderDetailsActivity;
import com.aldezo.communityclient.adapter.RunOderAdapter;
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

public class CompleteRunFragment extends CustomerBaseFragment {
    /**
     * Assigned in initView; the listeners set in initData and FinishRefresh use it, so initView
     * must have run before them.
     */
    PullToRefreshListView listview;
    /**
     * Shown by the list in place of its rows while the adapter has no items.
     */
    private ImageView mEmptyView;
    /**
     * Overwritten with the page just received; the full set of shown rows lives in the adapter.
     */
    private List<Data> datas = new ArrayList<>();
    private RunOderAdapter adapter;
    /**
     * 1-based page for the next list request; pull-up raises it, pull-down and refresh events set
     * it to 1, and a failed list request lowers it again.
     */
    int pageNum = 1;
    private boolean isPrepared = false; // 标志位，标志已经初始化完成
    /**
     * Becomes true after the first successful list answer and from then on makes lazyLoad a no-op.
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
        mEmptyView = (ImageView) v.findViewById(R.id.iv_empty);
        listview.setEmptyView(mEmptyView);
        adapter = new RunOderAdapter(getActivity());
        listview.setAdapter(adapter);

        isPrepared = true;


    }

    @Override
    public void initData() {
        // Must stay paired with the unregister in onDestroy; the subscriber below only receives
        // events while registered.
        EventBus.getDefault().register(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), RunOrderDetailsActivity.class);
                // Uses the adapter's list, which holds every page loaded so far; datas holds only
                // the most recent page. Row 0 is the pull-to-refresh header.
                Data data = adapter.getDatas().get(position - 1);
                intent.putExtra("order_id", data.order_id);

                // Copies the tapped order's jifen value into shared static state before the detail
                // screen starts, so it holds whichever row was tapped last.
                Global.jifen = data.jifen;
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
                // Resetting first makes the answer replace the current rows rather than being
                // appended.
                pageNum = 1;
                request("client/member/order/items", "paotui", "1", "" + pageNum, false);


                // Queued right after the request, so the refresh indicator closes independently of
                // when the server replies.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.

                pageNum++;
                // pageNum stays advanced if this request returns no items.
                request("client/member/order/items", "paotui", "1", "" + pageNum, false);

                new FinishRefresh().execute();

            }
        });


        lazyLoad();


    }

    /**
     * The empty background step means onRefreshComplete runs on the main thread as soon as the
     * executor gets to it, not after any data arrives.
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

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Reloads from page 1, so the rows already shown are replaced.
        if (msg.equals("run_order_refresh") || msg.equals("run_detail_order_refresh")) {
            pageNum = 1;
            request("client/member/order/items", "paotui", "1", "" + pageNum, false);


        }

    }


    /**
     * Packs from, type and page as string values into one JSON object sent as form field "data",
     * then posts to action with this fragment as the callback. For page 3 that is from "paotui",
     * type "1", page "3". The show flag only decides whether the loading HUD opens; the answer
     * handlers dismiss it either way.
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
        // Skips the load unless the fragment is visible, the view is prepared and no page has
        // loaded; isVisible is maintained by the base class.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        // The first load is the only request that passes show = true and so opens the loading HUD.
        request("client/member/order/items", "paotui", "1", "" + pageNum, true);

    }


    @Override
    public void onSuccesOperation(String Businesstype, ApiResponse response) {
        super.onSuccesOperation(Businesstype, response);
        switch (Businesstype) {
            case "client/member/order/items": {
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        datas = response.data.items;
                        // Page 1 replaces whatever the adapter holds; later pages append, so two
                        // answers of 10 rows show 20.
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;


                    } else {
                        // The server's message is shown for any error value other than "0", and
                        // the current rows stay as they are.
                        Utils.tipDialog(getActivity(), response.message);
                    }


                } catch (Exception e) {
                    // An exception here, for example a null data object, is reported by toast and
                    // saved to the crash file rather than propagating.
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
        // Rolls back the pull-up increment for a failed list request: if page 4 fails, pageNum
        // returns to 3 and the next pull-up asks for 4 again. It never drops below 1.
        if ("client/member/order/items".equals(Businesstype) && pageNum > 1) {
            pageNum--;
        }
        // Dialogs appear only for these codes; other failure codes are left to the base class
        // call.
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
        // Ends the EventBus registration made in initData.
        EventBus.getDefault().unregister(this);
    }
}
