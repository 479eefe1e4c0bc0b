/*
 * Shows balance records from BaseAdp's datas, with a description, a signed amount and a date on
 * each row. The amount is parsed as a double. Positive values get a leading plus sign and the
 * theme colour, while zero and negative values are shown in red.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class BalanceAdapter extends BaseAdp {
    private Context context;
    private LayoutInflater mInflater;

    public BalanceAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_balance,
                    null);
            holder.mPlatform = (TextView) convertView
                    .findViewById(R.id.balance_platform);
            holder.mRecord = (TextView) convertView
                    .findViewById(R.id.balance_record);
            holder.mTime = (TextView) convertView.findViewById(R.id.balance_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Data data = (Data) datas.get(position);
        holder.mPlatform.setText(data.intro);
        // number must parse as a double: null throws NullPointerException and non-numeric text
        // throws NumberFormatException.
        Double amount = Double.parseDouble(data.number);
        if (amount > 0) {
            // Double's string form always has a decimal part, so "12" shows as "+12.0", and zero
            // falls to the red branch as "0.0".
            holder.mRecord.setText("+" + amount);
            holder.mRecord.setTextColor(context.getResources().getColor(R.color.themecolor));
        } else {
            // Negative values already carry their minus sign in Double's string form; for example,
            // "-3" shows as "-3.0".
            holder.mRecord.setText("" + amount);
            holder.mRecord.setTextColor(context.getResources().getColor(R.color.red_text));
        }

        String time = Utils
                .convertDate(data.dateline, "yyyy-MM-dd");
        holder.mTime.setText(time);
        return convertView;
    }

    private final class ViewHolder {
        private TextView mPlatform;
        private TextView mRecord;
        private TextView mTime;
    }

}
