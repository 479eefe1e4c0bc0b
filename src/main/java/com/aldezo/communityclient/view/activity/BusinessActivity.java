/*
 * A plain shell screen that puts one WebFragment into the shared fragment container and has no
 * data or listeners of its own.
 */
package com.aldezo.communityclient.view.activity;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.view.fragment.WebFragment;

/**
 * Hosts the business web page (WebFragment, Api.businessUrl), which the main screen's tabs no
 * longer show; reached by the routing key "shop/business".
 */
public class BusinessActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
        // Skipped when the system has restored the fragment, so recreation does not add a second
        // page on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new WebFragment()).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
