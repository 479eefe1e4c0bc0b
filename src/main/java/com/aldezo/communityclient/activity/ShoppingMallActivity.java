/*
 * Builds its own container view in code and places the web mall fragment in it, then routes the
 * back key through the fragment.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.fragment.ShoppingMallFragment;

/**
 * The web mall: hosts ShoppingMallFragment (the page at Api.Shoppingmallurl), opened by the link
 * key "webmall". Back goes back in the page's history first.
 */
public class ShoppingMallActivity extends BaseActivity {

    private ShoppingMallFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_container);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment; looking it up
        // first keeps a second copy from being added.
        fragment = (ShoppingMallFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            fragment = new ShoppingMallFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the screen only when WebViewGoback returns true; false keeps
        // it open.
        if (fragment.WebViewGoback()) {
            super.onBackPressed();
        }
    }
}
