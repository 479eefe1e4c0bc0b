/*
 * Pages through platform headline cards whose views come from the caller and whose content comes
 * from the HomeTopLine entry at the same index. instantiateItem finds the title, description and
 * thumb views inside the supplied view, fills them, sets a tap to route the entry's link, and adds
 * the view to the pager; destroyItem removes it again. Both lists are held by reference, and
 * getCount follows dataList, so viewList needs at least that many views.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.pojo.HomeTopLine;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class HomeTopLineAdapter extends PagerAdapter {

    private List<HomeTopLine> dataList;
    private List<View> viewList;

   public HomeTopLineAdapter(List<HomeTopLine> dataList, List<View> viewList) {
        this.dataList = dataList;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The fields are refilled each time a page is created, so any change in dataList at that
        // index shows when the page comes back.
        View rootView=viewList.get(position);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHRoute.route(dataList.get(position).getLink());
            }
        });
        TextView tvTitle=rootView.findViewById(R.id.tv_platform_title);
        TextView tvDesc=rootView.findViewById(R.id.tv_platform_desc);
        ImageView ivThumb=rootView.findViewById(R.id.iv_platform_thumb);
        tvTitle.setText(dataList.get(position).getTitle());
        tvDesc.setText(dataList.get(position).getDesc());
        Utils.glideDisplayImage(App.getInstance(),dataList.get(position).getThumb(),ivThumb);
        container.addView(rootView);

        return rootView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
