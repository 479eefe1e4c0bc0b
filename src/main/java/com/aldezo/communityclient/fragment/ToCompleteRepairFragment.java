/*
 * Lists orders from the order-items url with from "weixiu" and type "0" in a pull-to-refresh list
 * and opens RepairOrderDetailsActivity for a tapped row. Loads start from pull handlers, lazyLoad,
 * RefreshEvent messages, or an activity result carrying REQUEST_PAY_CODE and result code 500. All
 * of them go through request, and onSuccesOperation replaces the adapter's rows on page 1 or
 * appends later pages. pageNum is changed before each request and taken back when a page fails or
 * is rejected, so the next pull up asks for the same page.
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

public class ToCompleteRepairFragment extends CustomerBaseFragment {
    /**
     * Every row shown and clicked is read from this adapter.
     */
    private RepairOderAdapter adapter;
    PullToRefreshListView listview;

    /**
     * onActivityResult reloads the list only when the request code equals this value.
     */
    public static final int REQUEST_PAY_CODE = 400;
    /**
     * Holds just the items of the most recent successful reply.
     */
    private List<Data> datas = new ArrayList<>();
    /**
     * One-based page number that each reply handler reads to decide between replacing and
     * appending.
     */
    int pageNum = 1;

    /**
     * Set true at the end of initData, so lazyLoad does nothing before the listeners exist.
     */
    private boolean isPrepared = false;
    /**
     * Set only on a reply with error "0", so a failed first load lets lazyLoad try again.
     */
    private boolean mHasLoadedOnce = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept until onDestroy, and while it lasts, RefreshEvent posts reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();
        return view;
    }

    /**
     * No empty view is set here, so an empty adapter leaves the list blank.
     */
    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        adapter = new RepairOderAdapter(getActivity());
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, list position 2 maps to adapter index 1.
                Data data = adapter.getDatas().get(position - 1); // row 0 is the pull-to-refresh header
                Intent intent = new Intent(getContext(), RepairOrderDetailsActivity.class);
                intent.putExtra("order_id", data.order_id);
                startActivity(intent);
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ToCompleteRepairFragment.this.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                //加载数据
                request("client/member/order/items", "weixiu", "0", pageNum + "",false);
                // Finishes the refresh once the empty task's post step runs on the main thread,
                // without waiting for the reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page count goes up before the request and is undone if it fails.
                pageNum++;
                request("client/member/order/items", "weixiu","0", pageNum + "",false);
                new FinishRefresh().execute();
            }
        });
        // Has to come before lazyLoad, or its guard returns at once.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Sends from, type and page as one JSON string in the form field "data", for example
     * {"from":"weixiu","type":"0","page":"3"}. The loading HUD appears only when isShow is true.
     * Replies are matched by this same url in onSuccesOperation and onFailureOperation.
     */
    public void request(String url, String from,String type,String page,boolean isShow) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            // The post still goes out with the keys put before the error.
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        if (isShow) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        HttpUtil.post(url, params, this);
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Any other message leaves the list unchanged. A match reloads page 1, so the reply
        // replaces the rows.
        if (msg.equals("repair_detail_order_refresh") || msg.equals("order_pay_refresh") ) {    // 注册监听器中的内容
            pageNum = 1;
            request("client/member/order/items", "weixiu","0", pageNum + "",false);
        }
    }

    @Override
    protected void lazyLoad() {
        // Returns unless the inherited isVisible is true, nothing has loaded yet and initData has
        // run.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        // Resetting here makes this first load replace the list, even if a pull changed pageNum
        // before any success.
        pageNum = 1;
        request("client/member/order/items", "weixiu", "0", pageNum + "",true);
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
                // Dismissed for every reply to this url, whether or not the HUD was shown.
                ProgressHUD.dismiss();
                try {
                    if (result.error.equals("0")) {
                        datas = result.data.items;
                        // Example: after a pull down, page 1 replaces every row; a later pull up
                        // asks for page 2, whose items follow them.
                        if (pageNum ==1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    } else {
                        // A rejected page is taken back too, so a refused page 2 returns pageNum
                        // to 1.
                        if (pageNum > 1) pageNum--;
                        Utils.tipDialog(getActivity(), result.message);
                    }
                } catch (Exception e) {
                    // An exception here, such as from a null error or data field, shows a toast
                    // and is passed to saveCrashInfo2File.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. The reload then starts at page 1 with the HUD shown, and any
        // other result does nothing beyond the super call.
        if (requestCode == REQUEST_PAY_CODE && resultCode == 500) {
            pageNum = 1;
            request("client/member/order/items", "weixiu", "0", pageNum + "",true);
        }
    }

    @Override
    public void onFailureOperation(String url, String errorInfo, int errorNo) {
        super.onFailureOperation(url, errorInfo, errorNo);
        ProgressHUD.dismiss();
        // A failed page 3 leaves pageNum at 2, and the check keeps it from dropping below 1.
        if ("client/member/order/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
        // Code 1003 gets the network message, 1001 and 1004 get the server-busy message, and other
        // codes get no dialog.
        if (errorNo == 1003)
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        else if (errorNo == 1001 || errorNo == 1004)
            Utils.tipDialog(getActivity(), "服务器繁忙");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, ending RefreshEvent delivery to this fragment.
        EventBus.getDefault().unregister(this);
    }

}
