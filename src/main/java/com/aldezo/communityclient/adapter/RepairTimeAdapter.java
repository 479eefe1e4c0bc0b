/*
 * Lists time-slot strings and reports the index and text of a tapped slot to the
 * OnSelectTimeListener given at construction. When time is 1, slots up to and including pos are
 * marked full and disabled. With any other time value, every slot can be selected. setPos and
 * setTime only store values, so the caller must refresh the list for a change to show.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * 服务时间选择
 */
public class RepairTimeAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the slot texts; getCount treats a null array as zero rows.
     */
    String[] infos;
    /**
     * Index of the last full slot, read only when time is 1. It defaults to 0, which marks the
     * first slot full.
     */
    int pos;
    /**
     * Mode flag: 1 turns on the full-slot cut-off, and any other value shows every slot as free.
     */
    int time;

    private OnSelectTimeListener selectTimeListener;

    public RepairTimeAdapter(Context context, String[] infos, OnSelectTimeListener selectTimeListener) {
        this.context = context;
        this.infos = infos;
        this.selectTimeListener = selectTimeListener;
        mInflater = LayoutInflater.from(context);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public interface OnSelectTimeListener {
        /**
         * Receives the slot index and its text.
         */
        void selectTime(int id, String info);
    }

    @Override
    public int getCount() {
        return (infos == null) ? 0 : infos.length;
    }

    @Override
    public Object getItem(int i) {
        return infos[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_repair_time, null);
            holder.mInfo = (TextView) convertView.findViewById(R.id.time_txt);
            holder.mFull = (TextView) convertView.findViewById(R.id.time_full);
            holder.mAllFl = (FrameLayout) convertView.findViewById(R.id.time_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (time == 1) {
            holder.mInfo.setText(infos[position]);
            // Example: a pos of 2 makes rows 0, 1 and 2 full and disabled, while rows 3 onward
            // stay clickable.
            if (position <= pos) {
                holder.mFull.setVisibility(View.VISIBLE);
                // Disabling the frame stops a click listener left from an earlier binding of a
                // recycled row from firing.
                holder.mAllFl.setEnabled(false);
            } else {
                holder.mFull.setVisibility(View.GONE);
                holder.mAllFl.setEnabled(true);
                // The index is stored in the view tag and read back on click, so the listener
                // reports the row this view currently shows.
                holder.mAllFl.setTag(position);
                holder.mAllFl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer tag = (Integer) view.getTag();
                        selectTimeListener.selectTime(tag, infos[tag]);
                    }
                });
            }
        } else {
            holder.mInfo.setText(infos[position]);
            holder.mFull.setVisibility(View.GONE);
            holder.mAllFl.setEnabled(true);
            holder.mAllFl.setTag(position);
            holder.mAllFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer tag = (Integer) view.getTag();
                    selectTimeListener.selectTime(tag, infos[tag]);
                }
            });
        }
        return convertView;
    }


    private final class ViewHolder {
        private TextView mInfo;
        private TextView mFull;
        private FrameLayout mAllFl;
    }


}
