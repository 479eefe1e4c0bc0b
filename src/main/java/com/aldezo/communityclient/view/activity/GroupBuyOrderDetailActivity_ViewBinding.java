/*
 * Binds the views of the group-buy order detail screen onto fields of a
 * GroupBuyOrderDetailActivity and sends clicks on nine of them to the activity's onViewClicked.
 * The constructor looks each view up by id under a source view, casts it to the field's type and
 * stores it on the target. The nine clickable views are also kept in this object's own fields so
 * that unbind can later detach their listeners. unbind may run once: it nulls the target's bound
 * fields and this object's references, and a second call throws.
 */
package com.aldezo.communityclient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

/**
 * Keeps the activity and the clickable views after construction so that unbind can still reach
 * them; each instance supports exactly one unbind.
 */
public class GroupBuyOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null state to detect a second call.
   */
  private GroupBuyOrderDetailActivity target;

  /**
   * Each view... field keeps one clickable view so unbind can clear its listener; there is one
   * field per listener attached in the constructor, nine in all.
   */
  private View view2131296931;

  private View view2131296930;

  private View view2131296928;

  private View view2131296912;

  private View view2131296927;

  private View view2131298021;

  private View view2131297571;

  private View view2131297570;

  private View view2131297081;

  @UiThread
  public GroupBuyOrderDetailActivity_ViewBinding(GroupBuyOrderDetailActivity target) {
    // Searches from the window's decor view, so every id must resolve somewhere in the activity's
    // whole hierarchy; the content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any missing id or wrongly typed view throws an IllegalStateException from the Utils call,
   * naming the field in the message; fields bound before the failing one stay assigned. The
   * listeners capture the final target parameter rather than the field, so unbind nulling the
   * field does not affect them.
   */
  @UiThread
  public GroupBuyOrderDetailActivity_ViewBinding(final GroupBuyOrderDetailActivity target, View source) {
    this.target = target;

    // Reused as scratch for each clickable view: the raw view is found, cast into the target
    // field, saved in a view... field and given a listener.
    View view;
    // Display-only views are fetched and cast in one step; they get no listener, so this object
    // keeps no reference to them.
    target.mTvGroupBuyOrderDetailStatus = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_status, "field 'mTvGroupBuyOrderDetailStatus'", TextView.class);
    target.mLlGroupBuyOrderDetailStatus = Utils.findRequiredViewAsType(source, R.id.ll_group_buy_order_detail_status, "field 'mLlGroupBuyOrderDetailStatus'", LinearLayout.class);
    target.mIvGroupBuyOrderDetailIcon = Utils.findRequiredViewAsType(source, R.id.iv_group_buy_order_detail_icon, "field 'mIvGroupBuyOrderDetailIcon'", ImageView.class);
    target.mTvGroupBuyOrderDetailWay = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_way, "field 'mTvGroupBuyOrderDetailWay'", TextView.class);
    target.mTvGroupBuyOrderDetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_price, "field 'mTvGroupBuyOrderDetailPrice'", TextView.class);
    target.mTvGroupBuyOrderDetailShopPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_shop_price, "field 'mTvGroupBuyOrderDetailShopPrice'", TextView.class);
    target.mTvGroupBuyOrderDetailEndDate = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_end_date, "field 'mTvGroupBuyOrderDetailEndDate'", TextView.class);
    target.mTvGroupBuyOrderDetailJuanNum = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_juan_num, "field 'mTvGroupBuyOrderDetailJuanNum'", TextView.class);
    target.mTvGroupBuyOrderDetailJuanUseStatus = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_juan_use_status, "field 'mTvGroupBuyOrderDetailJuanUseStatus'", TextView.class);
    target.mTvGroupBuyOrderDetailShopName = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_shop_name, "field 'mTvGroupBuyOrderDetailShopName'", TextView.class);
    // findRequiredView followed by castView is used here instead of findRequiredViewAsType because
    // the uncast view is needed again for the saved reference and the listener; the description
    // names both field and method for the error message.
    view = Utils.findRequiredView(source, R.id.iv_group_buy_order_detail_phone, "field 'mIvGroupBuyOrderDetailPhone' and method 'onViewClicked'");
    target.mIvGroupBuyOrderDetailPhone = Utils.castView(view, R.id.iv_group_buy_order_detail_phone, "field 'mIvGroupBuyOrderDetailPhone'", ImageView.class);
    view2131296931 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, then doClick passes
    // the view on, so onViewClicked has to tell the controls apart by the id of the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The icon here and the row bound later with a matching look_img_and_arc id both go to
    // onViewClicked, so the handler sees two different ids for that action.
    view = Utils.findRequiredView(source, R.id.iv_group_buy_order_detail_look_img_and_arc, "field 'mIvGroupBuyOrderDetailLookImgAndArc' and method 'onViewClicked'");
    target.mIvGroupBuyOrderDetailLookImgAndArc = Utils.castView(view, R.id.iv_group_buy_order_detail_look_img_and_arc, "field 'mIvGroupBuyOrderDetailLookImgAndArc'", ImageView.class);
    view2131296930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_group_buy_order_detail_human_service, "field 'mIvGroupBuyOrderDetailHumanService' and method 'onViewClicked'");
    target.mIvGroupBuyOrderDetailHumanService = Utils.castView(view, R.id.iv_group_buy_order_detail_human_service, "field 'mIvGroupBuyOrderDetailHumanService'", ImageView.class);
    view2131296928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The common head toolbar's back button is bound in the same pass and routes to the same
    // onViewClicked handler as the screen's own controls.
    view = Utils.findRequiredView(source, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack' and method 'onViewClicked'");
    target.mIvCommonHeadToolbarBack = Utils.castView(view, R.id.iv_common_head_toolbar_back, "field 'mIvCommonHeadToolbarBack'", ImageView.class);
    view2131296912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name tmVCommonHeadToolbarTitle must match the activity field exactly; the quoted
    // string only feeds the error message.
    target.tmVCommonHeadToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_head_toolbar_title, "field 'tmVCommonHeadToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_group_buy_order_detail_go_to_shop, "field 'mIvGroupBuyOrderDetailGoToShop' and method 'onViewClicked'");
    target.mIvGroupBuyOrderDetailGoToShop = Utils.castView(view, R.id.iv_group_buy_order_detail_go_to_shop, "field 'mIvGroupBuyOrderDetailGoToShop'", ImageView.class);
    view2131296927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlGroupBuyOrderDetailTicket = Utils.findRequiredViewAsType(source, R.id.ll_group_buy_order_detail_ticket, "field 'mLlGroupBuyOrderDetailTicket'", LinearLayout.class);
    target.mTvGroupBuyOrderDetailShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_shop_address, "field 'mTvGroupBuyOrderDetailShopAddress'", TextView.class);
    // This text and the icon bound above both carry go_to_shop ids; both reach onViewClicked, so
    // the handler must accept either id.
    view = Utils.findRequiredView(source, R.id.tv_group_buy_order_detail_go_to_shop, "field 'mTvGroupBuyOrderDetailGoToShop' and method 'onViewClicked'");
    target.mTvGroupBuyOrderDetailGoToShop = Utils.castView(view, R.id.tv_group_buy_order_detail_go_to_shop, "field 'mTvGroupBuyOrderDetailGoToShop'", TextView.class);
    view2131298021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvGroupBuyOrderDetailOrderId = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_id, "field 'mTvGroupBuyOrderDetailOrderId'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_time, "field 'mTvGroupBuyOrderDetailOrderTime'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderTelNo = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_tel_no, "field 'mTvGroupBuyOrderDetailOrderTelNo'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_num, "field 'mTvGroupBuyOrderDetailOrderNum'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderTicket = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_ticket, "field 'mTvGroupBuyOrderDetailOrderTicket'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderHongbao = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_hongbao, "field 'mTvGroupBuyOrderDetailOrderHongbao'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_total_price, "field 'mTvGroupBuyOrderDetailOrderTotalPrice'", TextView.class);
    target.mTvGroupBuyOrderDetailOrderRealPay = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_order_detail_order_real_pay, "field 'mTvGroupBuyOrderDetailOrderRealPay'", TextView.class);
    target.mIvGroupBuyOrderDetailStatus = Utils.findRequiredViewAsType(source, R.id.iv_group_buy_order_detail_status, "field 'mIvGroupBuyOrderDetailStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_buy_order_detail_look_img_and_arc, "field 'mRlGroupBuyOrderDetailLookImgAndArc' and method 'onViewClicked'");
    target.mRlGroupBuyOrderDetailLookImgAndArc = Utils.castView(view, R.id.rl_group_buy_order_detail_look_img_and_arc, "field 'mRlGroupBuyOrderDetailLookImgAndArc'", RelativeLayout.class);
    view2131297571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_buy_order_detail_human_service, "field 'mRlGroupBuyOrderDetailHumanService' and method 'onViewClicked'");
    target.mRlGroupBuyOrderDetailHumanService = Utils.castView(view, R.id.rl_group_buy_order_detail_human_service, "field 'mRlGroupBuyOrderDetailHumanService'", RelativeLayout.class);
    view2131297570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three containers are bound without listeners; among the views that follow, only the
    // shop info row gets one.
    target.mLlGroupBuyOrderDetailBtn = Utils.findRequiredViewAsType(source, R.id.ll_group_buy_order_detail_btn, "field 'mLlGroupBuyOrderDetailBtn'", LinearLayout.class);
    target.mRlGroupBuyOrderDetailOrderTicket = Utils.findRequiredViewAsType(source, R.id.rl_group_buy_order_detail_order_ticket, "field 'mRlGroupBuyOrderDetailOrderTicket'", RelativeLayout.class);
    target.mRlGroupBuyOrderDetailOrderHongbao = Utils.findRequiredViewAsType(source, R.id.rl_group_buy_order_detail_order_hongbao, "field 'mRlGroupBuyOrderDetailOrderHongbao'", RelativeLayout.class);
    // Last clickable view; its reference goes into view2131297081, which unbind clears last.
    view = Utils.findRequiredView(source, R.id.ll_group_buy_order_detail_shop_info, "field 'mLlGroupBuyOrderDetailShopInfo' and method 'onViewClicked'");
    target.mLlGroupBuyOrderDetailShopInfo = Utils.castView(view, R.id.ll_group_buy_order_detail_shop_info, "field 'mLlGroupBuyOrderDetailShopInfo'", LinearLayout.class);
    view2131297081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every field the constructor set on the target, then detaches and drops each saved
   * listener; CallSuper makes overriding subclasses call through.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any other work, so a repeated call sees
    // null and throws instead of running the cleanup again.
    GroupBuyOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields lets the view hierarchy be collected even if the activity
    // object itself is still referenced.
    target.mTvGroupBuyOrderDetailStatus = null;
    target.mLlGroupBuyOrderDetailStatus = null;
    target.mIvGroupBuyOrderDetailIcon = null;
    target.mTvGroupBuyOrderDetailWay = null;
    target.mTvGroupBuyOrderDetailPrice = null;
    target.mTvGroupBuyOrderDetailShopPrice = null;
    target.mTvGroupBuyOrderDetailEndDate = null;
    target.mTvGroupBuyOrderDetailJuanNum = null;
    target.mTvGroupBuyOrderDetailJuanUseStatus = null;
    target.mTvGroupBuyOrderDetailShopName = null;
    target.mIvGroupBuyOrderDetailPhone = null;
    target.mIvGroupBuyOrderDetailLookImgAndArc = null;
    target.mIvGroupBuyOrderDetailHumanService = null;
    target.mIvCommonHeadToolbarBack = null;
    target.tmVCommonHeadToolbarTitle = null;
    target.mIvGroupBuyOrderDetailGoToShop = null;
    target.mLlGroupBuyOrderDetailTicket = null;
    target.mTvGroupBuyOrderDetailShopAddress = null;
    target.mTvGroupBuyOrderDetailGoToShop = null;
    target.mTvGroupBuyOrderDetailOrderId = null;
    target.mTvGroupBuyOrderDetailOrderTime = null;
    target.mTvGroupBuyOrderDetailOrderTelNo = null;
    target.mTvGroupBuyOrderDetailOrderNum = null;
    target.mTvGroupBuyOrderDetailOrderTicket = null;
    target.mTvGroupBuyOrderDetailOrderHongbao = null;
    target.mTvGroupBuyOrderDetailOrderTotalPrice = null;
    target.mTvGroupBuyOrderDetailOrderRealPay = null;
    target.mIvGroupBuyOrderDetailStatus = null;
    target.mRlGroupBuyOrderDetailLookImgAndArc = null;
    target.mRlGroupBuyOrderDetailHumanService = null;
    target.mLlGroupBuyOrderDetailBtn = null;
    target.mRlGroupBuyOrderDetailOrderTicket = null;
    target.mRlGroupBuyOrderDetailOrderHongbao = null;
    target.mLlGroupBuyOrderDetailShopInfo = null;

    // Each anonymous listener holds the activity through its captured target, so removing the
    // listeners stops the views from keeping the activity reachable.
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
    view2131296930.setOnClickListener(null);
    view2131296930 = null;
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296927.setOnClickListener(null);
    view2131296927 = null;
    view2131298021.setOnClickListener(null);
    view2131298021 = null;
    view2131297571.setOnClickListener(null);
    view2131297571 = null;
    view2131297570.setOnClickListener(null);
    view2131297570 = null;
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
  }
}
