/*
 * Lists MineBean.OrderGroupBean entries as icon-and-label rows inflated from item_my_orders, and
 * passes an entry's URL to JHRoute when its row is tapped. setDataList replaces the whole list and
 * redraws all rows; until it is called, getItemCount returns 0 and nothing is shown.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.pojo.MineBean;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能]我的---- 我的订单块儿的适配器
 */


public class MineMyOrdersAdapter extends RecyclerView.Adapter<MineMyOrdersAdapter.ViewHolder>{

    private List<MineBean.OrderGroupBean> mDataList = new ArrayList<>();
    private Context mContext;

    public MineMyOrdersAdapter(Context context){
        this.mContext = context;
        mDataList.clear();
    }

    /**
     * Clear then addAll gives replace semantics: passing an empty list leaves zero rows, and a
     * null list throws after the old rows are cleared.
     */
    public void setDataList(List<MineBean.OrderGroupBean> dataList){
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_orders,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Icon and label come from the bind-time position.
        Utils.glideDisplayImage(mContext,mDataList.get(position).getIcon(),holder.ivIcon);
        holder.tvLabel.setText(mDataList.get(position).getTitle());

        holder.rlMyOrders.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry is looked up when the click happens, through
                        // getAdapterPosition, so the URL follows the row's current place even if
                        // rows shifted after binding; holder is final so the listener can read it.
                        JHRoute.route(mDataList.get(holder.getAdapterPosition()).getUrl());
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlMyOrders;
        ImageView ivIcon;
        TextView tvLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            rlMyOrders = (RelativeLayout) itemView.findViewById(R.id.rl_my_orders);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
