/*
 * Shows a paged list of articles for one category inside a pull-to-refresh frame that can both
 * pull down to refresh and load more at the bottom. Each request posts the category and the
 * current page as JSON under the form field "data". The reply in onSuccesOperation either replaces
 * the list when on page 1 or appends to it. The pull handlers and the reply callbacks share the
 * page counter: it is advanced or reset before a request and stepped back when a later page fails,
 * so it keeps matching the pages actually shown.
 */
package com.aldezo.communityclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.adapter.NewsAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ListenerScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment {

    PtrClassicFrameLayout mReFreshPl;
    ListenerScrollView mScrollView;
    ListViewForScrollView mNewsLv;
    NewsAdapter newsAdapter;
    /**
     * Backing list for the adapter and for click lookups; a position in the list view indexes
     * straight into it.
     */
    List<Data> items = new ArrayList<Data>();
    /**
     * 1-based number of the page last requested; page 1 means the reply replaces the list instead
     * of extending it.
     */
    int page = 1;
    /**
     * Sent as "cat_id" in every request.
     */
    String cate_id;

    public NewsFragment() {
    }

    /**
     * The category also goes into the arguments, so a fragment rebuilt by the system through the
     * no-argument constructor keeps it.
     */
    @SuppressLint("ValidFragment")
    public NewsFragment(String cate_id) {
        this.cate_id = cate_id;
        Bundle args = new Bundle();
        args.putString("cate_id", cate_id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments holding "cate_id", as the one-argument constructor sets, and the field
        // is read again from them on every view creation.
        cate_id = getArguments().getString("cate_id");
        View view = inflater.inflate(R.layout.fragment_news, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mScrollView = (ListenerScrollView) view.findViewById(R.id.scrollView);
        mNewsLv = (ListViewForScrollView) view.findViewById(R.id.news_lv);
        mReFreshPl = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_top);
        onRefresh();
        onScrollChange();
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, 15, 0, 10);

        mReFreshPl.setHeaderView(header);
        mReFreshPl.addPtrUIHandler(header);
        mReFreshPl.setDurationToClose(500);
        // Content starts pinned because the scroll view starts at its top; onScrollChange switches
        // this afterwards.
        mReFreshPl.setPinContent(true);

        mReFreshPl.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more asks for the next page; the reply appends it, and an error reply or a
                // failure steps page back so the same page is asked for again.
                page++;
                updateData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down restarts at page 1, which makes the reply clear the list before
                // adding.
                page = 1;
                updateData();
            }
        });
    }

    /**
     * 监听滚动
     */
    private void onScrollChange() {
        mScrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int l, int t, int oldl, int oldt) {
                // Pinning stays on only while the scroll view sits exactly at its top (t == 0);
                // any vertical offset turns it off.
                if (t == 0) {
                    mReFreshPl.setPinContent(true);
                } else {
                    mReFreshPl.setPinContent(false);
                }
            }
        });
    }

    /**
     * 更新数据
     */
    private void updateData() {
        requestNews("client/v2/article/index");
        // The frame's indicator is closed as soon as the request is posted; the list itself
        // changes later, when onSuccesOperation handles the reply.
        mReFreshPl.refreshComplete();
    }


    @Override
    public void initData() {
        newsAdapter = new NewsAdapter(getActivity());
        mNewsLv.setAdapter(newsAdapter);
        mNewsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A resolved link of "#" opens nothing; links that Utils treats as native go
                // through Utils.GoIntent, and all others open WebActivity.
                String url = Utils.getInfo(items.get(position).link);
                if (!url.equals("#")) {
                    if (Utils.isNative(Utils.toNative(url))) {
                        String tips = Utils.getTips(url);
                        Utils.GoIntent(getActivity(), url, tips);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        // WebActivity receives the item's raw link, not the value returned by
                        // Utils.getInfo.
                        intent.putExtra("url", items.get(position).link);
                        intent.putExtra("title", items.get(position).title);
                        startActivity(intent);
                    }
                }
            }
        });
        // The first load uses the page already in the field, which is 1 for a new fragment.
        requestNews("client/v2/article/index");
    }


    /**
     * 请求文章列表
     *
     * @param path
     */
    private void requestNews(String path) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null cate_id removes the key, so the request then carries
            // only the page.
            object.put("cat_id", cate_id);
            object.put("page", page);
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
            case "client/v2/article/index":
                try {
                    // Error code "0" marks success; on page 1 the list is cleared first, e.g.
                    // after reading pages 1 to 3 a refresh leaves only the new page 1.
                    if (response.error.equals("0")) {
                        if (page == 1) {
                            items.clear();
                        }
                        items.addAll(response.data.items);
                        // The adapter gets the same list instance each time, so clearing or
                        // appending here is what it displays.
                        newsAdapter.setToutiao(items);
                        newsAdapter.notifyDataSetChanged();
                    } else if (page > 1) {
                        // A rejected later page is undone, so the next load-more asks for the same
                        // page again.
                        page--;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String path, String message, int statusCode) {
        super.onFailureOperation(path, message, statusCode);
        // A network failure undoes a load-more only, e.g. failing on page 3 leaves page 2, so the
        // next load-more requests page 3 again; page 1 stays 1.
        if (page > 1) page--;
    }
}
