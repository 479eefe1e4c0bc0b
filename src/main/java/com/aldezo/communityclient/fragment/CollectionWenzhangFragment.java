/*
 * Lists the user's collected articles from client/member/collect/items with type 5, paged by
 * pull-to-refresh inside a scroll view. inintView only finds the views and sets the adapter; the
 * listeners and the first request are set up in initData, which relies on those fields already
 * being assigned. pageNum is shared between the pull listeners and the response handlers: page 1
 * replaces the adapter's rows, later pages are appended, and failures roll the counter back.
 * Tapping a row opens WebActivity with that row's link.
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
import android.widget.ScrollView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.adapter.CollectionwenzhangAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.SwipeListviewForScollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionWenzhangFragment extends BaseFragment {
    private SwipeListviewForScollView mListView;
    private CollectionwenzhangAdapter adapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Only the most recent page; the adapter holds the accumulated rows.
     */
    private List<Data> items = new ArrayList<>();
    private int pageNum=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_wenzhang, null);
        inintView(view);

        onCrash();
        return view;
    }

    /**
     * Must run before initData, since initData uses mListView, mScrollView and adapter.
     */
    private void inintView(View view) {
        mListView = (SwipeListviewForScollView) view.findViewById(R.id.listView);
        ImageView mEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        mListView.setEmptyView(mEmpty);
        mScrollView =(PullToRefreshScrollView)view.findViewById(R.id.scroll_view);
        adapter=new CollectionwenzhangAdapter(getContext());
        mListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Reads the adapter's rows, every page shown.
                intent.putExtra("url", adapter.getDatas().get(position).link);
                startActivity(intent);
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Header label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum=1;
                request("client/member/collect/items",5,pageNum);
                new FinishRefresh() .execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request, rolled back on failure and not on an empty
                // page.
                pageNum++;
                request("client/member/collect/items",5,pageNum);
                new FinishRefresh() .execute();
            }

        });
        // First load of page 1 with no loading dialog; FinishRefresh also runs here and closes the
        // pull header after its empty background step.
        request("client/member/collect/items",5,pageNum);
        new FinishRefresh() .execute();

    }

    /**
     * Sends page and type as a JSON string in one "data" form field; unlike the shop list, no
     * progress dialog is ever shown.
     */
    private void request(String url,int type,int page) {

        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page", page);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Treats every reply as a list reply, since the list request is the only one this class sends.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse result) {
        try {

            if (result.error.equals("0")) {
                items = result.data.items;
                // pageNum decides replace or append: after one pull-up it is 2, so the returned
                // rows go after page 1.
                if (pageNum == 1) {
                    adapter.setDatas(items);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.appendDatas(items);
                    adapter.notifyDataSetChanged();
                }
            }else
            {
                // A server error rolls back a pull-up so the same page is asked for again next
                // time.
                if (pageNum > 1) pageNum--;
                Utils.tipDialog(getActivity(), result.message);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errorCode) {
        // A failure only adjusts the page counter and shows no message; page 1 stays 1.
        if (pageNum > 1) pageNum--;
    }

    /**
     * An empty background step, after which onRefreshComplete closes the pull header on the main
     * thread without waiting for any reply.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mScrollView.onRefreshComplete();
        }

    }
}
