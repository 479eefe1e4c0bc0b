/*
 * Pages through GridView pages built by the caller. The pager adds the GridView for a position to
 * the container when it asks for that page and removes it when the page is released. Each page
 * object is the view itself, so isViewFromObject compares identity, and setDataList replaces all
 * pages before refreshing.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryPagerAdapter extends PagerAdapter {
    private List<GridView> mData = new ArrayList<>();
    public void setDataList(List<GridView> strings){
        mData.clear();
        mData.addAll(strings);
        notifyDataSetChanged();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mData.get(position));
        return mData.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mData.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
