package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


/**
 * Base for pager pages that load data when they become visible to the user and after the activity
 * is created.
 */
public abstract class LazyFragment extends Fragment {

    private boolean isPrepared;
    protected View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = bindLayout(inflater);
        initView();
        // Set only after initView, so lazyLoad never calls initData before the views are found.
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A page already visible when it is created loads here, the others when they are shown.
        lazyLoad();
    }

    // Loads data only once the fragment is visible and its views exist.
    private void lazyLoad() {
        // A fragment outside a pager keeps the default hint, visible.
        if (!getUserVisibleHint() || !isPrepared) {
            return;
        }

        initData();
    }

    public abstract View bindLayout(LayoutInflater inflater);

    public abstract void initView();

    public abstract void initData();
}
