/*
 * Backs a list that shows either an order's contact lines or its service person, chosen once by
 * the type given to the constructor. The setters swap in the caller's lists, and getCount sizes
 * the list from whichever list matches the type. getView builds each row as a fixed label plus the
 * list value, using one row layout for both modes. In mode 1 the phone row gains a call button
 * that dials the number through Utils.dialPhone.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-mode list of the housekeeping order details: type 0 the contact lines (contact, phone,
 * service type, address, service time, pay way, in that order), type 1 the service person (name
 * and phone with a call button, or a single "waiting for assignment" line).
 */
public class HouseCommonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    //0是联系信息 1是服务人员信息
    private int type;
    private Context context;
    private List<String> contactMessage = new ArrayList<>();
    /**
     * Both lists start empty, so no rows show until a setter supplies data.
     */
    private List<String> serverInfo = new ArrayList<>();

    /**
     * The labels are indexed by position, so the contact list must give its values in this order.
     * Index 5 is the pay row, which getView treats specially.
     */
    private static final String[] CONTACT_LABELS = {"联系人:", "联系电话:", "服务类型:", "服务地址:", "服务时间:", "支付方式:"};

    public HouseCommonAdapter(Context context, int type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        if (type == 0) {
            // Capping the count at the label count keeps getView from reading past CONTACT_LABELS
            // when the list holds more than six values. Any extra values are never shown. Any type
            // other than 0 or 1 gives an empty list.
            return contactMessage == null ? 0 : Math.min(contactMessage.size(), CONTACT_LABELS.length);
        } else if (type == 1) {
            return serverInfo == null ? 0 : serverInfo.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return type == 0 ? contactMessage.get(position) : serverInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_run_common, null);
            holder = new ViewHolder();
            holder.tips = (TextView) convertView.findViewById(R.id.common_tips);
            holder.time = (TextView) convertView.findViewById(R.id.common_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.common_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind first hides the time view and the call button and clears the button's
        // listener. This stops a reused row that once held the phone button from showing it on
        // another row.
        holder.time.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        holder.icon.setOnClickListener(null);

        if (type == 0) {
            String value = contactMessage.get(position);
            // An order without a pay code has not been paid yet.
            if (position == 5 && Utils.isEmpty(value)) {
                value = "等待支付";
            }
            // A null value shows the label alone. For example, position 0 with a null value shows
            // just 联系人:.
            holder.tips.setText(CONTACT_LABELS[position] + (value == null ? "" : value));
        } else if (type == 1) {
            // A single line is the notice that no one has been assigned yet.
            if (serverInfo.size() == 1) {
                holder.tips.setText(serverInfo.get(position));
            } else if (position == 0) {
                holder.tips.setText("服务人员:" + serverInfo.get(position));
            } else if (position == 1) {
                holder.tips.setText("联系电话:" + serverInfo.get(position));
                // The call button appears only when a phone number is present.
                if (!Utils.isEmpty(serverInfo.get(position))) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.mipmap.icon_yellow_call);
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Read when tapped, so a later setServerInfo changes the number dialled.
                            Utils.dialPhone(context, "你确定拨打服务人员电话:", serverInfo.get(position));
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * The list is kept by reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setContactMessage(List<String> contactMessage) {
        // The list is taken by reference, so passing null here makes getCount report zero rows in
        // mode 0.
        this.contactMessage = contactMessage;
    }

    /**
     * Follows the same rules as setContactMessage: the list is kept by reference, null shows no
     * rows in mode 1, and notifyDataSetChanged must be called afterwards.
     */
    public void setServerInfo(List<String> serverInfo) {
        this.serverInfo = serverInfo;
    }

    private final class ViewHolder {
        private TextView tips;
        private TextView time;
        private ImageView icon;
    }
}
