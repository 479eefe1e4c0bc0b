/*
 * Looks up each of the six child views of an order row by id in the given root view, checks its
 * type, and stores it in the matching field of the holder. unbind later sets those fields back to
 * null. The constructor has to run on the UI thread before the holder's views are read. unbind can
 * run only once per binding, because a second call finds no target and throws.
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

public class ToShopBuyOrderRvAdapter$ToShopBuyOrderRecyclerViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding filled. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private ToShopBuyOrderRvAdapter.ToShopBuyOrderRecyclerViewHolder target;

  @UiThread
  public ToShopBuyOrderRvAdapter$ToShopBuyOrderRecyclerViewHolder_ViewBinding(
      ToShopBuyOrderRvAdapter.ToShopBuyOrderRecyclerViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent under source or the view
    // is not of the given class; the quoted field name appears in that error.
    target.mIvItemToShopBuyOrderShopIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_to_shop_buy_order_shop_icon, "field 'mIvItemToShopBuyOrderShopIcon'", ImageView.class);
    target.mTvItemToShopBuyOrderShopName = Utils.findRequiredViewAsType(source, R.id.tv_item_to_shop_buy_order_shop_name, "field 'mTvItemToShopBuyOrderShopName'", TextView.class);
    target.mTvItemToShopBuyOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_to_shop_buy_order_price, "field 'mTvItemToShopBuyOrderPrice'", TextView.class);
    target.mTvItemToShopBuyOrderRealPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_to_shop_buy_order_real_price, "field 'mTvItemToShopBuyOrderRealPrice'", TextView.class);
    target.mTvItemToShopBuyOrderEvaluateStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_to_shop_buy_order_evaluate_status, "field 'mTvItemToShopBuyOrderEvaluateStatus'", TextView.class);
    target.mLlItemToShopBuyOrderBtn = Utils.findRequiredViewAsType(source, R.id.ll_item_to_shop_buy_order_btn, "field 'mLlItemToShopBuyOrderBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToShopBuyOrderRvAdapter.ToShopBuyOrderRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields so that a second unbind hits the check above and
    // throws instead of running twice.
    this.target = null;

    // Dropping every view reference lets the row's views be released even while the holder object
    // is still referenced.
    target.mIvItemToShopBuyOrderShopIcon = null;
    target.mTvItemToShopBuyOrderShopName = null;
    target.mTvItemToShopBuyOrderPrice = null;
    target.mTvItemToShopBuyOrderRealPrice = null;
    target.mTvItemToShopBuyOrderEvaluateStatus = null;
    target.mLlItemToShopBuyOrderBtn = null;
  }
}
