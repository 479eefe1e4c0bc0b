/*
 * Shows one row per MineBean.FunctionGroupBean, with its icon, title and info text, and passes the
 * row's URL to JHRoute when the row is tapped. The adapter is built with a Context and receives
 * its data through setFunctionListData, which replaces the whole list and redraws all rows.
 * onCreateViewHolder inflates adapter_function_item, ViewHolder looks up its views once, and
 * onBindViewHolder fills them for each position.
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
 * [功能]我的---- 功能块儿的适配器
 */


public class MineFunctionsItemAdapter extends RecyclerView.Adapter<MineFunctionsItemAdapter.ViewHolder>{

    /**
     * Rows the adapter owns; setFunctionListData copies elements in, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<MineBean.FunctionGroupBean> mFunctionList = new ArrayList();
    private Context mContext;

    public MineFunctionsItemAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Replaces rather than appends: clear runs first, so an empty list empties the view, and a
     * null list makes addAll throw after the old rows are already gone.
     */
    public void setFunctionListData(List<MineBean.FunctionGroupBean> functionList){
            mFunctionList.clear();
            mFunctionList.addAll(functionList);
            notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_function_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is final so the click listener below keeps the item this holder was bound to.
        final MineBean.FunctionGroupBean bean = mFunctionList.get(holder.getAdapterPosition());
        Utils.glideDisplayImage(mContext,bean.getIcon(),holder.ivIcon);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvHintText.setText(bean.getInfo());
        // Each bind sets a new listener, replacing the one left from the holder's previous row.
        holder.rlFunctionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JHRoute.route(bean.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rlFunctionItem;
        ImageView ivIcon;
        TextView tvTitle;
        ImageView ivHintIcon;
        TextView tvHintText;

        public ViewHolder(View itemView) {
            super(itemView);
            rlFunctionItem = (RelativeLayout) itemView.findViewById(R.id.rl_function_item);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivHintIcon = (ImageView) itemView.findViewById(R.id.iv_hint_icon);
            tvHintText = (TextView) itemView.findViewById(R.id.tv_hint_text);
        }
    }
}
