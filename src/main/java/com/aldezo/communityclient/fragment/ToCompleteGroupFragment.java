/*
 * Lists orders of kind "tuan" with type "0" in a pull-to-refresh list, fetched page by page from
 * "client/member/order/items". Each request sends one JSON form field, and the reply reaches
 * onSuccesOperation or onFailureOperation, which pick the branch by the same url string. pageNum
 * decides whether a reply replaces the list (page 1) or is appended to it. Pulling down resets
 * pageNum to 1, pulling up raises it, and a failure steps it back. The first load waits until
 * initData has run and the fragment is visible, and EventBus refresh events reload page 1.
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

public class ToCompleteGroupFragment extends CustomerBaseFragment {

    private GroupOderAdapter adapter;
    /**
     * Holds only the last page received; the adapter keeps the accumulated rows.
     */
    private List<Data> datas=new ArrayList<>();
    PullToRefreshListView listview;
    /**
     * Page of the latest request; 1 means its result replaces the list.
     */
    int pageNum=1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_market, null);
        initView(view);
        onCrash();

        return view;
    }

    private void initView(View view) {

        listview = (PullToRefreshListView) view.findViewById(R.id.list_view);
        ImageView ivEmptyView = (ImageView) view.findViewById(R.id.iv_empty);
        // The image is shown in place of the list whenever the adapter has no rows.
        listview.setEmptyView(ivEmptyView);
        adapter = new GroupOderAdapter(getContext());
        listview.setAdapter(adapter);

    }

    @Override
    public void initData() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is PullToRefreshListView's header, so the data row is one less.
                Data data = (Data) adapter.getDatas().get(i - 1);

                Intent intent=new Intent(getContext(),GroupOrderDetailsActivity.class);
                intent.putExtra("order_id",data.order_id);
                startActivity(intent);
            }
        });


        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the abbreviated date and time of this refresh.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum=1;
                request("client/member/order/items", "tuan", "0", ""+ pageNum,false);

                // Do work to refresh the list here.
                new ToCompleteGroupFragment.FinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                pageNum++;
                request("client/member/order/items", "tuan", "0", ""+pageNum,false);
                new ToCompleteGroupFragment.FinishRefresh().execute();

            }

        });
        // isPrepared is set only after the listeners are attached, so lazyLoad cannot request
        // before the list is ready.
        isPrepared = true;
        lazyLoad();

    }


    /**
     * Sends from, type and page as a JSON object in the form field "data". For example, page 3
     * gives {"from":"tuan","type":"0","page":"3"}. isSHow decides whether a loading dialog is
     * shown.
     */
    public void request(String url, String from, String type, String page,boolean isSHow) {
        RequestParams params = new RequestParams(this);
        JSONObject object=new JSONObject();
        try {
            object.put("from",from);
            object.put("type",type);
            object.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data",object.toString());
        if(isSHow){
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }

        // This fragment is passed as the listener, so the reply comes back to its success or
        // failure callbacks with url unchanged.
        HttpUtil.post(url, params, this);
    }
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    @Override
    protected void lazyLoad() {
        // A request needs three things: a ready view, visibility and no earlier successful load.
        // mHasLoadedOnce is set only on success, so a failed first load is tried again on a later
        // call.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        request("client/member/order/items", "tuan", "0","" + pageNum,true);
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();

        // Other messages are ignored.
        if(msg.equals("order_pay_refresh")||msg.equals("market_detail_order_refresh")){
            // Reloads from page 1, so the result replaces the list.
            pageNum=1;
            request("client/member/order/items", "tuan", "0", pageNum+"",true);
        }

    }


    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);

        switch (url){
            case "client/member/order/items":
                // Dismissed for every reply on this url, even when the request showed no dialog.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")){

                        datas = response.data.items;
                        // With pageNum 1 the rows replace the list; with pageNum 2 or more they
                        // are added after the rows already shown.
                        if (pageNum==1){
                            adapter.setDatas(datas);  //向适配器中设置
                            adapter.notifyDataSetChanged();  //通知适配器更新
                        }else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        mHasLoadedOnce = true;
                    }else {
                        // A non-"0" error shows the server's message, and the list is left
                        // unchanged.
                        Toast.makeText(getContext(),response.message,Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    // Any exception while reading the reply, such as missing data, shows a generic
                    // message and records the exception through Utils.
                    Toast.makeText(getActivity(),R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String response, int eroCode) {
        super.onFailureOperation(url, response, eroCode);
        ProgressHUD.dismiss();
        // The step back happens only for pages beyond 1, so a failed pull-up asks for the same
        // page next time.
        if("client/member/order/items".equals(url)&&pageNum>1){
            pageNum--;
        }
        // Only codes 1003, 1001 and 1004 show a message; other codes show nothing.
        if(eroCode==1003){
            Toast.makeText(getContext(),"网络可能异常,请检查网络",Toast.LENGTH_SHORT).show();
        }else if(eroCode==1001||eroCode==1004){
            Toast.makeText(getContext()," 服务器繁忙",Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Does no background work. Running it only delays onRefreshComplete until onPostExecute runs
     * on the main thread.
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
}
