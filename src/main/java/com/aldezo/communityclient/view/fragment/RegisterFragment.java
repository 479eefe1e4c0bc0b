/*
 * Runs the first step of registration: phone entry, an optional picture code, then the SMS code
 * request. The button enables once the trimmed phone text reaches 11 characters. Tapping it locks
 * the field, stores the number and asks the presenter whether a picture code is needed;
 * showGraphDialog opens the dialog and fetches the image, and a non-empty code is sent with the
 * phone to request the SMS code. replaceView then swaps in RegisterSmsVerifyFragment, handing it
 * the phone through the host's ReplaceFragment. Cancelling or showErrorMessage unlocks the field.
 */
package com.aldezo.communityclient.view.fragment;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.contract.RegisterContract;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.presenter.RegisterPresenter;
import com.aldezo.communityclient.view.widget.GraphVerifyDialog;

public class RegisterFragment extends LazyFragment implements RegisterContract.IRegisterView,
        View.OnClickListener, TextWatcher{
    private TextView tvRegister;
    private RegisterContract.IRegisterPresenter iRegisterPresenter;
    private GraphVerifyDialog mGraphVerifyDialog;
    private String phoneNumber;
    private ImageView ivBack;
    private LinearLayout llProtocol;
    /**
     * Set only when the host activity implements ReplaceFragment; replaceView relies on that.
     */
    private ReplaceFragment mReplaceFragment;
    /**
     * The fragment is its own TextWatcher for this field, which drives the button state in
     * afterTextChanged.
     */
    private EditText etPhoneNumber;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_register, null, false);
    }

    @Override
    public void initView() {
        if (getActivity() instanceof ReplaceFragment) {
            mReplaceFragment = (ReplaceFragment) getActivity();
        }
        etPhoneNumber = (EditText) rootView.findViewById(R.id.et_phone_number);
        etPhoneNumber.addTextChangedListener(this);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvRegister = (TextView) rootView.findViewById(R.id.tv_get_verify_code);
        tvRegister.setOnClickListener(this);
        llProtocol = (LinearLayout) rootView.findViewById(R.id.ll_protocol);
        llProtocol.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mGraphVerifyDialog = new GraphVerifyDialog(getActivity());
        iRegisterPresenter = new RegisterPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
                // The field stays locked while verification is in progress, so the stored
                // phoneNumber matches what is shown; cancel and showErrorMessage unlock it.
                etPhoneNumber.setEnabled(false);
                // Trimmed before storing, and reused later for the SMS request and for the next
                // fragment's arguments.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                iRegisterPresenter.checkNeedGraphVerify(phoneNumber);
                break;
            case R.id.iv_back :
                getActivity().finish();
                break;
            case R.id.ll_protocol:
                // Opens the user agreement page (title "User Agreement") under the API base URL in
                // WebActivity.
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Api.URL + "about/protocol/");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Only leading and trailing spaces are trimmed, so inner spaces still count. An 11-digit
        // number enables the button; ten digits disable it again; longer input stays enabled.
        if (s.toString().trim().length() >= 11) {
            tvRegister.setEnabled(true);
            tvRegister.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_pressed_state));
        } else {
            tvRegister.setEnabled(false);
            tvRegister.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_state));
        }
    }

    @Override
    public void showGraphDialog() {
        mGraphVerifyDialog.setListener(new GraphVerifyDialog.GraphVerifyListener() {
            @Override
            public void commit(GraphVerifyDialog graphVerifyDialog, String imageCode) {
                // An empty picture code keeps the dialog open and shows "Picture verification code
                // cannot be empty"; a code that is present triggers the SMS request and closes the
                // dialog.
                if (!TextUtils.isEmpty(imageCode)) {
                    iRegisterPresenter.getSmsVerifyCode(phoneNumber, imageCode);
                    graphVerifyDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "图形验证码不能为空", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void cancel(GraphVerifyDialog graphVerifyDialog) {
                // Cancelling unlocks the phone field, so the number can be edited and the button
                // tapped again.
                etPhoneNumber.setEnabled(true);
                graphVerifyDialog.dismiss();
            }

            @Override
            public void refreshImage() {
                // The dialog's refresh asks the presenter for a new image, which arrives through
                // setGraphVerifyImage.
                iRegisterPresenter.getGraphVerifyCode();
            }
        });
        // The dialog is shown first and the image is requested after it, so it appears once
        // setGraphVerifyImage delivers the bitmap.
        mGraphVerifyDialog.show();
        iRegisterPresenter.getGraphVerifyCode();
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        mGraphVerifyDialog.setGraphVerifyCode(bitmap);
    }

    @Override
    public void replaceView() {
        RegisterSmsVerifyFragment registerSmsVerifyFragment = new RegisterSmsVerifyFragment();
        Bundle bundle = new Bundle();
        // The phone is handed on under the key "phone", so the SMS step does not ask for it again.
        bundle.putString("phone", phoneNumber);
        registerSmsVerifyFragment.setArguments(bundle);
        mReplaceFragment.replace(registerSmsVerifyFragment);
    }

    @Override
    public void showErrorMessage(String message) {
        // Unlocks the phone field so the user can correct the number and retry.
        etPhoneNumber.setEnabled(true);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void imageCodeError(String message) {
        // Shows the dialog again after a wrong picture code so the user can retry; the phone field
        // stays locked.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        mGraphVerifyDialog.show();

    }
}
