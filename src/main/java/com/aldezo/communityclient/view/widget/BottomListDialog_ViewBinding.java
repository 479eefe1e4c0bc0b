/*
 * Binds the two annotated views of a BottomListDialog through ButterKnife's Utils, looking each up
 * in the source view and failing if it is missing or of the wrong type, and clears both fields
 * again on unbind.
 */
package com.aldezo.communityclient.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldezo.communityclient.R;

public class BottomListDialog_ViewBinding implements Unbinder {
  private BottomListDialog target;

  @UiThread
  public BottomListDialog_ViewBinding(BottomListDialog target) {
    // The one-argument form searches the dialog window's decor view, so the dialog's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BottomListDialog_ViewBinding(BottomListDialog target, View source) {
    this.target = target;

    target.mRvBottomListDialog = Utils.findRequiredViewAsType(source, R.id.rv_bottom_list_dialog, "field 'mRvBottomListDialog'", RecyclerView.class);
    target.mTvBottomListDialogCancle = Utils.findRequiredViewAsType(source, R.id.tv_bottom_list_dialog_cancle, "field 'mTvBottomListDialogCancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomListDialog target = this.target;
    // unbind may run once; a second call throws because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvBottomListDialog = null;
    target.mTvBottomListDialogCancle = null;
  }
}
