/*
 * Fills a share-target grid or list from two parallel lists: platform names and their drawable
 * icon resource ids. Each row shows the icon at the same index as the name. Rows are inflated once
 * and reused through a ViewHolder stored in the view tag.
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

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private Context context;
    private List<String> sharePlatforms;
    /**
     * Must hold at least as many entries as sharePlatforms, since getView reads both at the same
     * position.
     */
    private List<Integer> sharePlatformIcon;
    private String[] titles;
    private int[] icons;
    private LayoutInflater inflater;

    public ShareAdapter(Context context, List<String> sharePlatforms, List<Integer> sharePlatformIcon) {
        this.context=context;
        this.sharePlatforms = sharePlatforms;
        this.sharePlatformIcon = sharePlatformIcon;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The names list sets the row count. A null list is not allowed here.
        return sharePlatforms.size();
    }

    @Override
    public Object getItem(int position) {
        // The name string at that position, e.g. for a click handler to tell which platform was
        // chosen.
        return sharePlatforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_share, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(sharePlatforms.get(position));
        // The Integer is unboxed to a drawable resource id.
        holder.photo.setImageResource(sharePlatformIcon.get(position));
        return convertView;
    }


    /**
     * Caches the icon and title views of one inflated adapter_share row.
     */
    private final class ViewHolder {
        private ImageView photo;
        private TextView title;
    }
}
