/*
 * Fills a grid with one picture cell per advert entry. setData hands the list to the BaseAdp base,
 * and getView reuses a cell when it can, then loads the entry's thumb into the cell's image view
 * from Api.IMAGE_ADDRESS.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/**
 * Grid of the advert pictures of the takeaway home (the reply's advs). A tap is routed by the
 * screen through the entry's link; the grid only shows each entry's thumb.
 */
public class HomeAdvAdapter extends BaseAdp<Services> {

    public HomeAdvAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list and redraws; null shows an empty grid.
     */
    public void setData(List<Services> advs) {
        setDatas(advs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when the grid has none to reuse. Its holder is stored as the
        // view's tag, so later binds skip the findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_textgrid, null);
            holder.mPic = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, whether the cell is new or reused, so a reused cell always gets
        // the current entry's picture.
        Utils.displayImage(Api.IMAGE_ADDRESS + datas.get(position).thumb, holder.mPic);
        return convertView;
    }

    /**
     * Holds the cell's image view so that a reused cell needs no new lookup.
     */
    private final class ViewHolder {
        private ImageView mPic;
    }
}
