/*
 * Picks the first step of the change-phone flow from the launching intent and puts it in the
 * single container. Each later step is swapped in when a fragment calls replace(). initData and
 * initEvent do nothing here.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.view.activity.BaseActivity;

/**
 * Hosts the change-phone flow in a single container. Started with the extra "phone" (the current
 * number, whose SMS code has just been sent) it first checks that code (SafetyVerifyFragment);
 * without it, as when an account has no phone yet, it starts at the new number
 * (UpdatePhoneFragment). Its fragments call replace() to move to the next step.
 */
public class UpdatePhoneActivity extends BaseActivity implements ReplaceFragment {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
        String phone = getIntent().getStringExtra("phone");
        Fragment first;
        // An empty string counts as absent, the same as a missing extra.
        if (TextUtils.isEmpty(phone)) {
            first = new UpdatePhoneFragment();
        } else {
            first = new SafetyVerifyFragment();
            Bundle bundle = new Bundle();
            // The "phone" key is the one SafetyVerifyFragment reads.
            bundle.putString("phone", phone);
            first.setArguments(bundle);
        }
        // Adds only when the container is empty. On a recreated activity the fragment manager has
        // already restored the current step, and adding again would put a second fragment on top
        // of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, first).commit();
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
