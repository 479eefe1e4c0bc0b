/*
 * Feeds a list of Photos into a list view, one image per row. Recycled rows reuse a tagged holder,
 * so findViewById runs only once per inflated row. Each image is loaded by Utils.displayImage from
 * Api.IMAGE_ADDRESS joined with the item's photo path. The list starts empty and is replaced
 * through setPhotos, which does not refresh the view, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Photos;
import com.aldezo.communityclient.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单图片适配器
 */

public class PhotosAdapter extends BaseAdapter {

    List<Photos> photos = new ArrayList<Photos>();
    private LayoutInflater mInflater;

    public PhotosAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (photos == null ? 0 : photos.size());
    }

    @Override
    public Object getItem(int position) {
        // A null list yields Integer 0; otherwise the item is cast to Serializable, so Photos must
        // implement it or this throws ClassCastException.
        return (photos == null ? Integer.valueOf(0) : (Serializable) photos.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_order_photo, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.ic_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Photos d = photos.get(position);

        Utils.displayImage(Api.IMAGE_ADDRESS+d.photo,holder.photo);
        return convertView;
    }

    public void setPhotos(List<Photos> photos) {
        this.photos = photos;
    }

    private final class ViewHolder {
        private ImageView photo;
    }
}
