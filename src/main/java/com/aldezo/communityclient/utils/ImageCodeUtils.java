/*
 * Each ShowImageCodePoouWindow call inflates a new layout and stores the popup, picture and input
 * views in fields that the click handlers and loadImageCode's callback read, so those always act
 * on the latest popup. The popup is shown before the first load, because a reply is only applied
 * while the popup is showing.
 */
package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.net.RequestBitmapCallBack;

/**
 * Picture-code (captcha) popup of the old SMS screens: when the server asks for a picture code
 * before sending an SMS (sms_code "1"), the screen shows this popup. It loads the picture from
 * magic/verify (a tap on it loads a new one), and on confirm hands the typed code to
 * SandSmsCodeListener.SendSmsCode, which sends the SMS request again with it.
 */
public class ImageCodeUtils {

    /** Receives the picture code the user typed. */
    public interface SandSmsCodeListener {
        void SendSmsCode(String imageCode);
    }

    private static final String API_VERIFY = "magic/verify";

    private final Context context;
    private final SandSmsCodeListener listener;
    private PopupWindow popupWindow;
    private ImageView codeIv;
    private EditText inputEt;

    public ImageCodeUtils(Context context, SandSmsCodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the popup in the middle of parent's window and loads a picture code. */
    public void ShowImageCodePoouWindow(View parent) {
        // A finishing activity cannot host a new window, so in that case nothing is built or
        // shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.graph_verfiy_dialog, null);
        codeIv = (ImageView) contentView.findViewById(R.id.iv_image_code);
        inputEt = (EditText) contentView.findViewById(R.id.et_input_box);
        TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView commitTv = (TextView) contentView.findViewById(R.id.tv_commit);

        codeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; the listener is not called.
                popupWindow.dismiss();
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the code are trimmed, so " ab " sends "ab"; an empty or all-space
                // entry shows a toast and leaves the popup open.
                String code = inputEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(context, "请输入图片验证码");
                    return;
                }
                popupWindow.dismiss();
                // With a null listener the popup still closes, and the typed code is dropped.
                if (listener != null) {
                    listener.SendSmsCode(code);
                }
            }
        });

        // Four fifths of the screen width: on a 1080-pixel-wide screen, 1080 * 4 / 5 = 864 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        // Focusable, so the code can be typed into the popup.
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Taps outside do not close it, so the popup's own cancel and a non-empty confirm are what
        // close it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A null parent falls back to the activity's decor view; with neither, the method returns
        // after building the popup, without showing it or loading a picture.
        View anchor = parent;
        if (anchor == null && context instanceof Activity) {
            anchor = ((Activity) context).getWindow().getDecorView();
        }
        if (anchor == null) {
            return;
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        loadImageCode();
    }

    /** Asks the server for a new picture code and shows it. */
    private void loadImageCode() {
        JHHttpFactory.getInstance().postBitmap(API_VERIFY, this, "", new RequestBitmapCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(@NonNull String requestFlag, @NonNull Bitmap response) {
                // A picture that arrives after the popup has closed is dropped, and so is the
                // failure toast in the next callback.
                if (popupWindow != null && popupWindow.isShowing()) {
                    codeIv.setImageBitmap(response);
                }
            }

            @Override
            public void onFailure(@NonNull String requestFlag, @NonNull Exception t) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    ToastUtil.show(context, "图片验证码获取失败，请点击图片重试");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
