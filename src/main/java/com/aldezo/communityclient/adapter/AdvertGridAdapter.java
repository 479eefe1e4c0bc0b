/*
 * Feeds an array of advertisements to a grid, one image cell per entry, loading each from
 * Api.IMAGE_ADDRESS plus the entry's thumb path. setDatas replaces the array without notifying.
 * getAdvs returns the array currently held, so a caller can index it with a grid position.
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
import com.aldezo.communityclient.model.advs;
import com.aldezo.communityclient.utils.Utils;

public class AdvertGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    protected Context context;
    private advs[] advses;
    public AdvertGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        // A null array gives zero cells, so the grid can be attached before setDatas is called.
        return advses==null?0:advses.length;
    }

    public Object getItem(int position) {
        return advses[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position , View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_textgrid,
                    null);
            holder.mPic=(ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position indexes the array directly; if the array is replaced by a shorter one without a
        // notify, stale positions can fall out of range.
        Utils.displayImage(Api.IMAGE_ADDRESS+advses[position].thumb,holder.mPic);
        return convertView;
    }

    public void setDatas(advs[] advses) {
        this.advses = advses;
    }

    public advs[] getAdvs() {
        return  advses;
    }

    private final class ViewHolder {
        private ImageView mPic;
    }
}
