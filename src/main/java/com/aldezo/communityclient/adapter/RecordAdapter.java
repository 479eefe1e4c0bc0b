/*
 * Shows records from the datas list inherited from BaseAdp, each row with an image, product name,
 * points and a formatted time. Rows are built once per inflated view through a tagged holder and
 * rebound on every call. The inflater comes from the same context passed to the superclass.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class RecordAdapter extends BaseAdp {

    public Context mContext;
    private LayoutInflater mInflater;

    public RecordAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_record, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_record_icon);
            holder.mProductName = (TextView) convertView.findViewById(R.id.tv_record_name);
            holder.mPoints = (TextView) convertView.findViewById(R.id.tv_record_points);
            holder.mRecordTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every entry in datas must be a Data object, or this cast throws ClassCastException.
        Data data = (Data) datas.get(position);
        // The image path is joined to Api.IMAGE_ADDRESS before loading, in the same way as the
        // photo rows.
        Utils.displayImage(Api.IMAGE_ADDRESS+ data.photo, holder.mIcon);
        holder.mProductName.setText(data.product_name);
        // Appends the 积分 label to the raw product_jifen value without conversion.
        holder.mPoints.setText(data.product_jifen + "积分");
        String date = Utils.convertDate(data.dateline, "yyyy-MM-dd HH:mm");
        holder.mRecordTime.setText(date);
        return convertView;
    }

    private final class ViewHolder {
        ImageView mIcon;
        TextView mProductName;
        TextView mPoints;
        TextView mRecordTime;
    }
}
