/*
 * RecyclerView adapter for a list of coupons. Each row shows the coupon's use_lable and an enabled
 * or disabled selector icon, depending on whether its coupon_id equals currentCouponId. A click is
 * only passed to the registered listener; the highlight moves only when the caller calls
 * setDefaultDiscount, which rebinds every row.
 */
package com.aldezo.communityclient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.DataInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.ViewHolder> {


    /**
     * The adapter owns this list: setData copies the given entries into it, so later changes to
     * the caller's list do not reach the adapter until setData is called again.
     */
    private List<DataInfos.CouponBean> data = new ArrayList<>();

    public void setData(List<DataInfos.CouponBean> datas) {
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    private String currentCouponId = "";

    public void setDefaultDiscount(String id) {
        this.currentCouponId = id;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDiscountLabel;
        ImageView tvDiscountThumb;
        LinearLayout llDiscount;

        public ViewHolder(View itemView) {
            super(itemView);
            llDiscount = itemView.findViewById(R.id.ll_discount_item);
            tvDiscountLabel = itemView.findViewById(R.id.tv_discount_label);
            tvDiscountThumb = itemView.findViewById(R.id.iv_discount_thumb);
        }
    }

    @Override
    public DiscountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DiscountAdapter.ViewHolder holder, final int position) {
        // The holder's current adapter position is used rather than the bound position argument,
        // here and in the click handler.
        holder.tvDiscountLabel.setText(data.get(holder.getAdapterPosition()).use_lable);

        // equals is called on currentCouponId, so a coupon with a null coupon_id simply compares
        // as unselected.
        if (currentCouponId.equals(data.get(holder.getAdapterPosition()).coupon_id)) {
            holder.tvDiscountThumb.setImageResource(R.mipmap.index_selector_enable);
        } else {
            holder.tvDiscountThumb.setImageResource(R.mipmap.index_selector_disable);
        }
        holder.llDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The coupon and position are read when the click happens, so they refer to
                    // whatever item the holder shows at that moment.
                    listener.onItemClick(data.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Receives the clicked coupon and its adapter position; the handler decides whether to select
     * it.
     */
    public interface OnItemClickListener {
        void onItemClick(DataInfos.CouponBean data, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
