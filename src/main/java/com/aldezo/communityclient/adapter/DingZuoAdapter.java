/*
 * Lists seat bookings from Data records. Each row shows the shop title, the status label, the
 * party size with the table title, the booking time as "MM-dd weekday HH:mm", and the booking id.
 * setItems only swaps the list reference without notifying, so the caller must call
 * notifyDataSetChanged afterwards.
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
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class DingZuoAdapter extends BaseAdapter{

    private LayoutInflater mInflater;

    private Context context;

    List<Data> items;

    public DingZuoAdapter(Context context) {
        super();

        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is bound before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            convertView=mInflater.inflate(R.layout.adapter_dingzuo, null);
            holder.mShopNameTv =  (TextView) convertView.findViewById(R.id.shop_name_tv);
            holder.mStatusTv =  (TextView) convertView.findViewById(R.id.status_tv);
            holder.mBookTimeTv =  (TextView) convertView.findViewById(R.id.book_time_tv);
            holder.mNumberTv =  (TextView) convertView.findViewById(R.id.number_tv);
            holder.hao_id =  (TextView) convertView.findViewById(R.id.hao_id);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // shop_detail and zhuohao_detail must be non-null on every item, because their title
        // fields are read directly.
        holder.mShopNameTv.setText(items.get(position).shop_detail.title);
        holder.mStatusTv.setText(items.get(position).order_status_label);
        // The party size and table title are joined. For example, 4 and "A1" give "4人 A1".
        holder.mNumberTv.setText(items.get(position).yuyue_number+"人 "+items.get(position).zhuohao_detail.title);
        String day = Utils.convertDate(items.get(position).yuyue_time, "MM-dd");
        String time = Utils.convertDate(items.get(position).yuyue_time, "HH:mm");
        // yuyue_time is a string: it is passed to convertDate as it is, but parsed to a long for
        // the weekday, so a non-numeric value throws NumberFormatException here.
        String s = Utils.currentDayOfWeek(Long.parseLong(items.get(position).yuyue_time));
        holder.mBookTimeTv.setText(day+" "+s+" "+time);
        holder.hao_id.setText("(订座:"+items.get(position).dingzuo_id+")");
        return convertView;

    }
    private final class ViewHolder {

        private TextView mShopNameTv, mStatusTv,mBookTimeTv,mNumberTv,hao_id;
        /**
         * Nothing in getView assigns or reads this field.
         */
        private LinearLayout mTime;
    }
}
