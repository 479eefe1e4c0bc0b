/*
 * Inflates the store layout and calls the base class's onCrash hook; initView receives the view
 * but has an empty body.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;

public class StoreFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {


    }
}
