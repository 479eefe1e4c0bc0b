/*
 * Shows bill rows from a list of Data set through setdata: owner name, house, formatted time,
 * price and a coloured payment status. Tapping a row opens BillDatailsActivity with the item's
 * bill_id under the key "billid". setdata must be called before the adapter is used, because
 * getCount reads items.size().
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.BillDatailsActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/*
* 小区缴费adapter
* */
public class XiaoQuPaymentAdapter extends BaseAdapter {

    private Context context;
    private List<Data> items;
    private LayoutInflater inflater;

    public XiaoQuPaymentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Keeps a reference to the given list and does not refresh; callers call notifyDataSetChanged.
     */
    public void setdata(List<Data> items) {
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
     * Child views are looked up once for each inflated row and kept in the tag. All fields are
     * rebound on every call.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.xiaoqu_payment_items, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.addr = (TextView) view.findViewById(R.id.addr);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.payment_items = (RelativeLayout) view.findViewById(R.id.payment_items);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(items.get(position).yezhu_name);
        holder.addr.setText(items.get(position).yezhu_house);
        // dateline is formatted by Utils.convertDate with the pattern yyyy-MM-dd HH:mm, for
        // example 2020-01-05 09:30.
        holder.time.setText(Utils.convertDate(items.get(position).dateline, "yyyy-MM-dd HH:mm"));
        // The price text is the rmgs string resource followed by total_price, added with no
        // separator.
        holder.price.setText(context.getResources().getString(R.string.rmgs) + items.get(position).total_price);
        // Only a pay_status of "0" shows the unpaid label in red. Any other value shows the paid
        // label in the theme colour.
        if (items.get(position).pay_status.equals("0")) {
            holder.status.setText("未支付");
            holder.status.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.status.setText("已支付");
            holder.status.setTextColor(context.getResources().getColor(R.color.themecolor));
        }

        holder.payment_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bill is read from items at click time, using the row's position.
                Intent intent = new Intent(context, BillDatailsActivity.class);
                intent.putExtra("billid", items.get(position).bill_id);
                Log.e("222222222", "id=" + items.get(position).bill_id);
                context.startActivity(intent);

            }
        });

        return view;
    }

    private final class ViewHolder {
        private TextView name, addr, time, price, status;
        private RelativeLayout payment_items;
    }
}
