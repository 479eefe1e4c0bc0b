/*
 * Shows the home page's chosen merchants from the adapter's own list. setData replaces that list's
 * contents; each bind sets a card's title and logo and a click listener that looks up the merchant
 * at tap time and starts ShopDetailsActivity with its shop id. One context is used to inflate
 * cards, load logos and start the detail screen.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.pojo.HomeChoiceBiz;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen merchants of the home page, shown as a horizontal row of cards (logo and name);
 * tapping a card opens ShopDetailsActivity for that shop.
 */
public class ChoiceBizAdapter extends RecyclerView.Adapter<ChoiceBizAdapter.ViewHolder> {

    /**
     * Used for inflating cards, loading logos through the Glide helper and starting the detail
     * activity.
     */
    private Context mContext;
    /**
     * Owned by the adapter and never replaced: setData copies the entries in, so later changes to
     * the caller's list do not reach it.
     */
    private List<HomeChoiceBiz> dataList = new ArrayList<>();

    public ChoiceBizAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the shown merchants; null shows none.
     */
    public void setData(List<HomeChoiceBiz> list) {
        // Clearing first means any call replaces the list outright; for example, three shown cards
        // followed by setData(null) leaves getItemCount at 0.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_biz, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Used only for the text and logo; the click handler looks the merchant up again by
        // position.
        HomeChoiceBiz biz = dataList.get(position);
        // The listener is on the card's root layout, not on itemView, so taps on the card's edge
        // outside that layout are not handled.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so a recycled card opens the shop it shows now.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                // The detail screen receives the merchant under the "shop_id" extra key, so both
                // sides must use the same key.
                intent.putExtra("shop_id", dataList.get(adapterPosition).getShop_id());
                mContext.startActivity(intent);
            }
        });
        holder.tvTitle.setText(biz.getTitle());
        // The logo is requested on every bind, so a reused card is given the new merchant's image.
        Utils.glideDisplayImage(mContext, biz.getLogo(), holder.ivLogo);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the adapter; it finds its
     * three views once per inflated card.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;
        ImageView ivLogo;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // The casts rely on the view types in item_choice_biz; a different type throws
            // ClassCastException when the card is created.
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item_choice_biz);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
