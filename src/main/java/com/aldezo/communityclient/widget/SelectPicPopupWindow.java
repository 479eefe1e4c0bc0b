/*
 * Builds a bottom menu from a layout, labels its three buttons, sends the photo and album taps to
 * the caller's listener and lets cancel close the menu. It wraps a full-width, focusable
 * PopupWindow that the caller opens with showAtLocation and closes with dismiss.
 */
package com.aldezo.communityclient.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldezo.communityclient.R;

/**
 * 底部弹出的选择图片菜单:拍照(btn_take_photo)、从相册选择(btn_pick_photo)、取消。
 * 它包着一个PopupWindow而不是继承它:PopupWindow另有一个showAtLocation(IBinder, ...),
 * 调用处传入泛型的findViewById(...)时两者会有歧义。
 */
public class SelectPicPopupWindow {

    private final PopupWindow mPopupWindow;

    /**
     * @param itemsOnClick 拍照和相册两个按钮的点击由调用者处理(按 v.getId() 区分)
     */
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // PopupWindow's MATCH_PARENT width and WRAP_CONTENT height decide the menu's size.
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        Button takePhoto = (Button) menuView.findViewById(R.id.btn_take_photo);
        Button pickPhoto = (Button) menuView.findViewById(R.id.btn_pick_photo);
        Button cancel = (Button) menuView.findViewById(R.id.btn_cancel);
        takePhoto.setText("拍照");
        pickPhoto.setText("从相册选择");
        cancel.setText("取消");
        // Cancel only closes the popup; the caller's listener never receives this tap.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        takePhoto.setOnClickListener(itemsOnClick);
        pickPhoto.setOnClickListener(itemsOnClick);

        // The last argument makes the window focusable, so while it is shown it takes key input
        // such as back.
        mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A tap outside the menu closes it (a popup needs a background for that).
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Gravity and offsets go to PopupWindow unchanged; parent only supplies the window to attach
     * to.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
