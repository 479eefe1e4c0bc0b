/*
 * Binds the order-detail screen's views into fields of a WaimaiOrderDetailActivity and connects
 * ten of those views to the activity's single onViewClicked method. The two-argument constructor
 * finds each required view under a root view, casts it to the field's type and assigns it. Each
 * view that also takes clicks is stored in one of the view2131... fields so its listener can be
 * removed later. unbind undoes all of this once: it nulls every activity field, detaches each
 * stored listener and drops the stored views. Build the object after the activity's layout is set,
 * and unbind it at most once.
 */
package com.aldezo.communityclient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Unbinder so the owner can release every binding with one unbind call. The target is
 * held until that call.
 */
public class WaimaiOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null target means the bindings are already released and a second
     * unbind must fail.
     */
    private WaimaiOrderDetailActivity target;

    /**
     * These ten fields each hold one clickable view found in the constructor, and are kept only so
     * unbind can clear that view's listener. The numeric names are used as they stand; the
     * assignment in the constructor shows which view each field holds.
     */
    private View view2131297016;
    private View view2131296912;
    private View view2131296380;
    private View view2131298240;
    private View view2131297015;
    private View view2131297013;
    private View view2131297017;
    private View view2131297614;
    private View view2131297014;
    private View view2131297128;

    /**
     * Uses the window's decor view as the root, so lookups search the whole window. Call this only
     * after setContentView, or the required views are missing and binding throws.
     */
    @UiThread
    public WaimaiOrderDetailActivity_ViewBinding(WaimaiOrderDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WaimaiOrderDetailActivity_ViewBinding(final WaimaiOrderDetailActivity target, View source) {
        this.target = target;

        // Reused local for clickable entries: found once, cast into the field, stored in a view
        // field, then given a listener.
        View view;
        target.mTvWaimaiOrderDetailStatus = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_status, "field 'mTvWaimaiOrderDetailStatus'", TextView.class);
        // Found untyped first because one view feeds both the field and the click handler. The
        // description names both so a missing id reports every binding that depends on it.
        view = Utils.findRequiredView(source, R.id.iv_waimai_order_detail_staff_icon, "field 'mIvWaimaiOrderDetailStaffIcon' and method 'onViewClicked'");
        target.mIvWaimaiOrderDetailStaffIcon = Utils.castView(view, R.id.iv_waimai_order_detail_staff_icon, "field 'mIvWaimaiOrderDetailStaffIcon'", CircleImageView.class);
        // Stored so unbind can detach the listener set below.
        view2131297016 = view;
        // The anonymous listener captures target, so the view keeps the activity reachable until
        // unbind clears it. DebouncingOnClickListener drops a click that arrives while an earlier
        // one is still being handled, so a double tap runs onViewClicked once. All ten listeners
        // call the same method, which has to tell views apart by v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Gets a field but no listener. The ll_waimai_order_detail_call_staff view bound near the
        // end is the one wired to onViewClicked.
        target.mIvWaimaiOrderDetailCallStaff = Utils.findRequiredViewAsType(source, R.id.iv_waimai_order_detail_call_staff, "field 'mIvWaimaiOrderDetailCallStaff'", ImageView.class);
        target.mRvWaimaiOrderDetailOrderInfo = Utils.findRequiredViewAsType(source, R.id.rv_waimai_order_detail_order_info, "field 'mRvWaimaiOrderDetailOrderInfo'", RecyclerView.class);
        // The order-again button is one of the ten ids onViewClicked may receive.
        view = Utils.findRequiredView(source, R.id.btn_waimai_order_detail_onemore_order, "field 'mBtnWaimaiOrderDetailOnemoreOrder' and method 'onViewClicked'");
        target.mBtnWaimaiOrderDetailOnemoreOrder = Utils.castView(view, R.id.btn_waimai_order_detail_onemore_order, "field 'mBtnWaimaiOrderDetailOnemoreOrder'", Button.class);
        view2131296380 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvWaimaiOrderDetailRealPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_real_pay_price, "field 'mTvWaimaiOrderDetailRealPayPrice'", TextView.class);
        target.mTvWaimaiOrderDetailReceiveTime = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_receive_time, "field 'mTvWaimaiOrderDetailReceiveTime'", TextView.class);
        target.mTvWaimaiOrderDetailReceiverName = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_receiver_name, "field 'mTvWaimaiOrderDetailReceiverName'", TextView.class);
        target.mTvWaimaiOrderDetailReceiverPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_receiver_phone_num, "field 'mTvWaimaiOrderDetailReceiverPhoneNum'", TextView.class);
        target.mTvWaimaiOrderDetailReceiverAddress = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_receiver_address, "field 'mTvWaimaiOrderDetailReceiverAddress'", TextView.class);
        target.mTvWaimaiOrderDetailPeisongWay = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_peisong_way, "field 'mTvWaimaiOrderDetailPeisongWay'", TextView.class);
        target.mTvWaimaiOrderDetailOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_order_num, "field 'mTvWaimaiOrderDetailOrderNum'", TextView.class);
        target.mTvWaimaiOrderDetailOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_order_time, "field 'mTvWaimaiOrderDetailOrderTime'", TextView.class);
        target.mTvWaimaiOrderDetailPayWay = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_pay_way, "field 'mTvWaimaiOrderDetailPayWay'", TextView.class);
        target.mTvWaimaiOrderDetailOrderNoteInfo = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_order_note_info, "field 'mTvWaimaiOrderDetailOrderNoteInfo'", TextView.class);
        target.mFlWaimaiOrderDetailMap = Utils.findRequiredViewAsType(source, R.id.fl_waimai_order_detail_map, "field 'mFlWaimaiOrderDetailMap'", FrameLayout.class);
        // The back arrow comes from the shared toolbar ids, so onViewClicked must handle
        // iv_common_head_toolbar_back alongside the screen's own ids.
        view = Utils.findRequiredView(source, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack' and method 'onViewClicked'");
        target.mIvCommonHeadToolbarBack = Utils.castView(view, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack'", ImageView.class);
        view2131296912 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound into the field tmVCommonHeadToolbarTitle exactly as the activity declares it.
        // Renaming either side breaks the other.
        target.tmVCommonHeadToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_head_toolbar_title, "field 'tmVCommonHeadToolbarTitle'", TextView.class);
        target.scWaimaiOrderDetail = Utils.findRequiredViewAsType(source, R.id.sc_waimai_order_detail, "field 'scWaimaiOrderDetail'", ScrollView.class);
        target.mRlWaimaiOrderDetailStaffInfo = Utils.findRequiredViewAsType(source, R.id.rl_waimai_order_detail_staff_info, "field 'mRlWaimaiOrderDetailStaffInfo'", RelativeLayout.class);
        target.mTvWaimaiOrderDetailShopInfo = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_shop_info, "field 'mTvWaimaiOrderDetailShopInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_waimai_order_detail_shop_back_forward, "field 'mIvWaimaiOrderDetailShopBackForward' and method 'onViewClicked'");
        target.mIvWaimaiOrderDetailShopBackForward = Utils.castView(view, R.id.iv_waimai_order_detail_shop_back_forward, "field 'mIvWaimaiOrderDetailShopBackForward'", ImageView.class);
        view2131297015 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A TextView can take clicks too. Setting an OnClickListener on a View also marks it
        // clickable, so this address text responds to taps without any layout attribute.
        view = Utils.findRequiredView(source, R.id.tv_waimai_order_detail_shop_addr, "field 'mTvWaimaiOrderDetailShopAddr' and method 'onViewClicked'");
        target.mTvWaimaiOrderDetailShopAddr = Utils.castView(view, R.id.tv_waimai_order_detail_shop_addr, "field 'mTvWaimaiOrderDetailShopAddr'", TextView.class);
        view2131298240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvWaimaiOrderDetailPackagePrice = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_package_price, "field 'mTvWaimaiOrderDetailPackagePrice'", TextView.class);
        target.mTvWaimaiOrderDetailPeisongPrice = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_peisong_price, "field 'mTvWaimaiOrderDetailPeisongPrice'", TextView.class);
        target.mTvWaimaiOrderDetailFirstYouhui = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_first_youhui, "field 'mTvWaimaiOrderDetailFirstYouhui'", TextView.class);
        target.mTvWaimaiOrderDetailOrderYouhui = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_order_youhui, "field 'mTvWaimaiOrderDetailOrderYouhui'", TextView.class);
        target.mTvWaimaiOrderDetailCoupon = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_coupon, "field 'mTvWaimaiOrderDetailCoupon'", TextView.class);
        target.mTvWaimaiOrderDetailHongbao = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_hongbao, "field 'mTvWaimaiOrderDetailHongbao'", TextView.class);
        target.mLlWaimaiOrderDetailPeisongWay = Utils.findRequiredViewAsType(source, R.id.ll_waimai_order_detail_peisong_way, "field 'mLlWaimaiOrderDetailPeisongWay'", LinearLayout.class);
        target.mLlWaimaiOrderDetailBtn = Utils.findRequiredViewAsType(source, R.id.ll_waimai_order_detail_btn, "field 'mLlWaimaiOrderDetailBtn'", LinearLayout.class);
        target.mTvWaimaiOrderDetailStaffName = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_staff_name, "field 'mTvWaimaiOrderDetailStaffName'", TextView.class);
        // Status arrow: another clickable image routed to the shared handler.
        view = Utils.findRequiredView(source, R.id.iv_waimai_order_detail_status_back_forward, "field 'mIvWaimaiOrderDetailStatusBackForward' and method 'onViewClicked'");
        target.mIvWaimaiOrderDetailStatusBackForward = Utils.castView(view, R.id.iv_waimai_order_detail_status_back_forward, "field 'mIvWaimaiOrderDetailStatusBackForward'", ImageView.class);
        view2131297017 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvWaimaiOrderDetailStaffPeisongWay = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_staff_peisong_way, "field 'tvWaimaiOrderDetailStaffPeisongWay'", TextView.class);
        target.mTvWaimaiOrderDetailCountDownTimerMinute = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_count_down_timer_minute, "field 'mTvWaimaiOrderDetailCountDownTimerMinute'", TextView.class);
        target.mTvWaimaiOrderDetailCountDownTimerSecond = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_count_down_timer_second, "field 'mTvWaimaiOrderDetailCountDownTimerSecond'", TextView.class);
        target.mLlWaimaiOrderDetailCountDownTimer = Utils.findRequiredViewAsType(source, R.id.ll_waimai_order_detail_count_down_timer, "field 'mLlWaimaiOrderDetailCountDownTimer'", LinearLayout.class);
        // Both this RelativeLayout and the image bound from
        // iv_waimai_order_detail_shop_back_forward get listeners, so onViewClicked can receive
        // either id for the shop row.
        view = Utils.findRequiredView(source, R.id.rl_waimai_order_detail_shop_back_forward, "field 'mRlWaimaiOrderDetailShopBackForward' and method 'onViewClicked'");
        target.mRlWaimaiOrderDetailShopBackForward = Utils.castView(view, R.id.rl_waimai_order_detail_shop_back_forward, "field 'mRlWaimaiOrderDetailShopBackForward'", RelativeLayout.class);
        view2131297614 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlWaimaiOrderDetailReceiverAdd = Utils.findRequiredViewAsType(source, R.id.rl_waimai_order_detail_receiver_add, "field 'mRlWaimaiOrderDetailReceiverAdd'", RelativeLayout.class);
        // The call and complaint images each get their own listener; the handler distinguishes
        // them only by id.
        view = Utils.findRequiredView(source, R.id.iv_waimai_order_detail_call_staff_or_biz, "field 'mIvWaimaiOrderDetailCallStaffOrBiz' and method 'onViewClicked'");
        target.mIvWaimaiOrderDetailCallStaffOrBiz = Utils.castView(view, R.id.iv_waimai_order_detail_call_staff_or_biz, "field 'mIvWaimaiOrderDetailCallStaffOrBiz'", ImageView.class);
        view2131297013 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_waimai_order_detail_complaint_staff_or_biz, "field 'mIvWaimaiOrderDetailComplaintStaffOrBiz' and method 'onViewClicked'");
        target.mIvWaimaiOrderDetailComplaintStaffOrBiz = Utils.castView(view, R.id.iv_waimai_order_detail_complaint_staff_or_biz, "field 'mIvWaimaiOrderDetailComplaintStaffOrBiz'", ImageView.class);
        view2131297014 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlWaimaiOrderDetailFirstYouhui = Utils.findRequiredViewAsType(source, R.id.rl_waimai_order_detail_first_youhui, "field 'mRlWaimaiOrderDetailFirstYouhui'", RelativeLayout.class);
        target.mRlWaimaiOrderDetailOrderYouhui = Utils.findRequiredViewAsType(source, R.id.rl_waimai_order_detail_order_youhui, "field 'mRlWaimaiOrderDetailOrderYouhui'", RelativeLayout.class);
        target.mRlWaimaiOrderDetailCoupon = Utils.findRequiredViewAsType(source, R.id.rl_waimai_order_detail_coupon, "field 'mRlWaimaiOrderDetailCoupon'", RelativeLayout.class);
        target.mRlWaimaiOrderDetailHongbao = Utils.findRequiredViewAsType(source, R.id.rl_waimai_order_detail_hongbao, "field 'mRlWaimaiOrderDetailHongbao'", RelativeLayout.class);
        target.mTvWaimaiOrderDetailRealPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_waimai_order_detail_real_pay_status, "field 'mTvWaimaiOrderDetailRealPayStatus'", TextView.class);
        // Last of the ten clickable views. Every view field is set by the time the constructor
        // returns, unless a lookup threw first.
        view = Utils.findRequiredView(source, R.id.ll_waimai_order_detail_call_staff, "field 'mLlWaimaiOrderDetailCallStaff' and method 'onViewClicked'");
        target.mLlWaimaiOrderDetailCallStaff = Utils.castView(view, R.id.ll_waimai_order_detail_call_staff, "field 'mLlWaimaiOrderDetailCallStaff'", LinearLayout.class);
        view2131297128 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WaimaiOrderDetailActivity target = this.target;
        // Guards against double release. The first call clears this.target, so a second call
        // throws instead of reaching null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work so the guard above trips on any later call.
        this.target = null;

        // After these lines any activity code that reads the fields sees null. Nothing here may be
        // used once the activity has called unbind.
        target.mTvWaimaiOrderDetailStatus = null;
        target.mIvWaimaiOrderDetailStaffIcon = null;
        target.mIvWaimaiOrderDetailCallStaff = null;
        target.mRvWaimaiOrderDetailOrderInfo = null;
        target.mBtnWaimaiOrderDetailOnemoreOrder = null;
        target.mTvWaimaiOrderDetailRealPayPrice = null;
        target.mTvWaimaiOrderDetailReceiveTime = null;
        target.mTvWaimaiOrderDetailReceiverName = null;
        target.mTvWaimaiOrderDetailReceiverPhoneNum = null;
        target.mTvWaimaiOrderDetailReceiverAddress = null;
        target.mTvWaimaiOrderDetailPeisongWay = null;
        target.mTvWaimaiOrderDetailOrderNum = null;
        target.mTvWaimaiOrderDetailOrderTime = null;
        target.mTvWaimaiOrderDetailPayWay = null;
        target.mTvWaimaiOrderDetailOrderNoteInfo = null;
        target.mFlWaimaiOrderDetailMap = null;
        target.mIvCommonHeadToolbarBack = null;
        target.tmVCommonHeadToolbarTitle = null;
        target.scWaimaiOrderDetail = null;
        target.mRlWaimaiOrderDetailStaffInfo = null;
        target.mTvWaimaiOrderDetailShopInfo = null;
        target.mIvWaimaiOrderDetailShopBackForward = null;
        target.mTvWaimaiOrderDetailShopAddr = null;
        target.mTvWaimaiOrderDetailPackagePrice = null;
        target.mTvWaimaiOrderDetailPeisongPrice = null;
        target.mTvWaimaiOrderDetailFirstYouhui = null;
        target.mTvWaimaiOrderDetailOrderYouhui = null;
        target.mTvWaimaiOrderDetailCoupon = null;
        target.mTvWaimaiOrderDetailHongbao = null;
        target.mLlWaimaiOrderDetailPeisongWay = null;
        target.mLlWaimaiOrderDetailBtn = null;
        target.mTvWaimaiOrderDetailStaffName = null;
        target.mIvWaimaiOrderDetailStatusBackForward = null;
        target.tvWaimaiOrderDetailStaffPeisongWay = null;
        target.mTvWaimaiOrderDetailCountDownTimerMinute = null;
        target.mTvWaimaiOrderDetailCountDownTimerSecond = null;
        target.mLlWaimaiOrderDetailCountDownTimer = null;
        target.mRlWaimaiOrderDetailShopBackForward = null;
        target.mRlWaimaiOrderDetailReceiverAdd = null;
        target.mIvWaimaiOrderDetailCallStaffOrBiz = null;
        target.mIvWaimaiOrderDetailComplaintStaffOrBiz = null;
        target.mRlWaimaiOrderDetailFirstYouhui = null;
        target.mRlWaimaiOrderDetailOrderYouhui = null;
        target.mRlWaimaiOrderDetailCoupon = null;
        target.mRlWaimaiOrderDetailHongbao = null;
        target.mTvWaimaiOrderDetailRealPayStatus = null;
        target.mLlWaimaiOrderDetailCallStaff = null;

        // Removing each listener breaks the view → listener → activity chain. The order differs
        // from binding order, which is harmless because each view is handled on its own. No null
        // checks are needed: the constructor either set all ten fields or threw.
        view2131297016.setOnClickListener(null);
        view2131297016 = null;
        view2131296380.setOnClickListener(null);
        view2131296380 = null;
        view2131296912.setOnClickListener(null);
        view2131296912 = null;
        view2131297015.setOnClickListener(null);
        view2131297015 = null;
        view2131298240.setOnClickListener(null);
        view2131298240 = null;
        view2131297017.setOnClickListener(null);
        view2131297017 = null;
        view2131297614.setOnClickListener(null);
        view2131297614 = null;
        view2131297013.setOnClickListener(null);
        view2131297013 = null;
        view2131297014.setOnClickListener(null);
        view2131297014 = null;
        view2131297128.setOnClickListener(null);
        view2131297128 = null;
    }
}
