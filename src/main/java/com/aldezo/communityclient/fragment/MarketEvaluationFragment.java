/*
 * Shows a shop's reviews with an average score and loads them page by page from
 * "client/waimai/comment/items". onCreateView binds the views and the adapter. initData registers
 * the pull-up listener and requests page one. Each reply comes back through onSuccesOperation or
 * onFailureOperation. pageNum, isRefresh and items are shared between the listener and these
 * callbacks. The list is cleared on a reply only while isRefresh is true, and the first pull-up
 * turns it false so that later pages are appended. setShop_id must be called before initData,
 * because shop_id goes into every request body.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.MarketEvaluationAdapter;
import com.aldezo.communityclient.model.Comment;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import me.xdj.view.SimpleMultiStateView;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketEvaluationFragment extends BaseFragment {

    TextView mScoreTv;
    RatingBar mServerRb;
    ListViewForScrollView mEvaluationLv;
    private SimpleMultiStateView multiStateView;

    MarketEvaluationAdapter adapter;

    /**
     * The 1-based page number for the next request. The pull-up listener raises it, and
     * onFailureOperation lowers it.
     */
    int pageNum = 1;

    List<Data> items = new ArrayList<>();

    PullToRefreshScrollView scrollView;

    String shop_id;

    String praise;

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * The number of items in the latest successful reply. It is compared with Global.PAGESIZE to
     * decide whether pull-up stays enabled.
     */
    int itemCount;

    boolean isRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation, null);
        initView(view);
        onCrash();
        return view;
    }

    /**
     * The average rating used for both the score text and the rating bar.
     */
    private float starNUms;

    private void initView(View view) {
        mServerRb = (RatingBar) view.findViewById(R.id.evaluation_ratingbar_kw);
        mEvaluationLv = (ListViewForScrollView) view.findViewById(R.id.evaluation_lv);
        mScoreTv = (TextView) view.findViewById(R.id.evaluation_score);
        multiStateView=(SimpleMultiStateView) view.findViewById(R.id.multi_state_view);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.evalution_scroll);
        mEvaluationLv.setFocusable(false);
        // Only pulling from the end is enabled, which matches the listener: only onPullUpToRefresh
        // loads data.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new MarketEvaluationAdapter(getActivity());
        mEvaluationLv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum is raised before the request and taken back if the request fails, so
                // the next pull-up asks for the same page again.
                pageNum++;
                isRefresh = false;
                requestEva(pageNum);

            }
        });

        requestEva(pageNum);

    }

    /**
     * Sends {"shop_id", "page"} as JSON in the form field "data". Passing this fragment as the
     * callback routes the reply to onSuccesOperation, keyed by the API path. If the put fails, the
     * trace is printed and the body is still sent.
     */
    private void requestEva(int page) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", shop_id);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/waimai/comment/items", params, this);
    }

    @Override
    public void onSuccesOperation(String apiPath, ApiResponse response) {
        super.onSuccesOperation(apiPath, response);
        switch (apiPath) {
            case "client/waimai/comment/items":
                try {
                    if (response.error.equals("0")) {
                        itemCount = response.data.items.size();
                        if (isRefresh) {
                            items.clear();
                        }
                        Comment comment = response.data.comment;

                        // A count of "0" gives a rating of 0 instead of dividing by zero.
                        // Non-numeric score or count strings throw, and the catch below handles
                        // that.
                        if ("0".equals(comment.count)) {
                            starNUms = 0;
                        } else {
                            // For example, score "45" and count "10" give 4.5, which is passed
                            // with 1 to Utils.setFloatFormat.
                            starNUms = Utils.setFloatFormat((Float.parseFloat(comment.score) / Float.parseFloat(comment.count)), 1);
                        }
                        mScoreTv.setText(Utils.setFormat("#.#", starNUms + ""));
                        mServerRb.setRating(starNUms);

                        for (int i = 0; i < itemCount; i++) {
                            items.add(response.data.items.get(i));
                        }
                        // A page shorter than Global.PAGESIZE is treated as the last one, so
                        // pull-up is turned off. A full page keeps pull-up on, even if the next
                        // page turns out to be empty.
                        if (itemCount != Global.PAGESIZE) {
                            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }

                        adapter.setDatas(items);

                        adapter.notifyDataSetChanged();
                        // Ends the pull-up spinner. The error branch and the catch end it as
                        // well.
                        scrollView.onRefreshComplete();
                        // Only an empty first page switches the state view. An empty later page
                        // leaves the reviews already loaded on screen.
                        if (pageNum == 1 && items.size() == 0) {
                            //没有任何评论
                            multiStateView.setViewState(10003);
                        }
                    } else {
                        scrollView.onRefreshComplete();
                        Utils.tipDialog(getActivity(), response.message);
                    }

                } catch (Exception e) {
                    // This catch covers parse failures and missing fields in the reply. It shows a
                    // toast and saves the exception to a file.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                    scrollView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String apiPath, String message, int errorCode) {
        super.onFailureOperation(apiPath, message, errorCode);
        // The guard keeps pageNum at 1 when the first request fails.
        if (pageNum > 1) {
            pageNum--;
        }
        scrollView.onRefreshComplete();
        Utils.tipDialog(getActivity(), "网络异常请检查网网络");
    }

}
