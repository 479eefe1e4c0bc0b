/*
 * Shows one page of a list of appointments. newsInstance stores the page position in the
 * fragment's arguments under "pos". onCreateView reads it back and passes it to
 * MyAppointmentRvAdapter, which fills a vertical RecyclerView for that position.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.view.adapter.MyAppointmentRvAdapter;

public class MyAppointmentPagerFragment extends Fragment {

    private RecyclerView mRvMyAppointment;
    private LinearLayoutManager mLayoutManager;
    private MyAppointmentRvAdapter mMyAppointmentRvAdapter;
    private View mView;

    /**
     * Keeps the position in the arguments Bundle, which Android restores when it re-creates the
     * fragment.
     */
    public static MyAppointmentPagerFragment newsInstance(int pos) {
        MyAppointmentPagerFragment mFragment = new MyAppointmentPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be created through newsInstance; without arguments, getArguments
        // returns null and the getInt call below cannot run.
        Bundle bundle = getArguments();
        mView = inflater.inflate(R.layout.fragment_my_appointment, container, false);
        mRvMyAppointment = (RecyclerView) mView.findViewById(R.id.rv_my_appointment);
        mLayoutManager = new LinearLayoutManager(getActivity());

        // The adapter gets the position, so each page can show a different set of appointments
        // from the same adapter class.
        mMyAppointmentRvAdapter = new MyAppointmentRvAdapter(getActivity(), bundle.getInt("pos"));
        mRvMyAppointment.setLayoutManager(mLayoutManager);
        mRvMyAppointment.setAdapter(mMyAppointmentRvAdapter);

        return mView;
    }
}
