/*
 * Shows a tabbed list screen for Waimai orders. onCreate sets the layout, binds views through
 * ButterKnife, builds three tab titles from string resources and passes them with the fragment
 * manager to a WaimaiOrderListAdapter on the ViewPager. It then links the TabLayout to that pager.
 * The toolbar back arrow finishes the activity.
 */
package com.aldezo.communityclient.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.view.adapter.WaimaiOrderListAdapter;

public class WaimaiOrderListActivity extends BaseActivity {


    @BindView(R.id.iv_common_head_toolbar_back)
    ImageView mIvCommonHeadToolbarBack;
    @BindView(R.id.tv_common_head_toolbar_title)
    TextView mTvCommonHeadToolbarTitle;
    @BindView(R.id.tl_waimai_order_list)
    TabLayout mTlWaimaiOrderList;
    @BindView(R.id.vp_waimai_order_list)
    ViewPager mVpWaimaiOrderList;


    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_order_list);
        // Must follow setContentView so the @BindView lookups find the views.
        ButterKnife.bind(this);
        String[] titles = new String[]{
                getResources().getString(R.string.group_buy_order_title_all),
                getResources().getString(R.string.group_buy_order_title_wait_evaluate),
                getResources().getString(R.string.group_buy_order_title_refund_money),
        };
        WaimaiOrderListAdapter groupBuyOrderAdapter = new WaimaiOrderListAdapter(getSupportFragmentManager(), titles);
        mVpWaimaiOrderList.setAdapter(groupBuyOrderAdapter);
        mTlWaimaiOrderList.setupWithViewPager(mVpWaimaiOrderList);
        mTvCommonHeadToolbarTitle.setText("\u5916\u5356\u5355");
        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild fragments.
        mVpWaimaiOrderList.setOffscreenPageLimit(3);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @OnClick({R.id.iv_common_head_toolbar_back})
    public void onViewClicked(View view) {
        // Only the back arrow id is listed. Any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_common_head_toolbar_back:
                finish();
                break;
        }
    }
}
