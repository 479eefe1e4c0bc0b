/*
 * Shows the logged-in user's orders of every kind in a pull-to-refresh list and opens the matching
 * detail screen when one is tapped. Each load posts a page number to
 * "client/member/order/items_all". The reply handler keeps only orders from six known sources,
 * then replaces the adapter's rows when pageNum is 1 or appends them otherwise. pageNum is the
 * shared state: resume, pull-down, cancel and refund replies and refresh events reset it to 1,
 * pull-up raises it, and a failed list request lowers it again. The fragment is registered with
 * EventBus from onCreate until onDestroy.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DiscountOrderDetailsActivity;
import com.aldezo.communityclient.activity.GroupOrderDetailsActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.RepairOrderDetailsActivity;
import com.aldezo.communityclient.activity.RunOrderDetailsActivity;
import com.aldezo.communityclient.adapter.AllOrderAdapter;
import com.aldezo.communityclient.model.AllOrder;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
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
 * 全部订单页面
 */
public class AllOrderFragment extends BaseFragment {

    PullToRefreshListView listView;
    private AllOrderAdapter adapter;
    private List<AllOrder> datas = new ArrayList<>();
    /**
     * 1-based page of the latest list request; the reply handler reads it when the reply arrives
     * to decide between replace and append.
     */
    int pageNum = 1;
    /**
     * Static handle overwritten by initView each time this fragment builds its view.
     */
    public static AllOrderFragment instance;

    private ImageView mEmptyIv;
    private boolean isNoRequest= true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than only while the view exists, so
        // refresh events still arrive off-screen; it must stay paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_all_order, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        instance = this;
        listView = (PullToRefreshListView) view.findViewById(R.id.all_listview);
        mEmptyIv = (ImageView) view.findViewById(R.id.iv_empty); // 把一个empty样式的view传进去
        // The empty image is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(mEmptyIv);
        adapter = new AllOrderAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Maps the tapped order's "from" tag to its detail activity and passes the order id as the
        // "order_id" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                //传订单详情页id (row 0 is the pull-to-refresh header)
                AllOrder allOrder = (AllOrder) adapter.getDatas().get(position - 1);
                String order_id = allOrder.order_id;
                // Stored in a static global before the screen starts, and overwritten on every
                // tap.
                Global.jifen = allOrder.jifen;

                intent.putExtra("order_id", order_id);
                //跳转外卖订单详情页面
                if ("waimai".equals(allOrder.from)) {
                    intent.setClass(getContext(), MarketOrderDetails.class);
                }
                //跳转跑腿订单详情页
                else if ("paotui".equals(allOrder.from)) {
                    intent.setClass(getContext(), RunOrderDetailsActivity.class);
                    // Only errand orders set Global.infos; taps on other kinds leave the previous
                    // value in place.
                    Global.infos = allOrder.order.type;
                }
                //跳转团购订单详情页面
                else if ("tuan".equals(allOrder.from)) {
                    intent.setClass(getContext(), GroupOrderDetailsActivity.class);
                }
                //跳转到家政订单详情页面
                else if ("house".equals(allOrder.from)) {
                    intent.setClass(getContext(), HouseKeepOrderDetailsActivity.class);
                }
                //跳转到维修订单页面
                else if ("weixiu".equals(allOrder.from)) {
                    intent.setClass(getContext(), RepairOrderDetailsActivity.class);
                }
                //买单
                else if ("maidan".equals(allOrder.from)) {
                    intent.setClass(getContext(), DiscountOrderDetailsActivity.class);
                }

                // The reply handler drops orders from any other source, so one of the six branches
                // above always sets the target class.
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds the header's "last updated" text from the current time, with the date,
                // the time and abbreviated names.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the reply replace the list instead of appending to it.
                pageNum = 1;
                request("client/member/order/items_all",pageNum + "",false);
                // FinishRefresh does no work in the background. It only closes the pull indicator
                // on a later main-thread step, so the indicator closes as soon as the request is
                // sent, not when the reply comes back.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before sending; if the request fails, onFailureOperation lowers it again.
                pageNum++;
                request("client/member/order/items_all",pageNum + "",false);
                new FinishRefresh().execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, replacing the list.
        if (Auth.hasLogin()) {
            pageNum = 1;
            request("client/member/order/items_all",pageNum + "",true);
        }
    }

    /**
     * Sends the page as a JSON string inside the form field "data"; page "2" becomes
     * data={"page":"2"}. isShowMessage is not read here.
     */
    public void request(String action, String page,boolean isShowMessage) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // The action string passed here is the key that onSuccesOperation switches on.
        HttpUtil.post(action, params, this);
    }

    @Override
    public void onSuccesOperation(String action, ApiResponse response) {
        super.onSuccesOperation(action, response);
        switch (action) {
            case "client/member/order/items_all":
                try {
                    // Any error code other than "0" leaves the list unchanged and shows nothing.
                    if (response.error.equals("0")) {
                        isNoRequest = false;
                        datas = response.data.orders;
                        List<AllOrder> datalist = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            // Keeps only waimai, paotui, tuan, house, weixiu and maidan orders. An
                            // order whose from is null throws here, and the catch below then drops
                            // the whole page.
                            if (datas.get(i).from.equals("waimai") || datas.get(i).from.equals("paotui") || datas.get(i).from.equals("tuan") || datas.get(i).from.equals("house") || datas.get(i).from.equals("weixiu") || datas.get(i).from.equals("maidan")) {
                                AllOrder orfer = datas.get(i);
                                datalist.add(datas.get(i));

                            }
                        }
                        // pageNum is read when the reply arrives. A pull-down made while a later
                        // page is loading therefore makes that page's reply replace the list.
                        if (pageNum == 1) {
                            adapter.setDatas(datalist);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Page 2 rows go after the rows already shown from page 1.
                            adapter.appendDatas(datalist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
                    // Any parsing or adapter exception shows a generic toast and is written to the
                    // crash file instead of crashing the screen.
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        pageNum = 1;
                        // After a successful cancel, the first page is reloaded so the order's new
                        // state shows.
                        request("client/member/order/items_all",pageNum + "",true);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/tuan/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "申请退款成功", Toast.LENGTH_SHORT).show();
                        // This fragment is itself subscribed, so posting this event also triggers
                        // a page-1 reload through onEventMainThread, in addition to the request
                        // below.
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        pageNum = 1;
                        request("client/member/order/items_all",pageNum + "",true);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "确认订单完成", Toast.LENGTH_SHORT).show();
                        // No direct reload here; the event posted above reaches this fragment's
                        // own subscriber, which requests page 1.
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
                

        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Either refresh message makes the list start again from page 1.
        if (msg.equals("run_detail_order_refresh") || msg.equals("order_pay_refresh")) {
            pageNum = 1;
            request("client/member/order/items_all",pageNum + "",true);
        }
    }

    @Override
    public void onFailureOperation(String action, String msg, int showMsg) {
        super.onFailureOperation(action, msg, showMsg);
        ProgressHUD.dismiss();
        // Rolls back a failed pull-up so the next one asks for the same page again. For example,
        // if page 3 fails, pageNum returns to 2 and the next pull-up requests 3. Page 1 is never
        // lowered.
        if ("client/member/order/items_all".equals(action) && pageNum > 1) {
            pageNum--;
        }
        Log.e("+++++++++++", "url===" + action + "msg====" + msg + ";code==" + showMsg);
        // Code 1003 shows the network message; every other code shows the server-error message.
        if (showMsg == 1003) {
            Toast.makeText(getContext(), " 网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), " 服务器异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty AsyncTask used only to call onRefreshComplete on the main thread after the refresh
     * callback has returned.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }


}
