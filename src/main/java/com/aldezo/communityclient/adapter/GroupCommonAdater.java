/*
 * Renders an order's details as label and value rows, where what each value means comes only from
 * its index in the list given to setData. Index 0 is the order number, followed by phone number,
 * payment time, quantity, total, coupon, red packet, and the amount paid at index 7. Callers must
 * therefore supply the strings in exactly that order.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupCommonAdater extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> items = new ArrayList<String>();

    public GroupCommonAdater(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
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
            v = mInflater.inflate(R.layout.adapter_group_common, null);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.tv_title);
            holder.content = (TextView) v.findViewById(R.id.tv_content);
            v.setTag(holder);
        } else {
            v = arg1;
            holder = (ViewHolder) v.getTag();
        }
        // Rows past index 7 fall to default and keep whatever text the inflated or recycled view
        // already had.
        switch (position) {
            case 0:
                holder.title.setText("订单号:");
                holder.content.setText(items.get(position));
                break;
            case 1:
                holder.title.setText("购买手机号:");
                holder.content.setText(items.get(position));
                break;
            case 2:
                holder.title.setText("付款时间:");
                // A payment time of "0" is shown as unpaid; any other value goes to
                // Utils.convertDate with a null second argument.
                if (items.get(position).equals("0")) {
                    holder.content.setText("未支付");
                } else {
                    String format = Utils.convertDate(items.get(position), null);
                    holder.content.setText(format);
                }
                break;
            case 3:
                holder.title.setText("数量:");
                holder.content.setText(items.get(position));
                break;
            case 4:
                holder.title.setText("总价:");
                // Amounts carry the rmgs string as prefix; the coupon and red packet rows add a
                // leading "-" to show a deduction, so "5" becomes "-" plus rmgs plus "5".
                holder.content.setText(context.getString(R.string.rmgs) + items.get(position));
                break;
            case 5:
                holder.title.setText("优惠券:");
                holder.content.setText("-" + context.getString(R.string.rmgs) + items.get(position));
                break;
            case 6:
                holder.title.setText("红包:");
                holder.content.setText("-" + context.getString(R.string.rmgs) + items.get(position));
                break;
            case 7:
                holder.title.setText("实付:");
                // The paid amount uses a literal escaped character as its prefix instead of the
                // rmgs resource.
                holder.content.setText("\uffe5" + items.get(position));
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * Replaces the list by reference; a null list gives zero rows.
     */
    public void setData(List<String> list) {
        this.items = list;
    }

    private final class ViewHolder {
        private TextView title;
        private TextView content;
    }

}
