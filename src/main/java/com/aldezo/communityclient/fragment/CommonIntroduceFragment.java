/*
 * Shows the text in Global.infos in one TextView, read once when the view is built, so later
 * changes to it appear only when the view is created again.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Global;

public class CommonIntroduceFragment extends BaseFragment {
    TextView mIntroTv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_man_introduce, null);
        initView(view);
        return view;
    }
    private void initView(View view) {

        mIntroTv = (TextView) view.findViewById(R.id.introduce_intro);
        // Runs inside onCreateView, before the fragment is resumed.
        mIntroTv.setText(Global.infos);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
