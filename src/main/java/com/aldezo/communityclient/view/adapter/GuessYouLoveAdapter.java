/*
 * Shows a list of shop cards built from HomeBiz entries. setDataList appends entries to the held
 * list and refreshes, onCreateViewHolder inflates one card per row, and onBindViewHolder fills the
 * logo, title, per-person price, distance, address and score. A tap on a card opens
 * ShopDetailsActivity for that shop from the application context.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.pojo.HomeBiz;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuessYouLoveAdapter extends RecyclerView.Adapter<GuessYouLoveAdapter.ViewHolder> {
    /**
     * Backs every row; the shown code never clears or replaces it and only adds to it.
     */
    private List<HomeBiz> homeBizList = new ArrayList<>();

    /**
     * Appends rather than replaces, so two calls with the same three shops give six rows; the
     * whole list is then redrawn.
     */
    public void setDataList(List<HomeBiz> homeBizList){
        this.homeBizList.addAll(homeBizList);
        notifyDataSetChanged();
    }

    @Override
    public GuessYouLoveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_guess_you_love, parent, false);
        GuessYouLoveAdapter.ViewHolder holder = new GuessYouLoveAdapter.ViewHolder(itemView);
        return holder;
    }

    //重新onBindViewHolder方法
    @Override
    public void onBindViewHolder(final GuessYouLoveAdapter.ViewHolder holder, final int position) {

        // The listener reads getAdapterPosition when the card is tapped instead of the bound
        // position, so a row that has moved since binding still opens the shop it now shows.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shop_id = homeBizList.get(holder.getAdapterPosition()).getShop_id();
                Intent intent = new Intent(App.getInstance(), ShopDetailsActivity.class);
                intent.putExtra("shop_id", shop_id);
                // Starting an activity from the application context rather than from an activity
                // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            }
        });
        Utils.glideDisplayImage(App.getInstance(),homeBizList.get(position).getLogo(),holder.ivIcon);
        holder.tvTitle.setText(homeBizList.get(position).getTitle());
        // Builds HTML with a grey label followed by a red currency sign and a larger amount; with
        // avg_amount "35" the markup ends in ¥<big>35</big>.
        holder.tvMoney.setText(Html.fromHtml(String.format("<font color=\"%s\">%s</font>", "#4D4D4D", "人均") + String.format("<font color=\"%s\">%s<big>%s</big></font>", "#FFFF0000", "  ¥", homeBizList.get(position).getAvg_amount())));
        holder.tvDistance.setText(homeBizList.get(position).getJuli_label());
        holder.tvAddress.setText(homeBizList.get(position).getAddr());
        holder.tvRating.setText(String.format("评分%s",homeBizList.get(position).getAvg_score()));
        // avg_score must be a numeric string such as "4.5", because parseFloat throws on anything
        // else; the same string also feeds the score text above.
        holder.rbRating.setRating(Float.parseFloat(homeBizList.get(position).getAvg_score()));

    }

    @Override
    public int getItemCount() {
        return homeBizList.size();
    }

    /**
     * Caches the views of one card so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvAddress;
        TextView tvDistance;
        TextView tvMoney;
        TextView tvRating;
        RatingBar rbRating;
        public ViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item_guess_you_love);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvRating = (TextView) itemView.findViewById(R.id.tv_rating_text);
            rbRating = (RatingBar) itemView.findViewById(R.id.rb_rating);
        }
    }
}
