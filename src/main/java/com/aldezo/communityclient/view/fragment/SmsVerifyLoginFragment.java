/*
 * Login by phone and SMS code, with links to registration and password recovery. Asking for a code
 * goes to the presenter, which may call showGraphDialog to demand an image code first. The dialog
 * shows the image delivered to setGraphVerifyImage, and its commit requests the SMS for the phone
 * captured at the moment of asking. When the presenter reports the SMS sent through
 * changeViewState, a 60-second countdown locks the get-code label. Login reads both fields fresh
 * and ends in loginFinished or loginFailure. initView and initData both create the dialog, and the
 * one from initData is the one used.
 */
package com.aldezo.communityclient.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.LoginContract;
import com.aldezo.communityclient.presenter.SmsVerifyDialogLoginPresenter;
import com.aldezo.communityclient.view.activity.ForgetPasswordActivity;
import com.aldezo.communityclient.view.activity.RegisterActivity;
import com.aldezo.communityclient.view.widget.GraphVerifyDialog;

public class SmsVerifyLoginFragment extends LazyFragment implements LoginContract.ISmsVerifyLoginView, View.OnClickListener {

    private EditText etPhone;
    private EditText etSmsCode;
    private TextView tvGetImageCode;
    private TextView tvForgetPassword;
    private Button btnRegister;
    private Button btnLogin;
    /**
     * Image-code dialog; showGraphDialog reattaches its listener on every display.
     */
    private GraphVerifyDialog mGraphVerifyDialog;
    private LoginContract.ISmsVerifyLoginPresenter iSmsVerifyLoginPresenter;
    /**
     * Phone captured when the code is requested; commit uses it, so later edits to the phone field
     * do not change where the SMS goes.
     */
    private String phoneNumber;
    /**
     * Created only after an SMS is reported sent; onDestroy cancels it if present.
     */
    private CountDownTimer mCountDown;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_sms_verify_login, null, false);
    }

    @Override
    public void initView() {
        mGraphVerifyDialog = new GraphVerifyDialog(getContext());
        etPhone = rootView.findViewById(R.id.et_phone);
        etSmsCode = rootView.findViewById(R.id.et_sms_code);
        tvGetImageCode = rootView.findViewById(R.id.tv_get_verify_code);
        tvForgetPassword = rootView.findViewById(R.id.tv_forget_password);
        btnRegister = (Button)rootView.findViewById(R.id.btn_register);
        btnLogin = rootView.findViewById(R.id.btn_login);

        btnRegister.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvGetImageCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Replaces the dialog built in initView with one tied to the host activity.
        mGraphVerifyDialog = new GraphVerifyDialog(getActivity());
        iSmsVerifyLoginPresenter = new SmsVerifyDialogLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_login:
                // Fields are read untrimmed and checked in order: an empty phone is reported
                // before an empty code, and the presenter is called only when both are filled.
                String phone = etPhone.getText().toString();
                String smsCode = etSmsCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getContext(), getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                } else if(TextUtils.isEmpty(smsCode)){
                    Toast.makeText(getContext(), getString(R.string.input_sms_code), Toast.LENGTH_LONG).show();
                } else {
                    iSmsVerifyLoginPresenter.login(phone,smsCode);
                }
                break;
            case R.id.btn_register:    //注册
                intent.setClass(getContext(), RegisterActivity.class);
                // The registration screen is opened with NEW_TASK, unlike the forgot-password
                // screen below.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_forget_password:
                intent.setClass(getContext(), ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_get_verify_code:
                // Stored in the field so the dialog's commit can send the code request for this
                // same number.
                phoneNumber = etPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(getContext(), getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                } else {
                    // The presenter decides whether an image code is needed, calling
                    // showGraphDialog when it is.
                    iSmsVerifyLoginPresenter.checkNeedGraphVerify(phoneNumber);
                }
                break;
        }
    }

    @Override
    public void showGraphDialog() {
        // Refresh asks the presenter for a new image, cancel just dismisses, and commit needs a
        // non-empty code.
        mGraphVerifyDialog.setListener(new GraphVerifyDialog.GraphVerifyListener() {
            @Override
            public void refreshImage() {
                iSmsVerifyLoginPresenter.getGraphVerifyCode();
            }

            @Override
            public void cancel(GraphVerifyDialog gv) {
                gv.dismiss();
            }

            @Override
            public void commit(GraphVerifyDialog gv, String veritfyCode) {
                // A non-empty code requests the SMS and closes the dialog; an empty one keeps it
                // open with a toast.
                if (!TextUtils.isEmpty(veritfyCode)) {
                    iSmsVerifyLoginPresenter.getSmsVerifyCode(phoneNumber, veritfyCode);
                    gv.dismiss();
                } else {
                    Toast.makeText(getContext(), "图形验证码不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        mGraphVerifyDialog.show();
        // The image is fetched after showing the dialog; it arrives later through
        // setGraphVerifyImage.
        iSmsVerifyLoginPresenter.getGraphVerifyCode();
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        mGraphVerifyDialog.setGraphVerifyCode(bitmap);
    }

    @Override
    public void changeViewState(String success) {
        Toast.makeText(getContext(), success, Toast.LENGTH_SHORT).show();
        // 60 s in 1 s ticks: while running, the get-code label is unclickable and shows the
        // seconds left, and on finish it is clickable again.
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

    @Override
    public void imageCodeError(String errorReason) {
        Toast.makeText(getContext(), errorReason, Toast.LENGTH_SHORT).show();
        // Shows the dialog again so the user can enter another image code.
        mGraphVerifyDialog.show();
    }

    private void countDownComplete() {
        tvGetImageCode.setClickable(true);
        tvGetImageCode.setText(getString(R.string.retry_get_sms_code));
    }

    private void startCountDown(long l) {
        tvGetImageCode.setClickable(false);
        // Whole seconds by integer division: l = 45999 shows 45.
        tvGetImageCode.setText(getString(R.string.wait_second_after,l/1000+""));
    }

    @Override
    public void loginFinished() {
        getActivity().finish();
    }

    @Override
    public void loginFailure(String errorReason) {
        Toast.makeText(getContext(), errorReason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update this fragment's label after it is
        // destroyed.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }
}
