/*
 * Shows the headline items of one category in a list with swipe-to-refresh. The category id comes
 * from the "cat_id" argument. LazyFragment calls bindLayout and initView when the view is created,
 * and initData only when the page is visible and its views exist, so requests wait until the user
 * reaches this tab. The first load and a swipe both go through the presenter, which answers
 * through paddingData or dataRequestError; both answers stop the refresh spinner.
 */
package com.aldezo.communityclient.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.HeadLineContract;
import com.aldezo.communityclient.pojo.HeadLineBean;
import com.aldezo.communityclient.presenter.HeadLinePresenter;
import com.aldezo.communityclient.view.adapter.HeadLineRvAdapter;


public class HeadLineRvFragment extends LazyFragment implements HeadLineContract.IHeadLineView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvHeadLine;
    private HeadLineRvAdapter headLineRvAdapter;
    private HeadLinePresenter headLineHeadLinePresenter = new HeadLinePresenter(this);
    private String categoryId;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's layout parameters are not resolved
        // against a container.
        return inflater.inflate(R.layout.rv_headline, null);
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        rvHeadLine = (RecyclerView) rootView.findViewById(R.id.rv_headline);

        headLineRvAdapter = new HeadLineRvAdapter(getContext());
        rvHeadLine.setItemAnimator(new DefaultItemAnimator());
        rvHeadLine.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rvHeadLine.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHeadLine.setAdapter(headLineRvAdapter);
    }

    @Override
    public void initData() {
        // LazyFragment calls this each time the page becomes visible after its views exist, so
        // returning to the tab sends the request again.
        categoryId = getArguments().getString("cat_id");
        headLineHeadLinePresenter.requestModelData(categoryId);
    }

    @Override
    public void onRefresh() {
        headLineHeadLinePresenter.refreshData(categoryId);
    }

    @Override
    public void paddingData(HeadLineBean pBean) {
        refreshLayout.setRefreshing(false);
        // Replaces the adapter's contents with this response's items rather than appending them.
        headLineRvAdapter.setData(pBean.getItems());
    }

    @Override
    public void dataRequestError(String s) {
        refreshLayout.setRefreshing(false);
    }
}
