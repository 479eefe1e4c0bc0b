/*
 * Shows titles as rows, each with a radio button, and keeps a single chosen row. The choice is
 * held in the states map, keyed by position string, so it survives view recycling. Clicking a
 * radio clears all entries, stores the clicked row and refreshes, so every row repaints its radio
 * background from the map. Titles must be set with setTitles before the list is drawn, and that
 * call does not refresh the view.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.HashMap;

public class RechargeAdapter extends BaseAdapter {

    String[] titles;

    private LayoutInflater mInflater;
    private Context context;

    public RechargeAdapter(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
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
     * Records the chosen flag for each position; getView adds a false entry for any row it draws
     * that has none.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_recharge, null);
            holder.mInfo = (TextView) convertView.findViewById(R.id.recharge_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mInfo.setText(titles[position]);

        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.recharge_radio_btn);
        holder.mRadioBtn = radio;
        // Tagging the button with the current position on every bind lets a reused button report
        // the row it now shows.
        holder.mRadioBtn.setTag(position);
        radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                // Example: with row 1 chosen, clicking row 3 sets "1" false and then sets "3" to
                // isChecked(), which is true after a RadioButton click. The refresh then paints
                // only row 3 as checked.
                for (String child : states.keySet()) {
                    states.put(child, false);
                }
                states.put(String.valueOf(tag), radio.isChecked());
                radio.setBackgroundResource(R.mipmap.icon_radio_checked);
                notifyDataSetChanged();
            }

        });

        // Rows never clicked have no entry and are recorded as false with the unchecked
        // background; a true entry gets the checked background.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false);
            radio.setBackgroundResource(R.mipmap.icon_radio_unchecked);
        } else {
            radio.setBackgroundResource(R.mipmap.icon_radio_checked);
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView mInfo;
        private RadioButton mRadioBtn;
    }

}
