/*
 * Connects the views of one MyAppointmentRvAdapter.MyAppointmentRecyclerViewHolder to their ids
 * and later lets them go. The constructor looks up ten ids in the row view and stores each match
 * in the matching holder field, nine as TextView and one as Button. unbind clears those fields and
 * the stored holder, so it can run only once per binding.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class MyAppointmentRvAdapter$MyAppointmentRecyclerViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private MyAppointmentRvAdapter.MyAppointmentRecyclerViewHolder target;

  /**
   * Must run on the UI thread because it reads the view tree.
   */
  @UiThread
  public MyAppointmentRvAdapter$MyAppointmentRecyclerViewHolder_ViewBinding(
      MyAppointmentRvAdapter.MyAppointmentRecyclerViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // class, and the quoted field text names the field in that error.
    target.mTvItemMyAppointmentShopName = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_shop_name, "field 'mTvItemMyAppointmentShopName'", TextView.class);
    target.mTvItemMyAppointmentOperate = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_operate, "field 'mTvItemMyAppointmentOperate'", TextView.class);
    target.mTvItemMyAppointmentExceptedWait = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_excepted_wait, "field 'mTvItemMyAppointmentExceptedWait'", TextView.class);
    target.mTvItemMyAppointmentExceptedTime = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_excepted_time, "field 'mTvItemMyAppointmentExceptedTime'", TextView.class);
    target.mTvItemMyAppointmentExceptedTimeMinutes = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_excepted_time_minutes, "field 'mTvItemMyAppointmentExceptedTimeMinutes'", TextView.class);
    target.mTvItemMyAppointmentNeedWait = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_need_wait, "field 'mTvItemMyAppointmentNeedWait'", TextView.class);
    target.mTvItemMyAppointmentNeedNum = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_need_num, "field 'mTvItemMyAppointmentNeedNum'", TextView.class);
    target.mTvItemMyAppointmentNeedTable = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_need_table, "field 'mTvItemMyAppointmentNeedTable'", TextView.class);
    // The only lookup cast to Button; the rest are TextView.
    target.mBtnItemMyAppointmentWaitOrBook = Utils.findRequiredViewAsType(source, R.id.btn_item_my_appointment_wait_or_book, "field 'mBtnItemMyAppointmentWaitOrBook'", Button.class);
    target.mTvItemMyAppointmentStatusInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_my_appointment_status_info, "field 'mTvItemMyAppointmentStatusInfo'", TextView.class);
  }

  /**
   * Subclasses that override this must call the super version so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and this.target is cleared before the holder's fields, so a second call
    // finds null and throws IllegalStateException instead of clearing twice.
    MyAppointmentRvAdapter.MyAppointmentRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the holder no longer refers to the row's views.
    target.mTvItemMyAppointmentShopName = null;
    target.mTvItemMyAppointmentOperate = null;
    target.mTvItemMyAppointmentExceptedWait = null;
    target.mTvItemMyAppointmentExceptedTime = null;
    target.mTvItemMyAppointmentExceptedTimeMinutes = null;
    target.mTvItemMyAppointmentNeedWait = null;
    target.mTvItemMyAppointmentNeedNum = null;
    target.mTvItemMyAppointmentNeedTable = null;
    target.mBtnItemMyAppointmentWaitOrBook = null;
    target.mTvItemMyAppointmentStatusInfo = null;
  }
}
