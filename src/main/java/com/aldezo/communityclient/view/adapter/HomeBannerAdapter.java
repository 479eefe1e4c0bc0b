/*
 * Pages through banner images that the caller builds, pairing the ImageView at each index with the
 * HomeBanner at the same index, whose link JHRoute opens on tap. setDataList replaces both lists
 * together. getCount follows the banner list, so the view list needs at least as many entries.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldezo.communityclient.pojo.HomeBanner;
import com.aldezo.communityclient.utils.JHRoute;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {

    private List<ImageView> viewList=new ArrayList<>();
    private List<HomeBanner> bannerList=new ArrayList<>();

    public void setDataList(List<ImageView> viewList, List<HomeBanner> bannerList) {
        this.viewList.clear();
        this.bannerList.clear();
        this.viewList.addAll(viewList);
        this.bannerList.addAll(bannerList);
        notifyDataSetChanged();
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The same ImageView instance is reused each time its page is created; destroyItem removes
        // it from the container so it can be added again later.
        ImageView imageView=viewList.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHRoute.route(bannerList.get(position).getLink());
            }
        });
        container.addView(imageView);
        return imageView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public int getCount() {
        return bannerList.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view  == object;
    }

}
