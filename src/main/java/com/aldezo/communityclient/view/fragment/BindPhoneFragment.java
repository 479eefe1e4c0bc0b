/*
 * Runs the first step of binding a phone number. The user types a number, and once it is at least
 * 11 characters long the send button becomes usable. Tapping the button locks the input and asks
 * the presenter whether a graphic verify code is needed. The presenter then drives the screen
 * through the contract's view callbacks, which show the code dialog, load its image, report errors
 * or move on to the next screen. phoneNumber is captured at the tap and reused for the SMS request
 * and for the next fragment, so it must stay in step with the locked input.
 */
package com.aldezo.communityclient.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.BindPhoneContract;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.presenter.BindPhonePresenter;
import com.aldezo.communityclient.view.widget.GraphVerifyDialog;

public class BindPhoneFragment extends LazyFragment implements BindPhoneContract.BindPhoneView, TextWatcher, View.OnClickListener {
    private TextView tvGetSmsCode;
    private EditText etPhoneNumber;
    private String phoneNumber;
    private ReplaceFragment mReplaceFragment;
    /**
     * Created once in initData and reused by every showGraphDialog call, so a rejected code can
     * bring back the same dialog without building a new one.
     */
    private GraphVerifyDialog mGraphVerifyDialog;
    private BindPhoneContract.BindPhonePresenter iBindPhonePresenter;
    private ImageView ivBack;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_bind_phone, null);
    }

    @Override
    public void initView() {
        tvGetSmsCode = (TextView) rootView.findViewById(R.id.tv_get_verify_code);
        tvGetSmsCode.setOnClickListener(this);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        etPhoneNumber = (EditText) rootView.findViewById(R.id.et_phone_number);
        etPhoneNumber.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        // mReplaceFragment stays null when the host activity does not implement ReplaceFragment,
        // and replaceView needs it to move to the next step.
        if (getActivity() instanceof ReplaceFragment) {
            mReplaceFragment = (ReplaceFragment) getActivity();
        }
        mGraphVerifyDialog = new GraphVerifyDialog(getActivity());
        iBindPhonePresenter = new BindPhonePresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only length is checked, with no upper bound or digit test: a trimmed 10-character entry
        // keeps the button disabled, and 11 or more enables it. Inner spaces still count, because
        // trim only strips the ends.
        if (s.toString().trim().length() >= 11) {
            tvGetSmsCode.setEnabled(true);
            tvGetSmsCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_pressed_state));
        } else {
            tvGetSmsCode.setEnabled(false);
            tvGetSmsCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_state));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verify_code:
                // Locking the field keeps the number from changing while requests are pending;
                // cancel and showErrorMessage are the two places that unlock it.
                etPhoneNumber.setEnabled(false);
                phoneNumber = etPhoneNumber.getText().toString().trim();
                iBindPhonePresenter.checkNeedGraphVerify(phoneNumber);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void showGraphDialog() {

        // Each call installs a new listener on the shared dialog, replacing the previous one.
        mGraphVerifyDialog.setListener(new GraphVerifyDialog.GraphVerifyListener() {
            @Override
            public void refreshImage() {
                iBindPhonePresenter.getGraphVerifyCode();
            }

            @Override
            public void cancel(GraphVerifyDialog graphVerifyDialog) {
                etPhoneNumber.setEnabled(true);
                graphVerifyDialog.dismiss();
            }

            @Override
            public void commit(GraphVerifyDialog graphVerifyDialog, String graphVerify) {
                // An empty entry keeps the dialog open and shows a toast. A non-empty one requests
                // the SMS code for the stored number and closes the dialog, which imageCodeError
                // can reopen.
                if (!TextUtils.isEmpty(graphVerify)) {
                    iBindPhonePresenter.getSmsVerifyCode(phoneNumber, graphVerify);
                    graphVerifyDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "图形验证码不能为空", Toast.LENGTH_LONG).show();
                }
            }

        });
        mGraphVerifyDialog.show();
        // The image is requested after the dialog is shown and arrives later through
        // setGraphVerifyImage.
        iBindPhonePresenter.getGraphVerifyCode();
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        mGraphVerifyDialog.setGraphVerifyCode(bitmap);
    }

    @Override
    public void replaceView() {
        // The number goes to the next step under the key "phone", which BindPhoneSmsVerifyFragment
        // reads in its initData.
        BindPhoneSmsVerifyFragment mBindPhoneSmsVerifyFragment = new BindPhoneSmsVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNumber);
        mBindPhoneSmsVerifyFragment.setArguments(bundle);
        mReplaceFragment.replace(mBindPhoneSmsVerifyFragment);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Unlocks the number field so the user can correct it and try again.
        etPhoneNumber.setEnabled(true);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void imageCodeError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        // Shows the same dialog again after a rejected code, with the listener set in
        // showGraphDialog; its image is not refreshed here.
        mGraphVerifyDialog.show();
    }
}
