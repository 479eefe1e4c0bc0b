/*
 * Screen for changing the password, with fields for the current password, the new one and its
 * repeat, a commit button and a back icon. initView sets the layout and finds the views, initData
 * creates the presenter with this screen as its view, and initEvent attaches listeners, so
 * initEvent relies on initView having already set tvCommit and the three fields. Each edit
 * rechecks the lengths and turns the commit button on or off. Pressing it sends the three trimmed
 * strings to the presenter, which answers through modifyPasswordSuccess or modifyPasswordFailure.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.ModifyPasswordContract;
import com.aldezo.communityclient.presenter.ModifyPasswordPresenter;
import com.aldezo.communityclient.view.activity.BaseActivity;

public class ModifyPasswordActivity extends BaseActivity implements ModifyPasswordContract.ModifyPasswordView,TextWatcher ,View.OnClickListener {
    private TextView tvCommit;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewSurePassword;
    private ImageView ivBack;
    /**
     * Set in initData; the commit click calls it, so it must exist before the button can be
     * pressed.
     */
    private ModifyPasswordContract.ModifyPasswordPresenter iModifyPasswordPresenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_password);
        tvCommit = (TextView) findViewById(R.id.tv_sure_commit);
        etOldPassword = (EditText) findViewById(R.id.et_curr_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etNewSurePassword  = (EditText) findViewById(R.id.et_new_sure_password);
    }

    @Override
    public void initData() {
        iModifyPasswordPresenter = new ModifyPasswordPresenter(this);
    }

    @Override
    public void initEvent() {
        // The back icon is found here rather than in initView, so it is only usable after
        // initEvent.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // The same watcher serves all three fields, so editing any one of them reruns the check
        // over all three.
        etOldPassword.addTextChangedListener(this);
        etNewPassword.addTextChangedListener(this);
        etNewSurePassword.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

            // Lengths are measured after trim, so spaces do not count: " abc12 " counts 5 and
            // keeps the button off.
            int oldDataSize = etOldPassword.getText().toString().trim().length();
            int newDataSize = etNewPassword.getText().toString().trim().length();
            int newDataSureSize = etNewSurePassword.getText().toString().trim().length();
            // Every field needs at least 6 characters, and the first short field disables the
            // button with the normal drawable. Example: lengths 8, 6, 5 give disabled; 8, 6, 6
            // give the pressed drawable and enabled. Nothing here compares the new value with its
            // repeat.
            if(oldDataSize<6)
            {
                tvCommit.setEnabled(false);
                tvCommit.setBackground(ContextCompat.getDrawable(ModifyPasswordActivity.this, R.drawable.btn_normal_state));
            }
            else
            {
                if(newDataSize<6)
                {
                    tvCommit.setEnabled(false);
                    tvCommit.setBackground(ContextCompat.getDrawable(ModifyPasswordActivity.this, R.drawable.btn_normal_state));
                } else{
                    if(newDataSureSize<6){
                        tvCommit.setEnabled(false);
                        tvCommit.setBackground(ContextCompat.getDrawable(ModifyPasswordActivity.this, R.drawable.btn_normal_state));
                    }
                    else {
                        tvCommit.setBackground(ContextCompat.getDrawable(ModifyPasswordActivity.this, R.drawable.btn_pressed_state));
                        tvCommit.setEnabled(true);
                    }

                }
            }


    }


    @Override
    public void onClick(View view) {
        // The activity listens to both the back icon and the commit button, so the view id selects
        // the action.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_sure_commit:
                // Values are trimmed exactly as in the length check, so what is sent matches what
                // was counted.
                String oldPassword = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String newPasswordSure = etNewSurePassword.getText().toString().trim();
                iModifyPasswordPresenter.modifyPassword(oldPassword, newPassword, newPasswordSure);
                break;
            default:break;
        }


    }

    @Override
    public void modifyPasswordSuccess(String msg) {
        // On success the message is shown and the screen closes.
        Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void modifyPasswordFailure(String msg) {
        Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
        // Clearing the fields fires afterTextChanged, which drops every length to 0 and disables
        // the commit button again.
        etOldPassword.getText().clear();
        etNewPassword.getText().clear();
        etNewSurePassword.getText().clear();
        // Focus returns to the first field so the user starts over.
        etOldPassword.requestFocus();

    }
}
