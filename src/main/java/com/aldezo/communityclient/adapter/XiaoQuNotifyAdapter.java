/*
 * Shows notification rows from a list of Data given through SetData. Each row has a title, an
 * intro, a photo, a time label and an icon chosen by the item's from value. Tapping the read-more
 * area opens WebActivity with the item's link and title. SetData must run before the list asks for
 * rows, because getCount reads items.size().
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/*
* 小区消息通知adapter
* */
public class XiaoQuNotifyAdapter extends BaseAdapter {

    private Context context;
    private List<Data> items;
    private LayoutInflater inflater;

    public XiaoQuNotifyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Keeps the given list itself, so later changes to it appear on the next redraw. It does not
     * call notifyDataSetChanged, so callers must trigger the refresh.
     */
    public void SetData(List<Data> items) {
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the tagged ViewHolder when a recycled view is passed in. Every field is set again
     * because the view may still show another item.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.xiaoqu_notification_items, null);
            holder.notify_title_tv = (TextView) view.findViewById(R.id.notify_title_tv);
            holder.notify_details = (TextView) view.findViewById(R.id.notify_details);
            holder.notify_img = (ImageView) view.findViewById(R.id.notify_img);
            holder.notify_photo = (ImageView) view.findViewById(R.id.notify_photo);
            holder.notify_readmore_rl = (RelativeLayout) view.findViewById(R.id.notify_readmore_rl);
            holder.time_lable = (Button) view.findViewById(R.id.time_lable);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.notify_title_tv.setText(items.get(position).title);
        holder.notify_details.setText(items.get(position).intro);

        // The photo path is prefixed with Api.IMAGE_ADDRESS before it is loaded.
        Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).photo, holder.notify_photo);

        holder.time_lable.setText(items.get(position).dateline_label);
        // Only "news" gets the message icon; every other from value gets the notice icon.
        if (items.get(position).from.equals("news")) {
            holder.notify_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.notify_message));

        } else {

            holder.notify_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.notify_notice));
        }

        // The listener looks up items at click time, so it uses the list held then at this
        // position.
        holder.notify_readmore_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //阅读更多
                Intent goPage = new Intent(context, WebActivity.class);
                goPage.putExtra("url", items.get(position).link);
                goPage.putExtra("title", items.get(position).title);
                context.startActivity(goPage);

            }
        });

        return view;
    }

    /**
     * Holds the row's child views from xiaoqu_notification_items.
     */
    private final class ViewHolder {
        private TextView notify_title_tv, notify_details;
        private ImageView notify_img, notify_photo;
        private RelativeLayout notify_readmore_rl;
        private Button time_lable;
    }
}
