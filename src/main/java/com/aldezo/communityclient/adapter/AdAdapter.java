/*
 * Gives each advertisement one image row, loading its thumb from Api.IMAGE_ADDRESS joined with the
 * item's path. setAdvs only swaps the list reference and does not notify, so the caller must call
 * notifyDataSetChanged after replacing the data.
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
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class AdAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    List<Services> advs;
    public AdAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setAdvs(List<Services> advs) {
        this.advs = advs;
    }

    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setAdvs is
        // called.
        return advs==null?0:advs.size();
    }

    public Object getItem(int position) {
        return advs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated without a
     * parent.
     */
    public View getView(int position , View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_ad,
                    null);
            holder.mAdIv=(ImageView)convertView.findViewById(R.id.ad_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The thumb path is appended directly to Api.IMAGE_ADDRESS with no separator added.
        Utils.displayImage(Api.IMAGE_ADDRESS+advs.get(position).thumb,holder.mAdIv);

        return convertView;
    }

    private final class ViewHolder {
        private ImageView mAdIv;
    }

}
