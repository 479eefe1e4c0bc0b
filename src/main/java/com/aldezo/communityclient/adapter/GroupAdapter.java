/*
 * Lists coupon codes, one row per Coupon, each with a numbered label, the code with its count, and
 * a status text. setData swaps the backing list, and getCount treats a null list as empty.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
    List<Coupon> quans = new ArrayList<Coupon>();
    LayoutInflater mInflater;

    public GroupAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return quans == null ? 0 : quans.size();
    }

    @Override
    public Object getItem(int i) {
        return quans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        View v;
        ViewHolder holder;
        if (arg1 == null) {
            v = mInflater.inflate(R.layout.adapter_group, null);
            holder = new ViewHolder();
            holder.num = (TextView) v.findViewById(R.id.tv_code_num);
            holder.code = (TextView) v.findViewById(R.id.tv_code);
            holder.use = (TextView) v.findViewById(R.id.tv_use);
            v.setTag(holder);
        } else {
            v = arg1;
            holder = (ViewHolder) v.getTag();
        }
        Coupon data = quans.get(position);

        // Pads the row number to two digits: position 0 shows "券码01:", position 8 "券码09:", and
        // position 9 "券码10:".
        if (position < 9) {
            holder.num.setText("券码0" + (position + 1) + ":");
        } else {
            holder.num.setText("券码" + (position + 1) + ":");
        }
        // The code and its count are joined with three spaces and an "x", so count 2 ends the text
        // with "x2".
        holder.code.setText(data.number + "   x" + data.count);

        // status must not be null; "0" and "-1" get their own labels and every other value shows
        // 已使用.
        if (data.status.equals("0")) {
            holder.use.setText("未使用");
        } else if (data.status.equals("-1")) {
            holder.use.setText("已退款");
        } else {
            holder.use.setText("已使用");
        }

        return v;
    }

    /**
     * Replaces the backing list by reference; null is accepted and gives zero rows.
     */
    public void setData(List<Coupon> coupon) {
        this.quans = coupon;
    }

    private final class ViewHolder {
        private TextView num;
        private TextView code;
        private TextView use;
    }

}
