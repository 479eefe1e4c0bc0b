/*
 * Binds the eight view fields of a GroupBuyOrderPagerHolder to child views of the inflated row,
 * and later clears them. The constructor looks up each id under the given source view and casts it
 * to the field's type. unbind must come after construction and may run only once per binding.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class GroupBuyOrderViewPagerAdapter$GroupBuyOrderPagerHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets this to null so that a second unbind can be
   * detected.
   */
  private GroupBuyOrderViewPagerAdapter.GroupBuyOrderPagerHolder target;

  @UiThread
  public GroupBuyOrderViewPagerAdapter$GroupBuyOrderPagerHolder_ViewBinding(
      GroupBuyOrderViewPagerAdapter.GroupBuyOrderPagerHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class. The quoted field name appears in that error message.
    target.ivItemGroupBuyOrderIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_group_buy_order_icon, "field 'ivItemGroupBuyOrderIcon'", ImageView.class);
    target.tvItemGroupBuyOrderShopName = Utils.findRequiredViewAsType(source, R.id.tv_item_group_buy_order_shop_name, "field 'tvItemGroupBuyOrderShopName'", TextView.class);
    target.tvGroupBuyOrderEndDate = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_end_date, "field 'tvGroupBuyOrderEndDate'", TextView.class);
    target.tvGroupBuyOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_num, "field 'tvGroupBuyOrderNum'", TextView.class);
    target.tvItemGroupBuyOrderAccount = Utils.findRequiredViewAsType(source, R.id.tv_item_group_buy_order_account, "field 'tvItemGroupBuyOrderAccount'", TextView.class);
    target.tvItemGroupBuyOrderAccountPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_group_buy_order_account_price, "field 'tvItemGroupBuyOrderAccountPrice'", TextView.class);
    target.tvItemGroupBuyOrderStatusLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_group_buy_order_status_label, "field 'tvItemGroupBuyOrderStatusLabel'", TextView.class);
    target.llItemGroupBuyOrder = Utils.findRequiredViewAsType(source, R.id.ll_item_group_buy_order, "field 'llItemGroupBuyOrder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBuyOrderViewPagerAdapter.GroupBuyOrderPagerHolder target = this.target;
    // A repeated call ends here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.ivItemGroupBuyOrderIcon = null;
    target.tvItemGroupBuyOrderShopName = null;
    target.tvGroupBuyOrderEndDate = null;
    target.tvGroupBuyOrderNum = null;
    target.tvItemGroupBuyOrderAccount = null;
    target.tvItemGroupBuyOrderAccountPrice = null;
    target.tvItemGroupBuyOrderStatusLabel = null;
    target.llItemGroupBuyOrder = null;
  }
}
