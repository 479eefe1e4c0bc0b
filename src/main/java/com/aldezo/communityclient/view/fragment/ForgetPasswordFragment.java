/*
 * Runs the first step of password recovery. The user enters a phone number, the next-step button
 * turns on at 11 or more characters, and tapping it locks the input and asks the presenter whether
 * a graphic verify code is needed. The presenter answers through the contract's view callbacks,
 * which open the code dialog, fill in its image, report errors or replace this screen with the SMS
 * step. The number is stored at the tap and carried into both the SMS request and the next
 * fragment's arguments.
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
import com.aldezo.communityclient.contract.ForgetPasswordContract;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.presenter.ForgetPasswordPresenter;
import com.aldezo.communityclient.view.widget.GraphVerifyDialog;

public class ForgetPasswordFragment extends LazyFragment implements ForgetPasswordContract.InputPhoneView, TextWatcher, View.OnClickListener {
    private EditText etPhone;
    private TextView tvNextStep;
    private GraphVerifyDialog mGraphVerifyDialog;
    private String phoneNumber;
    private ForgetPasswordContract.ForgetPasswordPresenter iForgetPasswordPresenter;
    private ReplaceFragment mReplaceFragment;
    private ImageView ivBack;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_forget_password, null);
    }

    @Override
    public void initView() {
        // Here the host is captured in initView rather than initData. It stays null if the
        // activity is not a ReplaceFragment, and replaceView needs it.
        if (getActivity() instanceof ReplaceFragment) {
            mReplaceFragment = (ReplaceFragment) getActivity();
        }
        tvNextStep = (TextView) rootView.findViewById(R.id.tv_next_step);
        tvNextStep.setOnClickListener(this);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone_number);
        etPhone.addTextChangedListener(this);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This single dialog is reused by showGraphDialog and imageCodeError.
        mGraphVerifyDialog = new GraphVerifyDialog(getContext());
        iForgetPasswordPresenter = new ForgetPasswordPresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed length alone decides: 10 characters disable the button, and 11 or more enable
        // it, with no check for digits or a maximum.
        if (s.toString().trim().length() >= 11) {
            tvNextStep.setEnabled(true);
            tvNextStep.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_pressed_state));
        } else {
            tvNextStep.setEnabled(false);
            tvNextStep.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_state));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next_step:
                // Keeps the number fixed until cancel or showErrorMessage unlocks the field.
                etPhone.setEnabled(false);
                phoneNumber = etPhone.getText().toString().trim();
                iForgetPasswordPresenter.checkNeedGraphVerify(phoneNumber);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void showGraphDialog() {

        // Installs a new listener on the shared dialog on every call, replacing the last one.
        mGraphVerifyDialog.setListener(new GraphVerifyDialog.GraphVerifyListener() {
            @Override
            public void refreshImage() {
                iForgetPasswordPresenter.getGraphVerifyCode();
            }

            @Override
            public void cancel(GraphVerifyDialog graphVerifyDialog) {
                etPhone.setEnabled(true);
                graphVerifyDialog.dismiss();
            }

            @Override
            public void commit(GraphVerifyDialog graphVerifyDialog, String graphVerify) {
                // Empty input leaves the dialog up and shows a toast; otherwise the SMS code is
                // requested for the stored number and the dialog closes.
                if (!TextUtils.isEmpty(graphVerify)) {
                    iForgetPasswordPresenter.getSmsVerifyCode(phoneNumber, graphVerify);
                    graphVerifyDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "图形验证码不能为空", Toast.LENGTH_LONG).show();
                }
            }

        });
        mGraphVerifyDialog.show();
        // Requested after show; the bitmap is delivered later to setGraphVerifyImage.
        iForgetPasswordPresenter.getGraphVerifyCode();
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        mGraphVerifyDialog.setGraphVerifyCode(bitmap);
    }

    @Override
    public void replaceView() {
        ForgetPasswordSmsVerifyFragment mForgetPasswordSmsVerifyFragment = new ForgetPasswordSmsVerifyFragment();
        Bundle bundle = new Bundle();
        // ForgetPasswordSmsVerifyFragment reads this "phone" argument in its initData.
        bundle.putString("phone", phoneNumber);
        mForgetPasswordSmsVerifyFragment.setArguments(bundle);
        mReplaceFragment.replace(mForgetPasswordSmsVerifyFragment);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Unlocks the field so a corrected number can be submitted.
        etPhone.setEnabled(true);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void imageCodeError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        // Reopens the dialog after a rejected code, keeping its current listener and image.
        mGraphVerifyDialog.show();
    }
}
