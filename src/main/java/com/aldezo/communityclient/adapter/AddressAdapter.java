/*
 * Shows saved addresses, one row per Data item in BaseAdp's datas: contact and mobile, the address
 * text, and a coloured type badge. Each row's edit and delete areas report to one
 * OnItemClickListener registered by the host. They pass the row position together with either the
 * whole item or just its addr_id.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ModifyAddressActivity;
import com.aldezo.communityclient.model.Data;

import java.util.HashMap;

public class AddressAdapter extends BaseAdp<Data> implements View.OnClickListener {
    Drawable leftDrawabel;
    public int current_pos=-1;
    private LayoutInflater mInflater;
    /**
     * Stays null until setOnItemDeleteListener is called; until then, edit and delete taps do
     * nothing.
     */
    private OnItemClickListener mListener;
    private Context mContext;
    private int REQUEST_CODE=295;
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    private String type;
    int tag;
    public AddressAdapter(Context context,String type) {
        super(context);
        this.context=context;

        this.type=type;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The listener set here receives both edit and delete taps, not only deletes.
     */
    public void setOnItemDeleteListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setTag(int i)
    {
        tag=i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_item_address, null);
            holder.tvUserLabel = (TextView ) convertView.findViewById(R.id.tv_user_label);
            holder.tvAddressDetails = (TextView ) convertView.findViewById(R.id.tv_address_details);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_address_type);
            holder.llEditor = (LinearLayout ) convertView.findViewById(R.id.ll_editor);
            holder.llDelete = (LinearLayout ) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The label reads "contact-mobile". The address joins addr and house with no separator, so
        // addr "Road 5" and house "Room 2" show "Road 5Room 2".
        holder.tvUserLabel.setText(String.format("%s-%s", datas.get(position).contact, datas.get(position).mobile));
        holder.tvAddressDetails.setText(String.format("%s%s", datas
                .get(position).addr, datas.get(position).house));
        // Type codes "1" (company), "2" (home) and "3" (school) each get their own text, colour
        // and border drawable; any other code gets the grey "other" badge. type must not be null,
        // because a switch on a null string throws NullPointerException.
        switch (datas
                .get(position).type)
        {
            case "1":
                holder.tvType.setText("公司");
                holder.tvType.setTextColor(Color.parseColor("#0085FF"));
                holder.tvType.setBackgroundResource(R.drawable.company_border_bg);

                break;
            case "2":
                holder.tvType.setText("家");
                holder.tvType.setTextColor(Color.parseColor("#F96720"));
                holder.tvType.setBackgroundResource(R.drawable.home_border_bg);
                break;
            case "3":
                holder.tvType.setText("学校");
                holder.tvType.setTextColor(Color.parseColor("#20AD20"));
                holder.tvType.setBackgroundResource(R.drawable.school_border_bg);
                break;
            default:
                holder.tvType.setText("其他");
                holder.tvType.setTextColor(Color.parseColor("#666666"));
                holder.tvType.setBackgroundResource(R.drawable.other_border_bg);
                break;
        }
        // The listeners are attached again on every bind, so the captured position always matches
        // the item the row is showing now, even after the view is recycled.
        holder.llEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Log.e("pos"+"",position+"");
                    mListener.modify(position,datas.get(position));
                }
            }
        });
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Log.e("pos"+"",position+"");
                    // Delete passes only addr_id, while modify passes the whole Data item.
                    mListener.delete(position,datas.get(position).addr_id);
                }
            }
        });

        return convertView;
    }


    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch(v.getId()){
            case R.id.ll_editor:
                intent.setClass(context, ModifyAddressActivity.class);
                break;
        }
    }

    private final class ViewHolder {
        private TextView tvUserLabel;
        private TextView tvAddressDetails;
        private TextView tvType;
        private LinearLayout llEditor;
        private LinearLayout llDelete;
    }

    /**
     * The pos arguments are indices into the adapter's datas at the time of the tap.
     */
    public interface OnItemClickListener {
        void delete(int pos,String addr_id);
        void modify(int pos, Data data);
    }
}
