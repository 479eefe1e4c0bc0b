/*
 * Builds the whole red-packet view in the constructor, so the dialog is ready to show as soon as
 * it is made. Every tap goes through one onClick. The packet picture and the 抢 label both count as
 * grabbing; the close icon does not. The listener may be null, and a grab then only closes the
 * dialog.
 */
package com.aldezo.communityclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * 抢红包: the red-packet dialog a push opens. Tapping the packet's button dismisses the dialog and
 * calls OnHongBaoListener.getHongbao(), which opens the packet's page; the close icon only
 * dismisses it.
 */
public class HongbaoDialog extends Dialog implements View.OnClickListener {

    private OnHongBaoListener listener;
    private ImageView mPacketIv;
    private TextView mOpenTv;
    private ImageView mCloseIv;

    public HongbaoDialog(Activity activity, OnHongBaoListener listener) {
        super(activity, R.style.DialogTheme);
        this.listener = listener;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_hongbao, null);
        mPacketIv = (ImageView) rootView.findViewById(R.id.hongbao_iv);
        mOpenTv = (TextView) rootView.findViewById(R.id.hongbao_open_tv);
        mCloseIv = (ImageView) rootView.findViewById(R.id.hongbao_close_iv);
        mPacketIv.setImageResource(R.mipmap.icon_redpaper_background);
        mCloseIv.setImageResource(R.mipmap.ic_delete);
        mOpenTv.setText("抢");
        // The picture and the label share one action, so the whole packet works as a tap target.
        mPacketIv.setOnClickListener(this);
        mOpenTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        super.setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Chosen by view id; a tap on any other view does nothing.
        switch (v.getId()) {
            case R.id.hongbao_iv:
            case R.id.hongbao_open_tv:
                dismiss();
                if (listener != null) {
                    listener.getHongbao();
                }
                break;
            case R.id.hongbao_close_iv:
                dismiss();
                break;
        }
    }

    public interface OnHongBaoListener {
        /** The user chose to grab the packet. */
        void getHongbao();
    }
}
