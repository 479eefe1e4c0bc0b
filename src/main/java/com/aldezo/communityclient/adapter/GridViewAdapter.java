/*
 * Turns each map of the list into one cell, loading the picture through Utils.displayImage and
 * showing or hiding the caption for each cell.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The small picture grid inside one row of ManAdapter. Each cell is one map of the list: "image"
 * is a picture path relative to Api.IMAGE_ADDRESS and "content" an optional caption, the keys
 * the service lists (HouseActivity, RepairActivity) fill their grids with.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given; a null list shows no cells.
     */
    private ArrayList<HashMap<String, Object>> mList;

    public GridViewAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the layout parameters the grid
            // gives its cells.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoqu_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = mList.get(position);
        Object image = item.get("image");
        if (image != null) {
            // Any non-null value is joined as text; example: "a/b.jpg" is loaded from
            // Api.IMAGE_ADDRESS followed by "a/b.jpg".
            Utils.displayImage(Api.IMAGE_ADDRESS + image, holder.mImage);
        } else {
            // Clearing matters on recycled cells, which would otherwise keep the previous picture.
            holder.mImage.setImageDrawable(null);
        }
        Object content = item.get("content");
        if (content != null) {
            holder.mText.setVisibility(View.VISIBLE);
            // String.valueOf lets a caption that is not text show; an Integer 5 shows as "5".
            holder.mText.setText(String.valueOf(content));
        } else {
            // A cell without a caption hides the text view entirely, so a recycled cell loses its
            // old caption.
            holder.mText.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        private ImageView mImage;
        private TextView mText;
    }
}
