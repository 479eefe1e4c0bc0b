/*
 * Renders a list of Data records as coupon-style rows: each row shows an amount prefixed with the
 * rmgs string resource, a minimum spend, a title, a source label and a cut-off date. getView
 * reuses inflated rows through a ViewHolder kept in the row's tag. It then gives each row one of
 * three looks: used when order_id is not "0", expired when ltime is already past, otherwise
 * active. The datas list comes from BaseAdp.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.Date;

public class RedpaperAdapter extends BaseAdp<Data> {
    private LayoutInflater mInflater;
    private Context context;
    private int id;

    public RedpaperAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled one is offered, and its child views are cached
        // in the tag, so findViewById is not repeated on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_redpaper, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.min_amount = (TextView) convertView.findViewById(R.id.min_amount);
            holder.ltime = (TextView) convertView.findViewById(R.id.cut_off_time);
            holder.mUsed = (ImageView) convertView.findViewById(R.id.used);
            holder.mdated = (ImageView) convertView.findViewById(R.id.dated);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_red_pager);
            holder.from_lable = (TextView) convertView.findViewById(R.id.from_lable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the inherited datas list directly, so it must stay below that list's
        // size.
        Data redPage = datas.get(position);
        holder.amount.setText(context.getResources().getString(R.string.rmgs) + redPage.amount);
        holder.min_amount.setText("满" + redPage.min_amount + "元可用");
        holder.title.setText(redPage.title);
        // ltime is the same value that is treated as seconds and turned into milliseconds below
        // for the expiry test.
        String time = Utils.convertDate(redPage.ltime, "yyyy-MM-dd");
        holder.from_lable.setText(redPage.from_lable);
        holder.ltime.setText(time);
        // Long.valueOf throws NumberFormatException if ltime is not a whole number; for example,
        // an ltime of 1000 seconds becomes 1,000,000 ms.
        Date date = new Date(Long.valueOf(redPage.ltime) * 1000);
        //当前时间
        Date curDate = new Date(System.currentTimeMillis());
        // A negative diff means the cut-off moment is already behind the device clock.
        long diff = date.getTime() - curDate.getTime();
        
        // Used takes priority over expired: a record whose order_id is not "0" shows the used mark
        // even if its date has passed. order_id must be non-null here. Each branch sets both
        // badges, the background and the text color, so a recycled row carries no look over from
        // its previous record.
        if (!redPage.order_id.equals("0")) {
            holder.mdated.setVisibility(View.GONE);
            holder.mUsed.setVisibility(View.VISIBLE);
            holder.background.setBackgroundResource(R.mipmap.icon_repaper_out);
            holder.amount.setTextColor(context.getResources().getColor(R.color.third_txt_color));
        } else if (diff < 0) {
            holder.mUsed.setVisibility(View.GONE);
            holder.mdated.setVisibility(View.VISIBLE);
            holder.background.setBackgroundResource(R.mipmap.icon_repaper_out);
            holder.amount.setTextColor(context.getResources().getColor(R.color.third_txt_color));
        } else {
            holder.mUsed.setVisibility(View.GONE);
            holder.mdated.setVisibility(View.GONE);
            holder.background.setBackgroundResource(R.mipmap.icon_redpaper_background);
            holder.amount.setTextColor(context.getResources().getColor(R.color.red_text));
        }
        return convertView;
    }


    private final class ViewHolder {
        private TextView title;
        private TextView amount;
        private TextView min_amount;
        private TextView ltime;
        private ImageView mUsed;
        private ImageView mdated;
        private RelativeLayout background;
        private TextView from_lable;
        private ImageView mSelected;
    }

    public void setId(int id) {
        this.id = id;
        this.notifyDataSetChanged();
    }


}
