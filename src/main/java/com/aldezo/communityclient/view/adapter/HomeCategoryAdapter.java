/*
 * Fills one page of a paged category grid. The full category list is shared by all pages, and
 * index with maxCount selects a window of at most maxCount entries starting at index * maxCount.
 * Each position is mapped into that window before data is read, and a tap routes the category's
 * link through JHRoute.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.pojo.HomeIndexCategory;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<HomeIndexCategory> mData;
    private LayoutInflater mInflater;
    private int index, maxCount;

    public HomeCategoryAdapter(Context context, List<HomeIndexCategory> mData,
                               int index, int maxCount) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = mData;
        this.index = index;
        this.maxCount = maxCount;
    }

    /**
     * With 10 categories and maxCount 8, page 0 has 10 > 8 and shows 8, while page 1 has 10 > 16
     * false and shows 10 - 8 = 2. index must name a page that exists, meaning index * maxCount is
     * below the list size.
     */
    @Override
    public int getCount() {
        if (mData.size() > (index + 1) * maxCount)
            return maxCount;
        return mData.size() - index * maxCount;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position + index * maxCount);
    }

    /**
     * Returns the absolute index in the full list, so ids stay unique across pages.
     */
    @Override
    public long getItemId(int position) {
        return position + index * maxCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Reuses a recycled row when the grid offers one; the holder kept in the tag saves
        // repeating findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_index_category, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Absolute position, for example position 1 on page 1 with maxCount 8 reads entry 9; it is
        // final so the click listener can capture it.
        final int pos = position + index * maxCount;
        Utils.glideDisplayImage(App.getInstance(), mData.get(pos).getThumb(), holder.ivIcon);
        holder.tvLabel.setText(mData.get(pos).getTitle());
        holder.rlCategoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHRoute.route(mData.get(pos).getLink());
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvLabel;
        RelativeLayout rlCategoryItem;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            rlCategoryItem = (RelativeLayout) view.findViewById(R.id.rl_home_index_category);
        }
    }
}
