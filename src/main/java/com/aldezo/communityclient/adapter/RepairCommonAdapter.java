/*
 * Shows one of two fixed sets of labeled text rows, chosen by the type given at construction. Type
 * 0 prints six contact and order fields from contactMessage. Type 1 prints a contact name and a
 * phone number from serverInfo, with a call icon that asks through Utils.dialPhone before dialing.
 * getCount and getView both branch on the same type, and the caller supplies the lists through the
 * two setters.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CollectionActivity;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RepairCommonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    //0是联系信息 1是服务信息
    private int type;
    private Context context;
    /**
     * Both lists start empty, so getCount returns 0 until a setter runs.
     */
    private List<String> contactMessage = new ArrayList<>();
    private List<String> serverInfo = new ArrayList<>();

    public RepairCommonAdapter(Context context, int type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The row count follows the list for the active type, and a null list gives 0 rows. Any
        // type other than 0 or 1 reports 2 rows.
        if (type == 0) {
            return contactMessage != null ? contactMessage.size() : 0;
        } else if (type == 1) {
            return serverInfo != null ? serverInfo.size() : 0;
        }
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a list element.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_run_common, null);
            holder = new ViewHolder();
            holder.tips = (TextView) convertView.findViewById(R.id.common_tips);
            holder.time = (TextView) convertView.findViewById(R.id.common_time);
            holder.icon = (ImageView) convertView.findViewById((R.id.common_arrow));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type 0 expects at least six entries in a fixed order: name, phone, service type,
        // address, time and payment method. Rows past index 5 get no text set.
        if (type == 0) {
            holder.time.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            if (position == 0) {
                holder.tips.setText("联系人:" + contactMessage.get(position));
            } else if (position == 1) {
                holder.tips.setText("联系电话:" + contactMessage.get(position));
            } else if (position == 2) {
                holder.tips.setText("服务类型:" + contactMessage.get(position));
            } else if (position == 3) {
                holder.tips.setText("服务地址:" + contactMessage.get(position));
            } else if (position == 4) {
                holder.tips.setText("服务时间:" + contactMessage.get(position));
            } else if (position == 5) {
                // An empty payment entry is shown as the waiting-for-payment text instead of a
                // blank value.
                if (Utils.isEmpty(contactMessage.get(position))) {
                    holder.tips.setText("支付方式:" + "等待支付");
                } else {
                    holder.tips.setText("支付方式:" + contactMessage.get(position));
                }
            }
        } else if (type == 1) {
            // Type 1 only fills indices 0 and 1 of serverInfo.
            holder.time.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.tips.setText("联系人:" + serverInfo.get(position));
                holder.icon.setImageResource(R.mipmap.icon_arrow_right);
                // The arrow is hidden on the name row, so only the phone row shows an icon.
                holder.icon.setVisibility(View.GONE);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CollectionActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else if (position == 1) {
                holder.tips.setText("联系电话:" + serverInfo.get(position));
                holder.icon.setImageResource(R.mipmap.icon_yellow_call);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // serverInfo is read when the icon is tapped, so the number comes from
                        // whatever list the setter last stored.
                        Utils.dialPhone(context, "你确定拨打服务人员电话:", serverInfo.get(position));
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Replaces the list without notifying the view; call notifyDataSetChanged afterwards for the
     * rows to update. A null list is tolerated by getCount.
     */
    public void setContactMessage(List<String> contactMessage) {
        this.contactMessage = contactMessage;
    }

    public void setServerInfo(List<String> serverInfo) {
        this.serverInfo = serverInfo;
    }

    private final class ViewHolder {
        private TextView tips;
        private TextView time;
        private ImageView icon;

    }

}
