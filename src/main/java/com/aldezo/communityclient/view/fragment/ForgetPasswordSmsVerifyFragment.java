/*
 * Runs the SMS step of password recovery: it shows the number from the "phone" argument, starts a
 * 60-second resend countdown, and sends the typed code for checking as soon as input is finished.
 * A passing check replaces this screen with SetNewPasswordFragment and hands on the same number; a
 * failing one only shows a toast. The timer keeps the resend button locked while it runs, and a
 * successful resend restarts it. onDestroy cancels the timer, so results that arrive later are
 * ignored.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.contract.ForgetPasswordContract;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.presenter.ForgetPasswordPresenter;
import com.aldezo.communityclient.widget.VerifyCodeView;

public class ForgetPasswordSmsVerifyFragment extends LazyFragment implements CheckSmsCodeContract.CheckVerifyCodeView, VerifyCodeView.InputFinishCallback, View.OnClickListener, SmsCallback {
    private VerifyCodeView verifyCodeView;
    private TextView tvPhoneLabel;
    private TextView tvAgainGetSmsCode;
    private CountDownTimer mCountDown;
    private String phone;
    private ForgetPasswordContract.ForgetPasswordPresenter iForgetPasswordPresenter;
    private ReplaceFragment replaceFragment;
    private ImageView ivBack;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_get_verify_code, null, false);
    }

    @Override
    public void initView() {
        // checkComplete uses this host to swap screens; it is left null if the activity is not a
        // ReplaceFragment.
        if (getActivity() instanceof ReplaceFragment) {
            replaceFragment = (ReplaceFragment) getActivity();
        }
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        verifyCodeView = (VerifyCodeView) rootView.findViewById(R.id.verify_code);
        tvPhoneLabel = (TextView) rootView.findViewById(R.id.tv_phone_label);
        tvAgainGetSmsCode = (TextView) rootView.findViewById(R.id.tv_again);
        tvAgainGetSmsCode.setOnClickListener(this);
        verifyCodeView.setInputFinishCallback(this);
    }

    @Override
    public void initData() {
        // Set by ForgetPasswordFragment.replaceView; initView must already have run so that
        // tvPhoneLabel exists.
        phone = getArguments().getString("phone");
        tvPhoneLabel.setText(getString(R.string.str_phone_label, phone));
        iForgetPasswordPresenter = new ForgetPasswordPresenter(this);
        // One tick per second over 60 seconds; onFinish makes the resend button clickable again.
        mCountDown = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                startCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownComplete();

            }
        }.start();

    }

    private void countDownComplete() {
        tvAgainGetSmsCode.setClickable(true);
        tvAgainGetSmsCode.setText(getString(R.string.retry_get_sms_code));
    }

    private void startCountDown(long millisUntilFinished) {
        tvAgainGetSmsCode.setClickable(false);
        // Whole seconds by integer division: with 8999 ms left, the label shows 8.
        tvAgainGetSmsCode.setText(getString(R.string.wait_second_after, millisUntilFinished / 1000L + ""));
    }

    @Override
    public void onFinish(String content) {
        // The "1" marks this as the password-recovery check, where the bind flow passes "2".
        iForgetPasswordPresenter.checkSmsCode(phone, content, "1");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_again:
                // 重新发送验证码
                new CheckSmsCodeModel().sendSmsVerifyCode(phone, "", this);
                break;

        }
    }

    @Override
    public void checkComplete() {
        // The number travels on under the same "phone" key that was used to reach this fragment.
        SetNewPasswordFragment setNewPasswordFragment = new SetNewPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        setNewPasswordFragment.setArguments(bundle);
        replaceFragment.replace(setNewPasswordFragment);
    }

    @Override
    public void checkError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDown != null) {
            // Cancelling stops further ticks from touching the views, and the null tells
            // hasSendSmsComplete that the fragment is gone.
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    @Override
    public void hasSendSmsComplete(String message) {
        // Drops a send result that arrives after onDestroy.
        if (mCountDown == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // Restarts the full 60-second countdown, which locks the resend button again.
        mCountDown.start();
    }

    @Override
    public void hasSendSmsError(String errMessage) {
        Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
    }
}
