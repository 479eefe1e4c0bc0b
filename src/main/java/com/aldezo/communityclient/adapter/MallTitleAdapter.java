/*
 * Feeds a grid or list of service shortcuts, with one cell per Services entry plus one trailing
 * cell that leads to more entries. setItems stores the list by reference, and getCount sizes the
 * adapter from it. getView draws each entry's title and remote icon, or a fixed label and bundled
 * icon at the index just past the list. The widget asks getView only for positions below getCount.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MallTitleAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<Services> items;
    private String []infos;
    List<Data> shopCates;
    public MallTitleAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    // one extra cell at the end for the "more" entry
    public int getCount() {
        // A null list yields zero cells, not one, so the extra cell appears only after items are
        // set. With five services the count is six, and position 5 is the extra cell.
        return items == null ? 0 : items.size() + 1;
    }

    public Object getItem(int position) {
        // Returns the position itself rather than a Services entry, so callers map it back through
        // getItems.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    private final class ViewHolder {
        private CircleImageView mPic;
        private TextView mTitle;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_mall_title, null);
            viewHolder.mPic = (CircleImageView)convertView.findViewById(R.id.home_pic);
            viewHolder.mTitle = (TextView)convertView.findViewById(R.id.home_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An index equal to the list size can only be the extra cell, because the count is exactly
        // one more than the list size.
        if (position == items.size()) {
            viewHolder.mTitle.setText("更多");
            viewHolder.mPic.setImageResource(R.mipmap.icon_more);
        } else {
            viewHolder.mTitle.setText(items.get(position).title);
            // Icon paths are relative and get the image host prefixed before loading.
            Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).icon, viewHolder.mPic);
        }
        return convertView;
    }


    public void setItems(List<Services> items) {
        // Only stores the reference and does not notify the widget, so the change shows on the
        // next rebind.
        this.items = items;
    }

    public List<Services> getItems() {
        return items;
    }
}
