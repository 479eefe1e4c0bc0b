/*
 * Shows evaluations in a list held inside a pull-to-refresh scroll view that pulls only from the
 * bottom. initView looks up the food rating bar, the list, the tips text and the scroll view.
 * initData then wires pull-up paging, fills the adapter with nine blank Data rows, and calls
 * requestEva with the first page. Each pull-up raises pageNum before passing it to requestEva.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.MarketEvaluationAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class WaimaiEvaluationFragment extends BaseFragment {

    TextView mTipsTv;
    RatingBar mServerRb,mFoodRb;
    ListViewForScrollView mEvaluationLv;
    MarketEvaluationAdapter adapter;
    TextView mPercentTv;
    PullToRefreshScrollView scrollView;
    int pageNum = 1 ;
    int shop_id;
    String praise;
    int j;
    List<Data> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waimai_evaluation,null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mFoodRb = (RatingBar)view.findViewById(R.id.evaluation_ratingbar_kw);
        mEvaluationLv = (ListViewForScrollView)view.findViewById(R.id.evaluation_lv);
        mTipsTv = (TextView)view.findViewById(R.id.evaluation_tips);
        scrollView = (PullToRefreshScrollView)view.findViewById(R.id.evalution_scroll);
        // Stops the list inside the scroll view from taking focus when it is laid out.
        mEvaluationLv.setFocusable(false);
        // With PULL_FROM_END only the pull-up gesture fires, so the empty onPullDownToRefresh is
        // never reached.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum is only ever raised here and is never lowered.
                pageNum ++;
                requestEva(pageNum);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        adapter = new MarketEvaluationAdapter(getActivity());
        List<Data> items2 = new ArrayList<>();
        // Fills the adapter with nine default-constructed Data objects, so the list starts with
        // nine rows.
        for (int i = 0;i < 9;i++){
            items2.add(new Data());
        }
        adapter.setDatas(items2);
        mEvaluationLv.setAdapter(adapter);

        requestEva(pageNum);
    }
    private void requestEva(int pageNum) {
    }
}
