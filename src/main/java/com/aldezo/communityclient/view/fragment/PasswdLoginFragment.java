/*
 * Shows a phone-and-password login form. The presenter is created in initData. The login button
 * checks the phone first and then the password, and passes both to the presenter only when neither
 * is empty. The presenter reports back through loginFinished, which closes the host activity, or
 * loginFailure, which shows its message. Other links open the forgot-password and registration
 * screens.
 */
package com.aldezo.communityclient.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.LoginContract;
import com.aldezo.communityclient.presenter.PasswdLoginPresenter;
import com.aldezo.communityclient.view.activity.ForgetPasswordActivity;
import com.aldezo.communityclient.view.activity.RegisterActivity;

public class PasswdLoginFragment extends LazyFragment implements LoginContract.IPasswdLoginView, View.OnClickListener {
    private Button btnRegister;
    private EditText etPhone;
    private EditText etPassword;
    private Button btnLogin;
    private LoginContract.IPasswdLoginPresenter iLoginPresenter;
    private TextView tvForgetPassword;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated with a null parent, so the root element's layout_ attributes have no parent to
        // apply to.
        return inflater.inflate(R.layout.fragment_passwd_login, null, false);
    }

    @Override
    public void initView() {
        btnRegister = (Button) rootView.findViewById(R.id.btn_register);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone);
        etPassword = (EditText) rootView.findViewById(R.id.et_password);
        tvForgetPassword = (TextView) rootView.findViewById(R.id.tv_forget_password);
        btnLogin = (Button) rootView.findViewById(R.id.btn_login);

        tvForgetPassword.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter gets this fragment as its view so it can call loginFinished or
        // loginFailure.
        iLoginPresenter = new PasswdLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_forget_password:
                intent.setClass(getContext(), ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                intent.setClass(getContext(), RegisterActivity.class);
                // NEW_TASK is set only for registration; the forgot-password screen opens without
                // flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_login:
                String phone = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                // The phone is checked first, so if both fields are empty only the phone message
                // ("Phone number cannot be empty!") appears. TextUtils.isEmpty tests length only,
                // so input of only spaces passes and is sent as typed.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getContext(), "手机号不能为空！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    // The message reads "Password cannot be empty!".
                    Toast.makeText(getContext(), "密码不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    iLoginPresenter.login(phone, password);
                }
                break;
        }
    }

    @Override
    public void loginFinished() {
        // Finishes the whole host activity, not just this fragment, so the user returns to the
        // screen that opened the login.
        getActivity().finish();
    }

    @Override
    public void loginFailure(String error) {
        // Shows the presenter's message as given, for the long toast duration.
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }
}
