/*
 * Lets the user edit their nickname. Tapping commit checks the text and hands it to the presenter,
 * and updateSuccess shows the result and closes the screen. The presenter is created in initData
 * and used in onClick, so the commit tap needs initData to have run first.
 */
package com.aldezo.communityclient.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.UpdateProfileContract;
import com.aldezo.communityclient.presenter.UserProfilePresenter;

public class UpdateNickNameActivity extends BaseActivity implements UpdateProfileContract.IUpdateNickView, View.OnClickListener {

    private EditText etNickName;
    private TextView tvCommit;
    private ImageView ivBack;

    private UpdateProfileContract.IUpdateProfilePresenter iUpdateProfilePresenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_nickename);
        etNickName = (EditText) findViewById(R.id.et_nickname);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        iUpdateProfilePresenter = new UserProfilePresenter(this);
    }

    @Override
    public void initEvent() {
        tvCommit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // The text is trimmed before the check, so a nickname made only of spaces counts
                // as empty and shows the toast instead of sending a request.
                if (!TextUtils.isEmpty(etNickName.getText().toString().trim())) {
                    String nickName = etNickName.getText().toString().trim();
                    // Sends the trimmed value; the reply comes back through updateSuccess.
                    iUpdateProfilePresenter.setUserNickName(nickName);
                } else {
                    Toast.makeText(this, "昵称不能为空～", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void updateSuccess(String e) {
        // Shows the presenter's message unchanged, then closes the screen.
        Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
        finish();
    }
}
