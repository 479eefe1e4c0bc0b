/*
 * Binds the five annotated views of a ChosePhoneDialog. Each view is looked up in the source view,
 * cast to its field type, stored on the dialog, and given a DebouncingOnClickListener that
 * forwards the click to onViewClicked. The views are also kept in fields of this class so unbind
 * can detach those listeners and drop the references. Because setOnClickListener replaces any
 * earlier listener, building this binding after the dialog's onCreate has run replaces the row and
 * cancel listeners that onCreate installed.
 */
package com.aldezo.communityclient.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class ChosePhoneDialog_ViewBinding implements Unbinder {
  private ChosePhoneDialog target;

  /**
   * Kept only so unbind can clear the click listeners set on these views.
   */
  private View tvBizClick;
  private View rlBizClick;
  private View tvStaffClick;
  private View rlStaffClick;

  private View tvCancelClick;

  @UiThread
  public ChosePhoneDialog_ViewBinding(ChosePhoneDialog target) {
    // Searches the dialog window's decor view, so it must run after setContentView, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChosePhoneDialog_ViewBinding(final ChosePhoneDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, with a message built from this description
    // naming the field and the method; castView then throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_chose_phone_dialog_biz, "field 'mTvChosePhoneDialogBiz' and method 'onViewClicked'");
    target.mTvChosePhoneDialogBiz = Utils.castView(view, R.id.tv_chose_phone_dialog_biz, "field 'mTvChosePhoneDialogBiz'", TextView.class);
    tvBizClick = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a posted reset has run
    // on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same four steps repeat for each remaining id, each with its own field type and its own
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_chose_phone_dialog_biz, "field 'mRlChosePhoneDialogBiz' and method 'onViewClicked'");
    target.mRlChosePhoneDialogBiz = Utils.castView(view, R.id.rl_chose_phone_dialog_biz, "field 'mRlChosePhoneDialogBiz'", RelativeLayout.class);
    rlBizClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chose_phone_dialog_staff, "field 'mTvChosePhoneDialogStaff' and method 'onViewClicked'");
    target.mTvChosePhoneDialogStaff = Utils.castView(view, R.id.tv_chose_phone_dialog_staff, "field 'mTvChosePhoneDialogStaff'", TextView.class);
    tvStaffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chose_phone_dialog_staff, "field 'mRlChosePhoneDialogStaff' and method 'onViewClicked'");
    target.mRlChosePhoneDialogStaff = Utils.castView(view, R.id.rl_chose_phone_dialog_staff, "field 'mRlChosePhoneDialogStaff'", RelativeLayout.class);
    rlStaffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chose_phone_dialog_cancel, "field 'mTvChosePhoneDialogCancel' and method 'onViewClicked'");
    target.mTvChosePhoneDialogCancel = Utils.castView(view, R.id.tv_chose_phone_dialog_cancel, "field 'mTvChosePhoneDialogCancel'", TextView.class);
    tvCancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChosePhoneDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChosePhoneDialogBiz = null;
    target.mRlChosePhoneDialogBiz = null;
    target.mTvChosePhoneDialogStaff = null;
    target.mRlChosePhoneDialogStaff = null;
    target.mTvChosePhoneDialogCancel = null;

    // Each listener is detached before its view reference is nulled, since these fields are the
    // only handles this class keeps to the views.
    tvBizClick.setOnClickListener(null);
    tvBizClick = null;
    rlBizClick.setOnClickListener(null);
    rlBizClick = null;
    tvStaffClick.setOnClickListener(null);
    tvStaffClick = null;
    rlStaffClick.setOnClickListener(null);
    rlStaffClick = null;
    tvCancelClick.setOnClickListener(null);
    tvCancelClick = null;
  }
}
