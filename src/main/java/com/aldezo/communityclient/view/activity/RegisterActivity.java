/*
 * Hosts the registration screens in one fragment container, starting with RegisterFragment and
 * swapping in whatever fragment a child passes to replace.
 */
package com.aldezo.communityclient.view.activity;

import android.support.v4.app.Fragment;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.view.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity implements ReplaceFragment{

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container,new RegisterFragment()).commit();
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
        // No back-stack entry is added, so Back leaves the activity instead of returning to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,fragment).commit();
    }


}
