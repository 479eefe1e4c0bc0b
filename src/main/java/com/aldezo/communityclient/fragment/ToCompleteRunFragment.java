/*
 * Lists the user's "paotui" orders in a pull-to-refresh list, fetched one page at a time from
 * client/member/order/items. Every load goes through request, and its reply comes back to
 * onSuccesOperation or onFailureOperation under the same tag. pageNum is shared state: it picks
 * which page to ask for, and when the reply lands it decides whether rows replace or extend the
 * adapter. The first load waits in lazyLoad until initData has run, and EventBus messages can
 * force page one to reload.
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
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ToCompleteRunFragment extends CustomerBaseFragment{



    /**
     * Holds only the rows of the latest successful reply and is overwritten each time.
     */
    private List<Data> datas = new ArrayList<>();
    PullToRefreshListView listview;
    /**
     * Page of the latest request, starting at 1. It is read again when the reply arrives, so if it
     * is 1 at that moment the reply replaces the listed rows.
     */
    int pageNum = 1;
    private ImageView mEmptyView;

    private RunOderAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. A subscriber method marked @Subscribe must
        // exist or EventBus rejects the registration.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        listview = (PullToRefreshListView)view.findViewById(R.id.list_view);
        mEmptyView= (ImageView)view.findViewById(R.id.iv_empty);
        // The list shows this image whenever the adapter has no rows.
        listview.setEmptyView(mEmptyView);
        adapter = new RunOderAdapter(getActivity());
        listview.setAdapter(adapter);

    }

    @Override
    public void initData() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),RunOrderDetailsActivity.class);
                // Row 0 is the pull-to-refresh header, so the data row is one less.
                intent.putExtra("order_id",adapter.getDatas().get(position - 1).order_id);
                startActivity(intent);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                // need is false, so a pull shows no loading dialog. Because pageNum is 1, the
                // reply replaces the list in onSuccesOperation.
                request("client/member/order/items","paotui","0",pageNum+"",false);
                // Closes the pull header right after the request is sent, without waiting for the
                // reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the reply arrives. An empty page is not rolled
                // back, so the next pull-up asks for the page after it.
                pageNum++ ;
                request("client/member/order/items","paotui","0",pageNum+"",false);
                new FinishRefresh().execute();
            }
        });
        // isPrepared must be set before lazyLoad runs, otherwise its guard returns and no first
        // page is requested here.
        isPrepared = true;
        lazyLoad();
    }
    private boolean isPrepared = false;
    private boolean mHasLoadedOnce = false;
    /**
     * Does no background work. onPostExecute runs on the main thread, so executing this ends the
     * refresh animation once the empty background step finishes.
     */
    public class FinishRefresh extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            listview.onRefreshComplete();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
    	/** PaoTui 订单列表请求*/
    public void request(String tag,String from, String type, String page,boolean need) {

        // The fragment is given to the params and also to HttpUtil as the callback, and its
        // handlers receive tag back to tell replies apart.
        RequestParams requestParam = new RequestParams(this);
        JSONObject json = new JSONObject();
        // All three values are sent as strings. If a put fails, the stack trace is printed and the
        // request still goes out with the fields added so far.
        try {
            json.put("from", from);
            json.put("type", type);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParam.addFormDataPart("data",json.toString());
        // need is true only for the first load from lazyLoad. Both reply handlers dismiss the
        // dialog.
        if (need){
            ProgressHUD.showLoadingMessage(getActivity(),"正在加载数据...",false);
        }
        HttpUtil.post(tag, requestParam, this);
    }
    @Override
    protected void lazyLoad() {
        // Proceeds only when the fragment is visible, initData has run, and no load has succeeded
        // yet. mHasLoadedOnce is set only on a successful reply, so a failed first load can be
        // tried again on a later call.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        request("client/member/order/items","paotui","0",pageNum+"",true);

    }
    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        super.onSuccesOperation(tag, response);
        switch (tag){
            case "client/member/order/items":
                ProgressHUD.dismiss();
                try {
                    // "0" means success. Any other value lowers pageNum (for example 3 to 2, but
                    // never below 1) and shows the server's message.
                    if(response.error.equals("0")) {
                        datas  = response.data.items;
                        // A pull-up from page 1 makes pageNum 2, so the reply is appended. A
                        // pull-down or refresh event sets it to 1 first, so the reply replaces the
                        // list.
                        if (pageNum == 1){
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;

                    }else {
                        if (pageNum > 1) pageNum--;
                        Utils.tipDialog(getActivity(),response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(),R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
        }

    }
    @Override
    public void onFailureOperation(String tag, String error, int errcode) {
        super.onFailureOperation(tag, error, errcode);
        ProgressHUD.dismiss();
        // Undoes a pull-up's page increase, but only for the list request and never below 1. The
        // dialog is dismissed for every tag.
        if ("client/member/order/items".equals(tag) && pageNum > 1) {
            pageNum--;
        }
        // Only codes 1003, 1001 and 1004 raise a dialog; any other code shows nothing from here.
        if (errcode == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (errcode == 1001 || errcode == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }
    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent) {
        String msg = refreshEvent.getmMsg();

        // Any other message is ignored.
        if (msg.equals("run_detail_order_refresh") || msg.equals("order_pay_refresh")) {
            // Resets pageNum to 1 and re-requests the first page, so the reply replaces the rows
            // already shown.
            pageNum = 1;
            request("client/member/order/items","paotui","0",pageNum+"",false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
