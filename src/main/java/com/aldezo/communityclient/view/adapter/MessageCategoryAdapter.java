/*
 * Shows a list of HomeLifes category entries, each with a logo and a title, and routes a tap to
 * the entry's link through JHRoute. setDataList replaces the held list and redraws every row; rows
 * are inflated from item_message_category and bound by position.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.pojo.HomeLifes;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageCategoryAdapter extends RecyclerView.Adapter<MessageCategoryAdapter.ViewHolder> {

    /**
     * Refilled in place by setDataList; getItemCount and binding both read it.
     */
    private List<HomeLifes> homeLifesList=new ArrayList<>();

    public void setDataList(List<HomeLifes> homeLifesList){
        // Clearing first makes the list match the last call exactly; an empty argument removes all
        // rows.
        this.homeLifesList.clear();
        this.homeLifesList.addAll(homeLifesList);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_category, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    //重新onBindViewHolder方法
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each bind sets a new listener that replaces the one left from the row's previous item;
        // it reads getAdapterPosition when tapped, so the link follows the row's current place.
        holder.rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHRoute.route(homeLifesList.get(holder.getAdapterPosition()).getLink());
            }
        });
        holder.tvTitle.setText(homeLifesList.get(position).getTitle());
        Utils.glideDisplayImage(App.getInstance(),homeLifesList.get(position).getThumb(),holder.ivLogo);
    }

    @Override
    public int getItemCount() {
        return homeLifesList.size();
    }

    /**
     * Caches the three views of one row, found once when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlCategory;
        ImageView ivLogo;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            rlCategory = (RelativeLayout) itemView.findViewById(R.id.rl_message_category);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_category_logo);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_category_title);
        }
    }
}
