/*
 * Final step of password recovery: takes a new password for the phone passed in arguments and
 * submits it through a ForgetPasswordPresenter. A TextWatcher enables the submit button only while
 * the trimmed input is at least six characters long. A click sends the trimmed text together with
 * the phone. On success the app restarts at MainActivity in a fresh task; on failure the error is
 * shown and the host activity closes.
 */
package com.aldezo.communityclient.view.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.contract.ForgetPasswordContract;
import com.aldezo.communityclient.presenter.ForgetPasswordPresenter;

/**
 * 设置新密码fragment
 */

public class SetNewPasswordFragment extends LazyFragment implements View.OnClickListener, TextWatcher, ForgetPasswordContract.SetNewPasswordView {


    private ImageView ivBack;
    private EditText etPassword;
    private TextView tvFinishRegister;
    private ForgetPasswordContract.ForgetPasswordPresenter iForgetPasswordPresenter;
    /**
     * Phone number from the "phone" argument, sent together with the new password.
     */
    private String phone;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_password, null, false);
    }

    @Override
    public void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        etPassword = rootView.findViewById(R.id.et_password);
        etPassword.addTextChangedListener(this);
        tvFinishRegister = rootView.findViewById(R.id.tv_finish_register);
        tvFinishRegister.setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone = getArguments().getString("phone");
        iForgetPasswordPresenter = new ForgetPasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_finish_register:
                // Trimmed the same way as in afterTextChanged, so what is sent is exactly what
                // passed the length check.
                String password = etPassword.getText().toString().trim();
                iForgetPasswordPresenter.retrieve(phone,password);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Button state follows the trimmed length: "  abc12 " trims to 5 characters and stays
     * disabled, while "abc123" enables it and switches to the pressed background.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString().trim();
        if (str.length() >= 6) {
            tvFinishRegister.setEnabled(true);
            tvFinishRegister.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_pressed_state));
        } else {
            tvFinishRegister.setEnabled(false);
            tvFinishRegister.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_state));
        }
    }

    @Override
    public void setNewPasswordSuccess(String success) {
        Toast.makeText(getContext(), success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // started from the application context, so a new task is required
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
       App.getInstance().startActivity(intent);

    }

    @Override
    public void setNewPasswordFailure(String errorReason) {
        Toast.makeText(getContext(), errorReason, Toast.LENGTH_SHORT).show();
        // After the error toast the host activity is closed instead of staying on this screen.
        getActivity().finish();
    }

}
