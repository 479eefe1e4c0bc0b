/*
 * Security check before changing the bound phone number: shows the current phone from the
 * arguments, takes an SMS code and checks it through an UpdatePhonePresenter. A complete code from
 * VerifyCodeView goes to the presenter through onFinish. The presenter replies through
 * checkComplete, which swaps in UpdatePhoneFragment, or through checkError, which shows a toast. A
 * 60-second CountDownTimer created in initData locks the resend label, a successful resend
 * restarts it, and onDestroy cancels it. initData uses the phone label set in initView, so the two
 * must run in that order.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.presenter.UpdatePhonePresenter;
import com.aldezo.communityclient.widget.VerifyCodeView;

public class SafetyVerifyFragment extends LazyFragment implements SettingsContract.ChangePhoneView, VerifyCodeView.InputFinishCallback, View.OnClickListener, SmsCallback {

    private ImageView ivBack;
    private VerifyCodeView verifyCodeView;
    private TextView tvPhoneLabel;
    private TextView tvAgainGetSmsCode;
    /**
     * Phone number from the "phone" argument; used for the label, the code check and resending.
     */
    private String phone;
    private SettingsContract.UpdatePhonePresenter mUpdatePhonePresenter;
    /**
     * Host activity when it implements ReplaceFragment; checkComplete replaces this screen through
     * it.
     */
    private ReplaceFragment replaceFragment;
    /**
     * Timer shared by initData, hasSendSmsComplete and onDestroy; nulled on destroy so late SMS
     * replies are ignored.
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
        mUpdatePhonePresenter = new UpdatePhonePresenter(this);
        // 60 s total with 1 s ticks: ticks keep the resend label unclickable and show the seconds
        // left, and onFinish unlocks it.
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
        // Integer division gives whole seconds; l = 30500 shows 30.
        tvAgainGetSmsCode.setText(getString(R.string.wait_second_after,l/1000+""));
    }


    @Override
    public void onFinish(String verifyCode) {
        Log.e("check",verifyCode);
        // Checked with the fixed type value "0"; the answer arrives in checkComplete or
        // checkError.
        mUpdatePhonePresenter.checkSmsCode(phone,verifyCode,"0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            // Asks a fresh CheckSmsCodeModel to resend, with this fragment receiving the result in
            // hasSendSmsComplete or hasSendSmsError.
            case R.id.tv_again:
                // 重新发送验证码
                new CheckSmsCodeModel().sendSmsVerifyCode(phone, "", this);
                break;
        }
    }

    @Override
    public void checkComplete() {
        // The next screen is created without arguments, so it gets no phone from here.
        replaceFragment.replace(new UpdatePhoneFragment());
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
    public void changeComplete(String success) {

    }

    @Override
    public void changeError(String errorReason) {

    }

    @Override
    public void hasSendSmsComplete(String message) {
        // Null before initData or after onDestroy; the reply is then dropped so no toast or timer
        // runs for a dead screen.
        if (mCountDown == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // Restarts the 60 s countdown from the beginning, locking the resend label again.
        mCountDown.start();
    }

    @Override
    public void hasSendSmsError(String errMessage) {
        Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
    }
}
