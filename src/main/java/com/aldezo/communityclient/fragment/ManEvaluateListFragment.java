/*
 * Lists reviews of the staff member named by Global.staff_id, filtered by an integer type and
 * loaded page by page. The first page is requested when initData runs. Pulling down reloads page
 * 1, and pulling up asks for the next page. A page-1 reply replaces the adapter's data and later
 * pages are appended, while an error reply or a network failure steps the page counter back by
 * one.
 */
package com.aldezo.communityclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ManEvaluateAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type also goes into the arguments, so a fragment the system recreates through the
 * no-argument constructor lists the same kind of reviews.
 */
@SuppressLint("ValidFragment")
public class ManEvaluateListFragment extends BaseFragment
{
    Context context;
    PullToRefreshListView listView;
    ImageView mEmptyIv;
    private int j;
    ManEvaluateAdapter adapter;
    /**
     * Page of the most recent request, starting at 1. onSuccesOperation reads it to choose between
     * replacing and appending.
     */
    private int pageNum = 1;
    private List<Data> items = new ArrayList<>();
    private int type;

    public ManEvaluateListFragment() {
    }

    public ManEvaluateListFragment(Context context, int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here; the two-argument constructor stores type there.
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_man_evaluate_list, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mEmptyIv = (ImageView) view.findViewById(R.id.eva_empty);
        adapter = new ManEvaluateAdapter(getActivity());
        listView.setEmptyView(mEmptyIv);
        listView.setAdapter(adapter);
        // BOTH enables pull-down reload as well as pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


    }

    @Override
    public void initData() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the reply replace the list instead of appending to it.
                pageNum = 1;
                request("client/weixiu/staffcomment", Global.staff_id, type, pageNum);
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is increased before the request and reduced again on failure, not on an
                // empty page, so repeated pulls past the end keep counting up.
                pageNum++;
                refreshView.setPullLabel("上拉加载");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开加载");
                request("client/weixiu/staffcomment", Global.staff_id, type, pageNum);
                new FinishRefresh().execute();
            }
        });


        // Uses the literal 1, which matches pageNum's initial value, so the reply replaces the
        // list.
        request("client/weixiu/staffcomment", Global.staff_id, type, 1);
    }
    public void request(String uri, String staff_id, int type, int page)
    {
        // The loading dialog is shown for every request, pulls included.
        ProgressHUD.showLoadingMessage(getContext(), "正在加载", false);
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try
        {
            data.put("staff_id", staff_id);
            data.put("type", type);
            data.put("page", page);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        params.addFormDataPart("data",data.toString());
        HttpUtil.post(uri, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url,response);
        switch (url){
            case "client/weixiu/staffcomment":
                ProgressHUD.dismiss();

                // Suppose pageNum is 3. A reply with error "0" appends its items. A non-zero error
                // steps pageNum back to 2, so the next pull-up asks for page 3 again.
                if (response.error.equals("0")){
                    items = response.data.items;
                    if (pageNum == 1)
                    {
                        adapter.setDatas(items);
                        adapter.notifyDataSetChanged();

                    } else
                    {
                        adapter.appendDatas(items);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    if (pageNum > 1) pageNum--;
                    Toast.makeText(getActivity(),response.message,Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * The base failure handler is not called; the loading dialog is dismissed.
     */
    @Override
    public void onFailureOperation(String url, String errorMsg, int errorNo) {
        ProgressHUD.dismiss();
        // Uses the same rollback as an error reply, so a failed page is requested again on the
        // next pull-up.
        if (pageNum > 1) pageNum--;
        Utils.tipDialog(getActivity(), "网络异常请检查网网络");
    }
    public class   FinishRefresh extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... params) {
            //模仿网络请枉，写一个占时
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // doInBackground does nothing, so this ends the pull animation at once, without
            // waiting for the request's reply.
            listView.onRefreshComplete();
        }
    }
}
