/*
 * Binds the activity's view fields to views in its layout, wires the back button to onViewClicked,
 * and undoes all of it in unbind. The constructor looks up each id in source and casts the view to
 * the field's type. unbind can run once; after it the activity's bound fields are null.
 */
package com.aldezo.communityclient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ToShopBuyOrderListActivity_ViewBinding implements Unbinder {

    /**
     * Held until unbind runs; null marks that the bindings are already cleared.
     */
    private ToShopBuyOrderListActivity target;

    /**
     * Kept so that unbind can remove the click listener from this same view.
     */
    private View ivCommonHeadToolbarBackView;

    @UiThread
    public ToShopBuyOrderListActivity_ViewBinding(ToShopBuyOrderListActivity target) {
        // Searches the window's decor view, so every view in the activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ToShopBuyOrderListActivity_ViewBinding(final ToShopBuyOrderListActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing or the view has the wrong type, and the
        // error message names the field.
        target.mRvToShopBuyOrderList = Utils.findRequiredViewAsType(source, R.id.rv_to_shop_buy_order_list, "field 'mRvToShopBuyOrderList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack' and method 'onViewClicked'");
        target.mIvCommonHeadToolbarBack = Utils.castView(view, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack'", ImageView.class);
        ivCommonHeadToolbarBackView = view;
        // The debouncing listener drops rapid repeat taps, so several quick taps do not call
        // onViewClicked, and so finish, more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mTvCommonHeadToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_head_toolbar_title, "field 'mTvCommonHeadToolbarTitle'", TextView.class);
        target.mRefreshTop = Utils.findRequiredViewAsType(source, R.id.refresh_top, "field 'mRefreshTop'", PtrClassicFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToShopBuyOrderListActivity target = this.target;
        // A second call to unbind fails here instead of clearing the bindings again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvToShopBuyOrderList = null;
        target.mIvCommonHeadToolbarBack = null;
        target.mTvCommonHeadToolbarTitle = null;
        target.mRefreshTop = null;

        ivCommonHeadToolbarBackView.setOnClickListener(null);
        ivCommonHeadToolbarBackView = null;
    }
}
