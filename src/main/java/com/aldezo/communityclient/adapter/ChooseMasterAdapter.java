/*
 * Lists selectable entries, each showing a name, rating, distance, order count, photo and a radio
 * icon. The checked row is decided by the shared value `Global.position`. The `states` map records
 * the checked flag for each bound position, keyed by its string form, and `getView` updates it as
 * rows are bound. Each bind starts the radio as unchecked and marks it checked only when the row's
 * position equals `Global.position`.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Description:选择师傅
 */
public class ChooseMasterAdapter extends BaseAdapter {
    private List<Data> items;
    /**
     * Maps a position string to its checked flag; after a bind, at most the position equal to
     * `Global.position` holds true.
     */
    HashMap<String, Boolean> states = new HashMap<>();
    /**
     * The list is kept as given, and `getCount` stays 0 until this is called.
     */
    public void setItems(List<Data> items) {
        this.items = items;
    }

    private Context context;
    private LayoutInflater mInflater;

    public ChooseMasterAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    private final class ViewHolder {
        private TextView mMasterName;
        private TextView mDistance;
        private RatingBar mPraise;
        private TextView mServiceNumber;
        private ImageView mRadioIv;
        RoundImageView mPic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_repair_choose, null);
            holder.mMasterName = (TextView) convertView.findViewById(R.id.choose_mastername);
            holder.mDistance = (TextView) convertView.findViewById(R.id.choose_distance);
            holder.mPraise = (RatingBar) convertView.findViewById(R.id.choose_star_service);
            holder.mServiceNumber = (TextView) convertView.findViewById(R.id.choose_service_number);
            holder.mPic = (RoundImageView) convertView.findViewById(R.id.choose_pic);
            holder.mRadioIv = (ImageView) convertView.findViewById(R.id.choose_radio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mMasterName.setText(items.get(position).name);
        // `avg_score` must be numeric text, since `Float.parseFloat` throws on null or unparsable
        // input.
        holder.mPraise.setRating(Float.parseFloat(items.get(position).avg_score));
        holder.mDistance.setText(items.get(position).juli);
        holder.mServiceNumber.setText("服务" + items.get(position).orders + "次");
        Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).face, holder.mPic);
        // Resets the radio on every bind, because a recycled view may still show another row's
        // checked icon.
        holder.mRadioIv.setImageResource(R.mipmap.icon_radio_unchecked);
        // For the selected row, every stored flag is cleared before this position is set to true,
        // so only one key stays true.
        if (Global.position == position) {
            for (String key : states.keySet()) {
                states.put(key, false);
            }
            states.put(String.valueOf(position), true);
            holder.mRadioIv.setImageResource(R.mipmap.icon_radio_checked);
        }
        // Records absent or false positions as false; the selected row was set to true above, so
        // it skips this and keeps its checked icon. For example, with `Global.position` 2, binding
        // row 0 stores "0" as false.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false);
            holder.mRadioIv.setImageResource(R.mipmap.icon_radio_unchecked);
        }

        return convertView;
    }


}
