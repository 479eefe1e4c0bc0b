/*
 * Connects the holder's ten view fields to the matching views inside one inflated item layout, and
 * later releases them. The constructor looks up each view by its resource id under the given
 * source view and casts it to the field's widget type. unbind() then clears the stored holder and
 * nulls every field. The constructor must run first, and unbind() succeeds only once; a second
 * call throws.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class WaimaiOrderListPagerAdapter$WaimaiOrderListPagerHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. The constructor sets it and unbind() clears it, so null here
   * means the bindings were already released.
   */
  private WaimaiOrderListPagerAdapter.WaimaiOrderListPagerHolder target;

  @UiThread
  public WaimaiOrderListPagerAdapter$WaimaiOrderListPagerHolder_ViewBinding(WaimaiOrderListPagerAdapter.WaimaiOrderListPagerHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the requested
    // class. The quoted field name identifies the failing field in that error.
    target.mIvItemWaimaiOrderListShopIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_waimai_order_list_shop_icon, "field 'mIvItemWaimaiOrderListShopIcon'", ImageView.class);
    target.mTvItemWaimaiOrderListShopName = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_list_shop_name, "field 'mTvItemWaimaiOrderListShopName'", TextView.class);
    target.mIvItemWaimaiOrderListShopImg = Utils.findRequiredViewAsType(source, R.id.iv_item_waimai_order_list_shop_img, "field 'mIvItemWaimaiOrderListShopImg'", ImageView.class);
    target.mTvItemWaimaiOrderListGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_list_goods_price, "field 'mTvItemWaimaiOrderListGoodsPrice'", TextView.class);
    target.mLlItemWaimaiOrderListBtn = Utils.findRequiredViewAsType(source, R.id.ll_item_waimai_order_list_btn, "field 'mLlItemWaimaiOrderListBtn'", LinearLayout.class);
    target.mTvItemWaimaiOrderListOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_list_order_status, "field 'mTvItemWaimaiOrderListOrderStatus'", TextView.class);
    target.mTvItemWaimaiOrderListOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_list_order_time, "field 'mTvItemWaimaiOrderListOrderTime'", TextView.class);
    target.mTvItemWaimaiOrderListOrderProduct = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_list_order_product, "field 'mTvItemWaimaiOrderListOrderProduct'", TextView.class);
    target.mTvItemWaimaiOrderListPeisongWay = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_list_peisong_way, "field 'mTvItemWaimaiOrderListPeisongWay'", TextView.class);
    target.mRlItemWaimaiOrderListShop = Utils.findRequiredViewAsType(source, R.id.rl_item_waimai_order_list_shop, "field 'mRlItemWaimaiOrderListShop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any views are nulled. A
    // repeated call therefore sees null and throws instead of running twice.
    WaimaiOrderListPagerAdapter.WaimaiOrderListPagerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping references to the views of a row it is no
    // longer bound to.
    target.mIvItemWaimaiOrderListShopIcon = null;
    target.mTvItemWaimaiOrderListShopName = null;
    target.mIvItemWaimaiOrderListShopImg = null;
    target.mTvItemWaimaiOrderListGoodsPrice = null;
    target.mLlItemWaimaiOrderListBtn = null;
    target.mTvItemWaimaiOrderListOrderStatus = null;
    target.mTvItemWaimaiOrderListOrderTime = null;
    target.mTvItemWaimaiOrderListOrderProduct = null;
    target.mTvItemWaimaiOrderListPeisongWay = null;
    target.mRlItemWaimaiOrderListShop = null;
  }
}
