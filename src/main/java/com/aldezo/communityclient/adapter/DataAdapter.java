/*
 * Shows one row per entry in weekList: the entry's text, plus a date worked out from the start
 * timestamp tsLong offset by the row index in days. The row whose index equals isChoose is drawn
 * in the theme colour and all others in the third text colour. The setters only store values and
 * never call notifyDataSetChanged, so the caller must refresh after using them, and tsLong must be
 * set before any row is bound.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class DataAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context context;

    List <String> weekList;



    Long tsLong;


    /**
     * Defaults to 0, so the first row is highlighted until setChoose is called.
     */
    int isChoose;

    public DataAdapter(Context context) {
        super();

        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    public void setChoose(int choose) {
        isChoose=choose;
    }


    public void setWeekList(List<String> weekList) {
        this.weekList = weekList;
    }

    public void setTsLong(Long tsLong){
        this.tsLong = tsLong;
    }

    @Override
    public int getCount() {
        // A null weekList counts as empty, so no rows are bound before setWeekList.
        return weekList == null ? 0 : weekList.size();
    }

    @Override
    public Object getItem(int position) {
        return weekList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView==null) {
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.adapter_data, null);
            holder.mWeek =  (TextView) convertView.findViewById(R.id.time_week_1);
            holder.mDate =  (TextView) convertView.findViewById(R.id.time_date_1);
            holder.mTime =  (LinearLayout) convertView.findViewById(R.id.time_1);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.mWeek.setText(weekList.get(position));

        // Each position adds 86400 (24*60*60), which is one day when tsLong is in seconds;
        // position 2 adds 172800. A null tsLong would throw when it is unboxed.
        holder.mDate.setText(Utils.convertDate(tsLong + 24 *60*60*position, "MM-dd"));

        // The highlight is set on every bind, so a recycled row never keeps the colour of a row it
        // showed before.
        if (isChoose == position) {
            holder.mWeek.setTextColor(context.getResources().getColor(R.color.themecolor));
            holder.mDate.setTextColor(context.getResources().getColor(R.color.themecolor));
        } else {
            holder.mWeek.setTextColor(context.getResources().getColor(R.color.third_txt_color));
            holder.mDate.setTextColor(context.getResources().getColor(R.color.third_txt_color));
        }
        return convertView;


    }
    private final class ViewHolder {

        private TextView mWeek, mDate;
        private LinearLayout mTime;
    }
}
