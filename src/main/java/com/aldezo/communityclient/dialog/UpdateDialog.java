/*
 * Builds a non-cancelable update prompt from the dialog_update layout. The constructor inflates
 * the layout and keeps references to the content text, the confirm and cancel buttons and a
 * divider line. Callers then set the text, attach click handlers and choose whether the cancel
 * button shows.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;

public class UpdateDialog extends Dialog {

	/**
	 * Shows or hides the cancel button together with its divider; GONE removes both from the
	 * layout, leaving only the confirm button.
	 */
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
		if (isShow) {
			mCancle.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			mCancle.setVisibility(View.GONE);
			line.setVisibility(View.GONE);

		}
	}

	boolean isShow;

	private Context context;

	private LayoutInflater mInflater;
	private TextView mConfirm, mCancle, mContent;
	View line;

	public UpdateDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		setCustomDialog();
	}

	private void setCustomDialog() {
		// The back key cannot close the dialog, and no handler here calls dismiss, so the
		// listeners passed in must close it.
		this.setCancelable(false);

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View rootView = layoutInflater.inflate(R.layout.dialog_update, null);
		mContent = (TextView) rootView.findViewById(R.id.content);
		mConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
		mCancle = (TextView) rootView.findViewById(R.id.tv_cancle);
		line = rootView.findViewById(R.id.line);
		super.setContentView(rootView);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	public void setOnPositiveListener(android.view.View.OnClickListener onClickListener) {
		mConfirm.setOnClickListener(onClickListener);
	}

	public void setOnCancleListener(android.view.View.OnClickListener onClickListener) {
		mCancle.setOnClickListener(onClickListener);

	}
}
