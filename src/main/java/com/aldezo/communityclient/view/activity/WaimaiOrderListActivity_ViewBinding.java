/*
 * Binds views for WaimaiOrderListActivity: the constructor finds each required view under the
 * source view, stores it in the activity's fields and routes back-icon clicks to onViewClicked.
 * unbind undoes this by nulling those fields and removing the listener. The activity's fields are
 * assigned directly from this class, so they must not be private.
 */
package com.aldezo.communityclient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

/**
 * Binds the title bar, the tabs and the pager of WaimaiOrderListActivity onto its fields and wires
 * the back icon to onViewClicked; unbind releases them.
 */
public class WaimaiOrderListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are gone.
   */
  private WaimaiOrderListActivity target;

  /**
   * The back icon is kept so unbind can detach the listener set on it.
   */
  private View view2131296912;

  /**
   * Binds against the window's decor view, so the activity must have set its content view first.
   */
  @UiThread
  public WaimaiOrderListActivity_ViewBinding(WaimaiOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of another type throws at once.
   */
  @UiThread
  public WaimaiOrderListActivity_ViewBinding(final WaimaiOrderListActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack' and method 'onViewClicked'");
    // castView checks that the view is an ImageView, and that same view object is kept for unbind
    // and receives the listener.
    target.mIvCommonHeadToolbarBack = Utils.castView(view, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack'", ImageView.class);
    view2131296912 = view;
    // The debouncing listener drops a repeated tap that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped back icon to the activity as the clicked view.
        target.onViewClicked(p0);
      }
    });
    // Each call finds the view and checks its type, so a layout with a different view type for one
    // of these ids fails here.
    target.mTvCommonHeadToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_head_toolbar_title, "field 'mTvCommonHeadToolbarTitle'", TextView.class);
    target.mTlWaimaiOrderList = Utils.findRequiredViewAsType(source, R.id.tl_waimai_order_list, "field 'mTlWaimaiOrderList'", TabLayout.class);
    target.mVpWaimaiOrderList = Utils.findRequiredViewAsType(source, R.id.vp_waimai_order_list, "field 'mVpWaimaiOrderList'", ViewPager.class);
  }

  /**
   * Runs once: the target is cleared first, so a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    WaimaiOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no bound views, so code that runs after unbind sees null in
    // these fields.
    target.mIvCommonHeadToolbarBack = null;
    target.mTvCommonHeadToolbarTitle = null;
    target.mTlWaimaiOrderList = null;
    target.mVpWaimaiOrderList = null;

    // The listener refers to the activity through the captured target, so it is detached before
    // the view reference is dropped.
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
  }
}
