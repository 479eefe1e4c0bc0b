/*
 * Fills a category grid whose cells show an entry's title under its picture. setData passes the
 * list to the BaseAdp base. getView reuses a cell through its tagged holder, sets the title, and
 * loads the picture from Api.IMAGE_ADDRESS plus the thumb, or plus the icon when the thumb is
 * empty.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/**
 * Category grid of the takeaway home (the reply's index_cate): icon over title. A tap is routed
 * by the screen through the entry's link.
 */
public class HomeTitleItemAdapter extends BaseAdp<Services> {

    public HomeTitleItemAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list and redraws; null shows an empty grid.
     */
    public void setData(List<Services> items) {
        setDatas(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when none is offered for reuse. On reuse, the holder kept as its
        // tag supplies the title and image views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_titlegrid, null);
            holder.mPic = (ImageView) convertView.findViewById(R.id.image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the text and the picture are set again on each call, so a reused cell never keeps
        // the previous category's title or image.
        Services item = datas.get(position);
        holder.mTitle.setText(item.title);
        // Categories carry their picture as thumb; some replies name it icon instead.
        String pic = Utils.isEmpty(item.thumb) ? item.icon : item.thumb;
        // When both names are null, the address is the bare prefix rather than the prefix plus the
        // text null. For example, an empty thumb with icon a.png gives IMAGE_ADDRESS followed by
        // a.png.
        Utils.displayImage(Api.IMAGE_ADDRESS + (pic == null ? "" : pic), holder.mPic);
        return convertView;
    }

    private final class ViewHolder {
        private ImageView mPic;
        private TextView mTitle;
    }
}
