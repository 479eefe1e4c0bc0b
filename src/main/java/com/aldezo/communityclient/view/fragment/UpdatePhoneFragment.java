/*
 * Lets the user enter a new phone number and request an SMS code for it, with an image-code dialog
 * when the presenter asks for one. A tap on the get-code label freezes the phone field and hands
 * the trimmed number to UpdatePhonePresenter.checkNeedGraphVerify. The remaining UpdatePhoneView
 * methods form the view side of that exchange: showGraphDialog and setGraphVerifyImage for the
 * image step, replaceView to move on, and showErrorMessage or imageCodeError on failure.
 * phoneNumber is captured once per attempt and reused by the dialog commit and by replaceView.
 */
package com.aldezo.communityclient.view.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.presenter.UpdatePhonePresenter;
import com.aldezo.communityclient.view.widget.GraphVerifyDialog;

public class UpdatePhoneFragment extends LazyFragment implements SettingsContract.UpdatePhoneView, TextWatcher, View.OnClickListener {
    private ReplaceFragment mReplaceFragment;
    private TextView tvGetSmsCode;
    private ImageView ivBack;
    private EditText etPhoneNumber;
    private String phoneNumber;

    private SettingsContract.UpdatePhonePresenter iUpdatePhonePresenter;
    private GraphVerifyDialog mGraphVerifyDialog;


    @Override
    public View bindLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_update_phone, null);
    }

    @Override
    public void initView() {
        // mReplaceFragment stays null unless the host activity implements ReplaceFragment, and
        // replaceView relies on it being set.
        if (getActivity() instanceof ReplaceFragment) {
            mReplaceFragment = (ReplaceFragment) getActivity();
        }

        tvGetSmsCode = (TextView) rootView.findViewById(R.id.tv_get_verify_code);
        tvGetSmsCode.setOnClickListener(this);

        etPhoneNumber = (EditText) rootView.findViewById(R.id.et_phone_number);
        etPhoneNumber.addTextChangedListener(this);

        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);


    }

    @Override
    public void initData() {
        mGraphVerifyDialog = new GraphVerifyDialog(getActivity());
        iUpdatePhonePresenter = new UpdatePhonePresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only leading and trailing spaces are trimmed, so inner spaces still count toward the 11;
        // e.g. "  1234567890  " trims to 10 characters and keeps the label disabled.
        if (s.toString().trim().length() >= 11){
            tvGetSmsCode.setEnabled(true);
            tvGetSmsCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_pressed_state));
        } else {
            tvGetSmsCode.setEnabled(false);
            tvGetSmsCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_state));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_get_verify_code:
                // Disabling the field keeps the captured number matching the visible text while
                // the request and dialog are pending; cancel and showErrorMessage are the paths
                // that enable it again.
                etPhoneNumber.setEnabled(false);
                phoneNumber = etPhoneNumber.getText().toString().trim();
                iUpdatePhonePresenter.checkNeedGraphVerify(phoneNumber);
                break;
        }
    }

    @Override
    public void showGraphDialog() {
        mGraphVerifyDialog.setListener(new GraphVerifyDialog.GraphVerifyListener() {
            @Override
            public void refreshImage() {
                iUpdatePhonePresenter.getGraphVerifyCode();
            }

            @Override
            public void cancel(GraphVerifyDialog graphVerifyDialog) {
                etPhoneNumber.setEnabled(true);
                graphVerifyDialog.dismiss();
            }

            @Override
            public void commit(GraphVerifyDialog graphVerifyDialog, String code) {
                // An empty image code keeps the dialog open with a toast; otherwise the SMS
                // request uses the number captured at the click, not the current field text.
                if (!TextUtils.isEmpty(code)) {
                    iUpdatePhonePresenter.getSmsVerifyCode(phoneNumber, code);
                    graphVerifyDialog.dismiss();
                } else
                    Toast.makeText(getContext(), "图形验证码不能为空", Toast.LENGTH_LONG).show();
            }
        });
        // The dialog is shown before the image is requested so setGraphVerifyImage has a dialog to
        // fill; refreshImage repeats only the request.
        mGraphVerifyDialog.show();
        iUpdatePhonePresenter.getGraphVerifyCode();
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        mGraphVerifyDialog.setGraphVerifyCode(bitmap);
    }

    @Override
    public void replaceView() {
        UpdatePhoneSmsVerifyFragment updatePhoneSmsVerifyFragment = new UpdatePhoneSmsVerifyFragment();
        Bundle bundle = new Bundle();
        // The "phone" key must match the one UpdatePhoneSmsVerifyFragment.initData reads.
        bundle.putString("phone",phoneNumber);
        updatePhoneSmsVerifyFragment.setArguments(bundle);
        mReplaceFragment.replace(updatePhoneSmsVerifyFragment);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // A failed check clears the number and unlocks the field so a fresh one can be typed.
        etPhoneNumber.getText().clear();
        etPhoneNumber.setEnabled(true);
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void imageCodeError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        // The same dialog is shown again for another try; the phone field stays disabled, since
        // only cancel or showErrorMessage enable it.
        mGraphVerifyDialog.show();
    }

}
