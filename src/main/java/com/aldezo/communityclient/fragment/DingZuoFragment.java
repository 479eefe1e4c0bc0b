/*
 * Shows booking records in a list inside a pull-to-refresh scroll view, loading pages of them from
 * the server and opening a record's detail screen on tap. initData wires the gestures and requests
 * page 1; each answer arrives in onSuccesOperation, which appends rows to items or, after a
 * pull-down, clears them first. pageNum, isRefresh and the scroll view's mode are shared between
 * the gestures and the callbacks: a short page turns off pull-up until the next pull-down turns it
 * back on.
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
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DingZuoDetailActivity;
import com.aldezo.communityclient.adapter.DingZuoAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DingZuoFragment extends BaseFragment {
    ListViewForScrollView mDingzuoLv;
    PullToRefreshScrollView scrollView;
    DingZuoAdapter dingZuoAdapter;
    /**
     * Number of rows in the most recent successful page.
     */
    int count;
    /**
     * 1-based page that requestDingzuo sends.
     */
    int pageNum = 1;
    /**
     * Set by pull-down and cleared only by the next successful answer, which then empties items
     * before adding; a failed pull-down leaves it set, so the next success still replaces the
     * list.
     */
    boolean isRefresh = false;
    /**
     * Every row loaded so far; the adapter and the click handler both read this same list.
     */
    List<Data> items = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dingzuo, null);
        initView(v);
        onCrash();
        return v;

    }

    private void initView(View v) {
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.scrollview);
        mDingzuoLv = (ListViewForScrollView) v.findViewById(R.id.dingzuo_lv);
        dingZuoAdapter = new DingZuoAdapter(getActivity());
        mDingzuoLv.setAdapter(dingZuoAdapter);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                isRefresh = true;
                // Turns pull-up back on, since a short page earlier may have limited the view to
                // pull-down only.
                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                requestDingzuo("client/yuyue/dingzuo/items");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum is rolled back if this request fails.
                pageNum++;
                requestDingzuo("client/yuyue/dingzuo/items");
            }
        });

        mDingzuoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes items directly with no header offset, since this list view has no
                // pull-to-refresh header.
                String dingzuo_id = items.get(i).dingzuo_id;
                Intent intent = new Intent();
                intent.setClass(getActivity(), DingZuoDetailActivity.class);
                intent.putExtra("from","book");
                intent.putExtra("dingzuo_id", dingzuo_id);
                startActivity(intent);
            }
        });

        // First load: pageNum is 1 and isRefresh false, so the rows are appended to the empty
        // list.
        requestDingzuo("client/yuyue/dingzuo/items");
    }

    private void requestDingzuo(String action) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // The page goes in as a number, sent in the single form field "data"; the action
            // string comes back as the callback's tag.
            jsonObject.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(action, params, this);
    }

    @Override
    public void onSuccesOperation(String tag, ApiResponse apiResponse) {
        super.onSuccesOperation(tag, apiResponse);
        switch (tag) {
            case "client/yuyue/dingzuo/items":
                try {
                    if (apiResponse.error.equals("0")) {
                        // Throws if data or items is null, which the catch below turns into a
                        // toast and a crash-file entry.
                        count = apiResponse.data.items.size();
                        if (isRefresh) {
                            items.clear();
                            isRefresh = false;
                        }
                        for (int i = 0; i < count; i++) {
                            items.add(apiResponse.data.items.get(i));
                        }
                        // fewer than a full page means no more data to load
                        if (count < 10) {
                            // With a page size of 10, an answer of 7 rows switches off pull-up,
                            // while an answer of exactly 10 keeps it even if no more rows exist.
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Called with the same items list on every page, so the adapter always
                        // sees the full accumulated list.
                        dingZuoAdapter.setItems(items);
                        dingZuoAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                // Runs whatever the error code, so the refresh indicator is always completed.
                scrollView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String tag, String msg, int code) {
        super.onFailureOperation(tag, msg, code);
        // Only a failed pull-up is rolled back: page 3 failing returns pageNum to 2 so the next
        // pull-up retries 3. A failed pull-down keeps page 1.
        if (!isRefresh && pageNum > 1) {
            pageNum--;
        }
        scrollView.onRefreshComplete();
    }
}
