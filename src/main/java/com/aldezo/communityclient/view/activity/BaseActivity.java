/*
 * Subclasses set their layout in initView, so the views already exist when initData and initEvent
 * run. Screens with nothing to do in a step leave that method empty.
 */
package com.aldezo.communityclient.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens of the view layer: onCreate builds the views (initView), loads the data
 * (initData) and then attaches the listeners (initEvent), in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
