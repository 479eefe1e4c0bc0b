/*
 * Runs the second step of phone binding: it shows the number passed in the "phone" argument,
 * starts a 60-second resend countdown, and checks the code as soon as the user finishes typing it.
 * A passing check asks the host context to bind the number, and a failing one only shows a toast.
 * The resend button stays unclickable while the timer runs and becomes clickable again when it
 * ends. Destroying the fragment cancels the timer, so send results that arrive later are ignored.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.BindPhoneContract;
import com.aldezo.communityclient.contract.CheckSmsCodeContract;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.interfaces.BindPhoneInterface;
import com.aldezo.communityclient.presenter.BindPhonePresenter;
import com.aldezo.communityclient.widget.VerifyCodeView;

public class BindPhoneSmsVerifyFragment extends LazyFragment implements CheckSmsCodeContract.CheckVerifyCodeView, VerifyCodeView.InputFinishCallback, View.OnClickListener, SmsCallback {
    private VerifyCodeView verifyCodeView;
    private TextView tvPhoneLabel;
    private TextView tvAgainGetSmsCode;
    private CountDownTimer mCountDown;
    private String mPhone;
    private String mSmsCode;
    private BindPhoneContract.BindPhonePresenter iBindPhonePresenter;
    private ImageView ivBack;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_get_verify_code, null, false);
    }

    @Override
    public void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        verifyCodeView= (VerifyCodeView) rootView.findViewById(R.id.verify_code);
        tvPhoneLabel = (TextView) rootView.findViewById(R.id.tv_phone_label);
        tvAgainGetSmsCode= (TextView) rootView.findViewById(R.id.tv_again);
        tvAgainGetSmsCode.setOnClickListener(this);
        verifyCodeView.setInputFinishCallback(this);
    }

    @Override
    public void initData() {
        // Reads the number that BindPhoneFragment.replaceView stored under "phone"; initView must
        // already have found tvPhoneLabel.
        mPhone = getArguments().getString("phone");
        tvPhoneLabel.setText(getString(R.string.str_phone_label, mPhone));
        iBindPhonePresenter = new BindPhonePresenter(this);
        // Ticks every 1000 ms for 60000 ms, so the label counts down from about 60 to 1 before
        // onFinish makes resending possible again.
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
        // Integer division drops the remainder: with 45300 ms left, the label shows 45 seconds.
        tvAgainGetSmsCode.setText(getString(R.string.wait_second_after, millisUntilFinished / 1000L + ""));
    }

    @Override
    public void onFinish(String content) {
        mSmsCode = content;

        // The "2" passed here sets this check apart from the forget-password flow, which passes
        // "1".
        iBindPhonePresenter.checkSmsCode(mPhone, mSmsCode, "2");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_again:
                // 重新发送验证码
                new CheckSmsCodeModel().sendSmsVerifyCode(mPhone, "", this);
                break;

        }
    }

    @Override
    public void checkComplete() {
        // Binding only happens when the host implements BindPhoneInterface; otherwise a passing
        // check does nothing.
        if (getContext() instanceof BindPhoneInterface) {
            ((BindPhoneInterface) getContext()).requestBind(mPhone);
        }
    }

    @Override
    public void checkError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the timer is how hasSendSmsComplete can tell that the fragment is gone.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    @Override
    public void hasSendSmsComplete(String message) {
        // A send result that arrives after onDestroy is dropped, with no toast and no restart.
        if (mCountDown == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // start runs the countdown again from the full 60 seconds, which locks the resend button
        // again.
        mCountDown.start();
    }

    @Override
    public void hasSendSmsError(String errMessage) {
        Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
    }
}
