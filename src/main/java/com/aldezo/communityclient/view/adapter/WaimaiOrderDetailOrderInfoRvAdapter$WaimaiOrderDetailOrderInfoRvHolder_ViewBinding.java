/*
 * Looks up the five views of one order-detail product row in the given source view and stores them
 * in the holder's fields, then clears those fields again on unbind. The constructor must run
 * first, and unbind may run only once: it nulls the stored target, so a second call throws.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class WaimaiOrderDetailOrderInfoRvAdapter$WaimaiOrderDetailOrderInfoRvHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound; set by the constructor and set to null by unbind, which is how a
     * repeated unbind is detected.
     */
    private WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder target;

    @UiThread
    public WaimaiOrderDetailOrderInfoRvAdapter$WaimaiOrderDetailOrderInfoRvHolder_ViewBinding(WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder target, View source) {
        this.target = target;

        // Each lookup requires a view with this id and of this type to exist in source; the quoted
        // string names the field in the error raised when it does not.
        target.mIvItemWaimaiOrderDetailInfoGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_item_waimai_order_detail_info_goods_img, "field 'mIvItemWaimaiOrderDetailInfoGoodsImg'", ImageView.class);
        target.mTvItemWaimaiOrderDetailInfoWay = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_detail_info_way, "field 'mTvItemWaimaiOrderDetailInfoWay'", TextView.class);
        target.mTvItemWaimaiOrderDetailInfoGoods = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_detail_info_goods, "field 'mTvItemWaimaiOrderDetailInfoGoods'", TextView.class);
        target.mTvItemWaimaiOrderDetailInfoGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_detail_info_goods_num, "field 'mTvItemWaimaiOrderDetailInfoGoodsNum'", TextView.class);
        target.mTvItemWaimaiOrderDetailInfoGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_waimai_order_detail_info_goods_price, "field 'mTvItemWaimaiOrderDetailInfoGoodsPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references means the holder no longer keeps its row views reachable
        // after unbind.
        target.mIvItemWaimaiOrderDetailInfoGoodsImg = null;
        target.mTvItemWaimaiOrderDetailInfoWay = null;
        target.mTvItemWaimaiOrderDetailInfoGoods = null;
        target.mTvItemWaimaiOrderDetailInfoGoodsNum = null;
        target.mTvItemWaimaiOrderDetailInfoGoodsPrice = null;
    }
}
