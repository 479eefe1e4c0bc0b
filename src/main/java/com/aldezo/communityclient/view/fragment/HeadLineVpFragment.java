/*
 * Hosts the headline screen: a tab strip linked to a pager whose pages are HeadLineRvFragment
 * instances, one per category. On view creation it asks the presenter for category "0". The
 * reply's cat_items list supplies each tab's title and each page's "cat_id" argument, and a new
 * adapter is built from those lists. In onDestroyView the presenter is told that the view is gone.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.HeadLineContract;
import com.aldezo.communityclient.pojo.HeadLineBean;
import com.aldezo.communityclient.pojo.HeadLineCategoryItem;
import com.aldezo.communityclient.presenter.HeadLinePresenter;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.view.NoAnimateViewPager;
import com.aldezo.communityclient.view.adapter.HeadLineVpAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeadLineVpFragment extends Fragment implements HeadLineContract.IHeadLineView {

    private View rootView;
    private TabLayout tlHeadLineIndicator;
    private NoAnimateViewPager vpHeadLine;
    private HeadLineVpAdapter mHeadLineVpAdapter;
    private HeadLinePresenter headLinePresenter = new HeadLinePresenter(this);
    private List<HeadLineRvFragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    private LinearLayout rlAppBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_head_line, container, false);
        initView();
        // Only the cat_items of the reply are used here, to build the tabs; each page then loads
        // its own items.
        headLinePresenter.requestModelData("0");
        return rootView;
    }

    private void initView() {
        rlAppBar = (LinearLayout) rootView.findViewById(R.id.rl_appbar);
        tlHeadLineIndicator = (TabLayout) rootView.findViewById(R.id.tl_headline_indicator);
        vpHeadLine = (NoAnimateViewPager) rootView.findViewById(R.id.vp_headline);
        tlHeadLineIndicator.setupWithViewPager(vpHeadLine);

        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), rlAppBar);
    }

    @Override
    public void paddingData(HeadLineBean pBean) {
        // Clearing first keeps a repeated reply from duplicating tabs; entry i of fragmentList and
        // titleList both come from cat_items[i], so titles line up with pages.
        fragmentList.clear();
        titleList.clear();
        List<HeadLineCategoryItem> catItems = pBean.getCat_items();
        int s = catItems.size();
        for (int i = 0; i < s; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("cat_id", catItems.get(i).cat_id);
            HeadLineRvFragment headLineRvFragment = new HeadLineRvFragment();
            headLineRvFragment.setArguments(bundle);
            fragmentList.add(headLineRvFragment);
            titleList.add(catItems.get(i).title);

        }

        // Uses the child fragment manager because the pages are nested inside this fragment; a new
        // adapter is built for every reply.
        mHeadLineVpAdapter = new HeadLineVpAdapter(getChildFragmentManager(), titleList, fragmentList);
        vpHeadLine.setAdapter(mHeadLineVpAdapter);
    }

    /**
     * A failed request leaves the tabs and pages as they were.
     */
    @Override
    public void dataRequestError(String s) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headLinePresenter.destroyView();
    }

}
