/*
 * Renders each order row from the inherited datas list, reusing inflated rows through a ViewHolder
 * kept in the row's tag. For each Data item it fills in the shop logo, title, totals, time, status
 * label and order number. It then picks one state for the shared action button from the order,
 * payment and comment status codes: open OrderPayActivity, open EvaluationPeopleActivity, show a
 * gray inert button, or hide it. Both activities receive the order id and the type extra "maidan".
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

/**
 * 我的订单 附近的店铺订单
 */
public class DiscountOderAdapter extends BaseAdp<Data> {

    /**
     * getView depends on the context, mInflater and datas fields reached through BaseAdp.
     */
    public DiscountOderAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The cancel and action buttons
        // get their visibility set on every path below, so a reused row does not keep an earlier
        // row's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_discount_my_order, null);
            holder.shopPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_market_shop_name);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_product_amount);
            holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.orderCommonBtn= (TextView) convertView.findViewById(R.id.tv_comment_btn);
            holder.cancelBtn= (TextView) convertView.findViewById(R.id.tv_cancle_btn);
            holder.orderType= (TextView) convertView.findViewById(R.id.order_type);
            holder.orderid= (TextView) convertView.findViewById(R.id.order_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Data data = datas.get(position);
        Utils.displayImage(Api.IMAGE_ADDRESS + data.shop.logo, holder.shopPhoto);
        holder.shopName.setText(data.shop_title);
        // The pre-discount total is amount plus order_youhui. For example, amount "90.5" and
        // order_youhui "9.5" give 100.0, shown after the currency string as "100.0". A null or
        // non-numeric field makes parseDouble throw, so the row fails to render.
        Double total=Double.parseDouble(data.amount)+Double.parseDouble(data.order_youhui);
        holder.amount.setText(context.getResources().getString(R.string.rmgs) + total);
        // The price line shows the raw amount string, without the discount added back.
        holder.price.setText(context.getResources().getString(R.string.rmgs) + data.amount);
        String time= Utils.convertDate(data.dateline, "yyyy-MM-dd HH:mm");
        holder.orderTime.setText(time);
        holder.orderType.setText(data.order_status_label);
        // The cancel button shows only for order_status "0"; no click handler is attached to it
        // here.
        if("0".equals(data.order_status)){
            holder.cancelBtn.setVisibility(View.VISIBLE);
        }else{
            holder.cancelBtn.setVisibility(View.GONE);
        }

        // The branches are tested in order. A status "0" order with pay_status "0" gets the pay
        // action, while a status "0" order with any other pay_status falls through to the last
        // branch and the button is hidden.
        if("0".equals(data.order_status)&&"0".equals(data.pay_status)){
            holder.orderCommonBtn.setVisibility(View.VISIBLE);
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("去支付");
            // A fresh listener capturing this row's final data replaces the previous one on each
            // bind, so a recycled row opens its own order.
            holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("type", "maidan");
                    intent.putExtra("order_id", data.order_id);
                    intent.putExtra("amount", data.amount);
                    // The payment screen receives amount and discount as their raw strings, not
                    // the computed total.
                    intent.putExtra("you_hui", data.order_youhui);
                    context.startActivity(intent);
                }
            });
        }else if("8".equals(data.order_status)&&"0".equals(data.comment_status)) {
            holder.orderCommonBtn.setVisibility(View.VISIBLE);
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("去评价");
            holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EvaluationPeopleActivity.class);
                    intent.putExtra("type", "maidan");
                    intent.putExtra("order_id", data.order_id);
                    intent.putExtra("point", data.jifen);
                    context.startActivity(intent);
                }
            });
        }else if("8".equals(data.order_status)&&"1".equals(data.comment_status)) {
            holder.orderCommonBtn.setVisibility(View.VISIBLE);
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("已评价");
            // This call overrides the theme background set two lines above, so an already reviewed
            // order ends up gray. The cleared listener makes taps do nothing.
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
            holder.orderCommonBtn.setOnClickListener(null);
        }else{
            holder.orderCommonBtn.setVisibility(View.GONE);
        }

        // The order number line is written only when order_id is non-null.
        if(data.order_id!=null){
            holder.orderid.setText("订单号："+data.order_id);
        }
        return convertView;
    }

    /**
     * Caches the child views, looked up once per inflated row.
     */
    private final class ViewHolder {
        private ImageView shopPhoto;
        private ImageView marketType;
        private TextView shopName;
        private TextView amount;
        private TextView price;
        private TextView orderTime;
        private TextView orderCommonBtn;
        private TextView cancelBtn;
        private TextView orderType;
        private TextView orderid;
    }
}
