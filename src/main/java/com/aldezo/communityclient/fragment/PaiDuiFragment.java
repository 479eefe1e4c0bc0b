/*
 * Lists queue (paidui) tickets page by page inside a pull-to-refresh scroll view: pulling down
 * reloads from page 1 and pulling up asks for the next page. pageNum and isRefresh link the pull
 * callbacks to the reply. isRefresh makes the next successful reply clear the list, and pageNum is
 * rolled back when a load-more fails. A reply with fewer than 10 items turns pull-up off until the
 * next pull-down turns both directions back on. Tapping a row opens its detail screen by id.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.PaiHaoDetailActivity;
import com.aldezo.communityclient.adapter.PaiduiAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaiDuiFragment extends BaseFragment {
    PaiduiAdapter paiduiAdapter;
    ListViewForScrollView mPaiduiLv;
    PullToRefreshScrollView scrollView;
    TextView mTipTv;
    /**
     * 1-based page sent with each request; it is the only field in the posted JSON.
     */
    int pageNum = 1;
    /**
     * Item count of the last successful reply; it also decides whether pull-up stays available.
     */
    int itemCount;
    /**
     * Set by pull-down and cleared by the successful reply that empties the list.
     */
    boolean isRefresh = false;
    List<Data> items = new ArrayList<Data>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paidui, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
        mTipTv = (TextView) view.findViewById(R.id.tip_tv);
        mPaiduiLv = (ListViewForScrollView) view.findViewById(R.id.paidui_lv);
        paiduiAdapter = new PaiduiAdapter(getActivity());
        mPaiduiLv.setAdapter(paiduiAdapter);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                isRefresh = true;
                // Turns pull-up back on in case an earlier short page switched it off.
                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                requestPaidui("client/yuyue/paidui/items");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advanced before the request; it is rolled back if the request fails.
                pageNum++;
                requestPaidui("client/yuyue/paidui/items");
            }
        });
        mPaiduiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map straight into items, which is the same list the adapter shows.
                String pai_id = items.get(position).paidui_id;
                Intent intent = new Intent();
                intent.setClass(getActivity(), PaiHaoDetailActivity.class);
                intent.putExtra("paidui_id", pai_id);
                intent.putExtra("from", "book");
                startActivity(intent);
            }
        });
        // The first load uses page 1 without isRefresh; the list is still empty, so there is
        // nothing to clear.
        requestPaidui("client/yuyue/paidui/items");
    }

    private void requestPaidui(String path) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(path, params, this);
    }

    @Override
    public void onSuccesOperation(String path, ApiResponse response) {
        super.onSuccesOperation(path, response);
        switch (path) {
            case "client/yuyue/paidui/items":
                try {
                    if (response.error.equals("0")) {
                        itemCount = response.data.items.size();
                        // The header shows the server's total count, not the number of items
                        // loaded so far.
                        mTipTv.setText("仅显示最近两天的排队订单 (" + response.data.total_count + ")");
                        if (isRefresh) {
                            items.clear();
                            isRefresh = false;
                        }
                        for (int i = 0; i < itemCount; i++) {
                            items.add(response.data.items.get(i));
                        }
                        // Fewer than 10 items is taken as the last page, e.g. 7 items on page 3
                        // leave only pull-down; a full page of 10 keeps pull-up on.
                        if (itemCount < 10) {
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The adapter receives the same list instance on every reply.
                        paiduiAdapter.setItems(items);
                        paiduiAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                // Completed for every reply, including error codes and exceptions.
                scrollView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String path, String message, int statusCode) {
        super.onFailureOperation(path, message, statusCode);
        if ("client/yuyue/paidui/items".equals(path)) {
            // Only a load-more is undone: a failed page 4 returns pageNum to 3, so the next
            // pull-up asks for 4 again, while a refresh is already at 1.
            if (!isRefresh && pageNum > 1) {
                pageNum--;
            }
            // Releases the pull indicator on failure as well, so the view does not stay in its
            // refreshing state.
            scrollView.onRefreshComplete();
        }
    }
}
