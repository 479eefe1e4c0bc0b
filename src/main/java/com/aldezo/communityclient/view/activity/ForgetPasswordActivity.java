/*
 * A one-container host for a multi-step flow. The first step is added once, and each later step
 * replaces the current one, so only one step exists at a time.
 */
package com.aldezo.communityclient.view.activity;

import android.support.v4.app.Fragment;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.view.fragment.ForgetPasswordFragment;

/**
 * Hosts the forgotten-password flow in a single container: the phone number
 * (ForgetPasswordFragment), the SMS code, then the new password. Its fragments call replace() to
 * move to the next step.
 */
public class ForgetPasswordActivity extends BaseActivity implements ReplaceFragment {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
        // Only when the container is empty, so after recreation the restored step stays in place
        // instead of the flow restarting on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new ForgetPasswordFragment()).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void replace(Fragment fragment) {
        // No back stack entry: Back leaves the flow instead of going back one step.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
