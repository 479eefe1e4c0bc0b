/*
 * Last step of registration: collects a password for the phone verified on the previous screen and
 * registers it through a RegisterPresenter. The submit button is enabled only while the trimmed
 * input has six or more characters. On success the host activity closes; on failure the reason is
 * shown and the user stays on the screen to try again.
 */
package com.aldezo.communityclient.view.fragment;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.RegisterContract;
import com.aldezo.communityclient.presenter.RegisterPresenter;

/**
 * 设置新密码fragment
 */

public class SetPasswordFragment extends LazyFragment implements View.OnClickListener, TextWatcher, RegisterContract.ISetPasswordView {


    private ImageView ivBack;
    private EditText etPassword;
    private TextView tvFinishRegister;
    private RegisterContract.IRegisterPresenter iRegisterPresenter;
    /**
     * Phone number handed over in the "phone" argument by the SMS verification step.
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
        iRegisterPresenter = new RegisterPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_finish_register:
                // Trimmed exactly as afterTextChanged trims it, so the sent value is the one that
                // passed the six-character check.
                String password = etPassword.getText().toString().trim();
                // The result comes back through registerSuccess or registerFailure.
                iRegisterPresenter.register(phone,password,"");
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
     * Trimmed length decides the button: " 12345 " counts as 5 and disables it, "123456" enables
     * it with the pressed background.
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
    public void registerSuccess() {
        // Closes the host activity, ending the registration flow.
        getActivity().finish();
    }

    @Override
    public void registerFailure(String errorReason) {
        Toast.makeText(getContext(), errorReason, Toast.LENGTH_SHORT).show();
    }
}
