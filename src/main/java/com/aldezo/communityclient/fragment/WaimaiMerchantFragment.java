/*
 * Inflates fragment_waimai_merchant and returns it as the fragment's view. initView receives the
 * inflated view but does nothing with it.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;

public class WaimaiMerchantFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null parent means the layout's root params are not resolved against container.
        View view = inflater.inflate(R.layout.fragment_waimai_merchant,null);
        initView(view);

        return view;
    }

    private void initView(View view) {



    }
}
