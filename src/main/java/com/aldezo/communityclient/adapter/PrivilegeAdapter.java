/*
 * Shows rows built from parallel arrays of titles, tips and image resource ids, each row with a
 * radio button, and keeps one row marked as chosen. The choice lives in the states map, keyed by
 * the row position as a string, and not in the recycled views. A click clears every entry, records
 * the clicked row and refreshes, so getView redraws each radio background from the map. The row
 * count comes from titles alone.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.HashMap;

public class PrivilegeAdapter extends BaseAdapter {

    String[] titles;
    String[] tips;
    int[] imags;

    private LayoutInflater mInflater;
    private Context context;

    public PrivilegeAdapter(Context context, String[] titles) {
        this.context=context;
        this.titles = titles;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must be set before the list is drawn, with at least as many entries as titles, because
     * getView indexes tips directly by position.
     */
    public void setTips(String[] tips) {
        this.tips = tips;
    }

    /**
     * Holds drawable resource ids used as row backgrounds and follows the same length rule as
     * tips.
     */
    public void setImags(int[] imags) {
        this.imags = imags;
    }

    @Override
    public int getCount() {
        return (titles == null ? 0 : titles.length);
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Maps a position string to its chosen flag; a row that has never been drawn or clicked has no
     * entry.
     */
    HashMap<String, Boolean>states=new HashMap<String, Boolean>();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_privilege, null);
            holder.mTitles = (TextView) convertView
                    .findViewById(R.id.privilege_titles);
            holder.mTips = (TextView) convertView
                    .findViewById(R.id.privilege_tips);
            holder.mPic = (ImageView) convertView
                    .findViewById(R.id.privilege_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitles.setText(titles[position]);
        holder.mTips.setText(tips[position]);
        holder.mPic.setBackgroundResource(imags[position]);

        final RadioButton radio = (RadioButton) convertView
                .findViewById(R.id.recharge_radio_btn);

        holder.mRadioBtn = radio;
        // The position is re-tagged on every bind, so a recycled button reports the row it
        // currently shows when clicked.
        holder.mRadioBtn.setTag(position);
        holder.mRadioBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                // Clearing every known entry first leaves at most one true value. For example,
                // clicking row 2 sets all other entries false and then sets "2" to isChecked(),
                // which a clicked RadioButton reports as true.
                for (String child : states.keySet()) {
                    states.put(child, false);
                }
                states.put(String.valueOf(tag), radio.isChecked());
                radio.setBackgroundResource(R.mipmap.icon_radio_checked);
                notifyDataSetChanged();
            }

        });

        // Rows with no entry yet are treated as unchecked and recorded as false; checked rows get
        // the checked background.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false);
            radio.setBackgroundResource(R.mipmap.icon_radio_unchecked);
        } else {
            radio.setBackgroundResource(R.mipmap.icon_radio_checked);
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView mTitles;
        private TextView mTips;
        private ImageView mPic;
        private RadioButton mRadioBtn;
    }



}
