/*
 * Confirms a new phone number with the SMS code sent to it and then changes the account's number.
 * initData reads the number from the "phone" argument and starts a 60-second timer that ticks each
 * second on the resend label. When VerifyCodeView reports a finished entry, the code is checked
 * through the presenter, and checkComplete follows with changePhone using the same stored number
 * and code. Success saves the number in Hawk under "user_phone"; success and failure both finish
 * the activity. A resend goes through CheckSmsCodeModel, and its success restarts the timer.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.interfaces.SmsCallback;
import com.aldezo.communityclient.model.CheckSmsCodeModel;
import com.aldezo.communityclient.presenter.UpdatePhonePresenter;
import com.aldezo.communityclient.widget.VerifyCodeView;
import com.orhanobut.hawk.Hawk;

public class UpdatePhoneSmsVerifyFragment extends LazyFragment implements SettingsContract.ChangePhoneView, VerifyCodeView.InputFinishCallback, View.OnClickListener, SmsCallback {
    private String mPhone;
    private String mSmsCode;

    private ImageView ivBack;
    private VerifyCodeView verifyCodeView;
    private TextView tvPhoneLabel;
    private TextView tvAgainGetSmsCode;

    private CountDownTimer mCountDown;
    private SettingsContract.UpdatePhonePresenter iUpdatePhonePresenter;


    @Override
    public View bindLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_get_verify_code, null, false);
    }

    @Override
    public void initView() {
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
        // tvPhoneLabel must already be bound by initView before this runs.
        mPhone = getArguments().getString("phone");
        tvPhoneLabel.setText(getString(R.string.str_phone_label, mPhone));

        iUpdatePhonePresenter = new UpdatePhonePresenter(this);

        mCountDown = new CountDownTimer(1000 * 60, 1000) {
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
        // The resend label becomes clickable here; a tap sends the code again.
        tvAgainGetSmsCode.setClickable(true);
        tvAgainGetSmsCode.setText(getString(R.string.retry_get_sms_code));
    }

    private void startCountDown(long millisUntilFinished) {
        tvAgainGetSmsCode.setClickable(false);
        // Integer division drops the fraction, e.g. 45600 ms left shows as 45; clearing clickable
        // on every tick keeps the label inert for the whole countdown.
        tvAgainGetSmsCode.setText(getString(R.string.wait_second_after, millisUntilFinished / 1000 + ""));
    }

    @Override
    public void onFinish(String result) {
        mSmsCode = result;
        // mSmsCode is kept so checkComplete can reuse it for changePhone; "2" is passed through
        // unchanged.
        iUpdatePhonePresenter.checkSmsCode(mPhone, mSmsCode,"2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        iUpdatePhonePresenter.changePhone(mPhone, mSmsCode);
    }

    @Override
    public void checkError(String errorMessage) {
        // A failed check only shows the message; changePhone is not called.
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after destruction, and nulling the field lets
        // hasSendSmsComplete detect a late callback.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    @Override
    public void changeComplete(String message) {
        Hawk.put("user_phone",mPhone);

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void changeError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }



    @Override
    public void hasSendSmsComplete(String message) {
        // A null timer means onDestroy already ran, so a send result arriving afterwards neither
        // toasts nor restarts the countdown.
        if (mCountDown == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // Restarting runs the full 60 seconds again, making the label unclickable on each tick
        // until countDownComplete.
        mCountDown.start();
    }

    @Override
    public void hasSendSmsError(String errMessage) {
        Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
    }
}
