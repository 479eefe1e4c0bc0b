/*
 * Second step of registration: shows the phone number passed in arguments, takes the SMS code and
 * checks it through a RegisterPresenter. When VerifyCodeView reports a complete code, onFinish
 * sends it to the presenter, which answers through checkComplete or checkError. On success the
 * host activity swaps in SetPasswordFragment carrying the same phone. A 60-second CountDownTimer
 * started in initData keeps the resend label locked, and a successful resend restarts it. initData
 * reads the phone label view set in initView, so initView has to run first.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.contract.RegisterContract;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.presenter.RegisterPresenter;
import com.aldezo.communityclient.widget.VerifyCodeView;

/**
 * 注册验证码验证fragment
 */
public class RegisterSmsVerifyFragment extends LazyFragment implements CheckSmsCodeContract.CheckVerifyCodeView, VerifyCodeView.InputFinishCallback, View.OnClickListener, SmsCallback {

    private ImageView ivBack;
    private VerifyCodeView verifyCodeView;
    private TextView tvPhoneLabel;
    private TextView tvAgainGetSmsCode;
    /**
     * Phone number read from the "phone" argument and reused for the code check, for resending and
     * for the next fragment.
     */
    private String phone;
    private RegisterContract.IRegisterPresenter iRegisterPresenter;
    /**
     * Host activity, set only when it implements ReplaceFragment; checkComplete uses it to move to
     * the password step.
     */
    private ReplaceFragment replaceFragment;
    /**
     * Shared by initData, hasSendSmsComplete and onDestroy; onDestroy cancels it and sets it to
     * null, so a later callback can tell the screen is gone.
     */
    private CountDownTimer mCountDown;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_get_verify_code, null, false);
    }

    @Override
    public void initView() {
        if (getActivity() instanceof ReplaceFragment) {
            replaceFragment = (ReplaceFragment) getActivity();
        }
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        verifyCodeView = rootView.findViewById(R.id.verify_code);
        tvPhoneLabel = rootView.findViewById(R.id.tv_phone_label);

        tvAgainGetSmsCode = rootView.findViewById(R.id.tv_again);
        tvAgainGetSmsCode.setOnClickListener(this);
        verifyCodeView.setInputFinishCallback(this);
    }

    @Override
    public void initData() {
        phone = getArguments().getString("phone");
        tvPhoneLabel.setText(getString(R.string.str_phone_label,phone));
        iRegisterPresenter = new RegisterPresenter(this);
        // Counts 60 s in 1 s ticks. Each tick relabels and locks the resend text, and the finish
        // unlocks it again.
        mCountDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                startCountDown(l);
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

    private void startCountDown(long l) {
        tvAgainGetSmsCode.setClickable(false);
        // Shows whole seconds left by integer division, so a tick with l = 59987 shows 59.
        tvAgainGetSmsCode.setText(getString(R.string.wait_second_after,l/1000+""));
    }


    @Override
    public void onFinish(String verifyCode) {
        Log.e("check",verifyCode);
        // Sent with the fixed type value "2"; the result comes back through checkComplete or
        // checkError.
        iRegisterPresenter.checkSmsCode(phone,verifyCode,"2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            // Resends through a new CheckSmsCodeModel with this fragment as the callback. While
            // the countdown runs, the label is set unclickable on every tick.
            case R.id.tv_again:
                // 重新发送验证码
                new CheckSmsCodeModel().sendSmsVerifyCode(phone, "", this);
                break;
        }
    }

    @Override
    public void checkComplete() {
        // Passes the verified phone on, so the password step registers the same number.
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        replaceFragment.replace(fragment);
    }

    @Override
    public void checkError(String errorReason) {
        Toast.makeText(getContext(), errorReason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    @Override
    public void hasSendSmsComplete(String message) {
        // mCountDown is null before initData and after onDestroy, and in either case the reply is
        // dropped without touching the views.
        if (mCountDown == null) return;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // start() runs the full 60 s countdown again, which locks the resend label.
        mCountDown.start();
    }

    @Override
    public void hasSendSmsError(String errMessage) {
        Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
    }
}
