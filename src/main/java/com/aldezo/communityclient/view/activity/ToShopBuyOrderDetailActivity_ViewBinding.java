/*
 * Connects the views of ToShopBuyOrderDetailActivity to its fields and routes clicks on the
 * toolbar back button to onViewClicked; unbind undoes both. The one-argument constructor uses the
 * window's decor view as the root for the lookups, and the two-argument one takes any root. Each
 * lookup is required, so a layout that lacks one of these ids, or holds a view of another type
 * there, fails during binding instead of leaving a null field.
 */
package com.aldezo.communityclient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class ToShopBuyOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then finds null and throws.
   */
  private ToShopBuyOrderDetailActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View toolbarBackView;

  @UiThread
  public ToShopBuyOrderDetailActivity_ViewBinding(ToShopBuyOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToShopBuyOrderDetailActivity_ViewBinding(final ToShopBuyOrderDetailActivity target,
                                                  View source) {
    this.target = target;

    View view;
    // The description string only goes into the error message when the view is missing or has the
    // wrong type.
    target.mTvToShopBuyOrderDetailPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_pay_status, "field 'mTvToShopBuyOrderDetailPayStatus'", TextView.class);
    target.mTvToShopBuyOrderDetailShopName = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_shop_name, "field 'mTvToShopBuyOrderDetailShopName'", TextView.class);
    target.mTvToShopBuyOrderDetailTakeAmount = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_take_amount, "field 'mTvToShopBuyOrderDetailTakeAmount'", TextView.class);
    target.mTvToShopBuyOrderDetailPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_pay_amount, "field 'mTvToShopBuyOrderDetailPayAmount'", TextView.class);
    target.mTvToShopBuyOrderDetailOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_order_no, "field 'mTvToShopBuyOrderDetailOrderNo'", TextView.class);
    target.mTvToShopBuyOrderDetailOfferInfo = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_offer_info, "field 'mTvToShopBuyOrderDetailOfferInfo'", TextView.class);
    target.mTvToShopBuyOrderDetailTakeTime = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_take_time, "field 'mTvToShopBuyOrderDetailTakeTime'", TextView.class);
    target.mTvToShopBuyOrderDetailTelNo = Utils.findRequiredViewAsType(source, R.id.tv_to_shop_buy_order_detail_tel_no, "field 'mTvToShopBuyOrderDetailTelNo'", TextView.class);
    // The back view is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack' and method 'onViewClicked'");
    target.mIvCommonHeadToolbarBack = Utils.castView(view, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack'", ImageView.class);
    toolbarBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCommonHeadToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_head_toolbar_title, "field 'mTvCommonHeadToolbarTitle'", TextView.class);
    target.mLlToShopBuyOrderDetailBtn = Utils.findRequiredViewAsType(source, R.id.ll_to_shop_buy_order_detail_btn, "field 'mLlToShopBuyOrderDetailBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the field clearing below can
    // still reach the activity.
    ToShopBuyOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToShopBuyOrderDetailPayStatus = null;
    target.mTvToShopBuyOrderDetailShopName = null;
    target.mTvToShopBuyOrderDetailTakeAmount = null;
    target.mTvToShopBuyOrderDetailPayAmount = null;
    target.mTvToShopBuyOrderDetailOrderNo = null;
    target.mTvToShopBuyOrderDetailOfferInfo = null;
    target.mTvToShopBuyOrderDetailTakeTime = null;
    target.mTvToShopBuyOrderDetailTelNo = null;
    target.mIvCommonHeadToolbarBack = null;
    target.mTvCommonHeadToolbarTitle = null;
    // Clearing every bound field stops the activity from holding views after unbind.
    target.mLlToShopBuyOrderDetailBtn = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
