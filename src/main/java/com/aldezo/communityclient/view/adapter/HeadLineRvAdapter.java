/*
 * Renders a mixed feed of headline articles in three layouts, chosen for each item by its type
 * string. getItemViewType maps "small", "big" and "more" to the type constants, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it by testing the holder's
 * class. A tap on an item in any of the three layouts routes the item's link URL through JHRoute.
 * setData replaces the whole list before a full redraw, and the context passed in is used for both
 * inflation and image loading.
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
import com.aldezo.communityclient.pojo.HeadLineItem;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HeadLineRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate item layouts and as the context for loading images.
     */
    private Context context;
    /**
     * The three constants double as the view-type ids that RecyclerView passes back to
     * onCreateViewHolder; they must stay distinct and nonzero, since 0 marks an unknown type.
     */
    private final int  TYPE_SMALL=1;//小图样式标记
    private final int  TYPE_BIG=2;//大图样式标记
    private final int TYPE_MORE=3;//多图样式标记

    /**
     * Cleared and refilled in place, so the reference never changes.
     */
    private List<HeadLineItem> dataList=new ArrayList<>();

    public HeadLineRvAdapter(Context context) {
        this.context = context;
    }

    //刷新数据
    public void setData(List<HeadLineItem> data){
        // Clears before adding, so a call with an empty list empties the feed.
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        // viewType is whatever getItemViewType returned for some position, so these cases must
        // match the constants used there.
        switch (viewType){
            case TYPE_SMALL: //小图片样式
                view= LayoutInflater.from(context).inflate(R.layout.item_headline_small,parent,false);
                return new SmallViewHolder(view);
            case TYPE_BIG: //大图样式
                view= LayoutInflater.from(context).inflate(R.layout.item_headline_big,parent,false);
                return new BigViewHolder(view);
            case TYPE_MORE: //多图样式
                view= LayoutInflater.from(context).inflate(R.layout.item_headline_more,parent,false);
                return new MoreViewHolder(view);

        }
        // Reached only when getItemViewType returned 0, i.e. a type other than small, big or more;
        // an empty placeholder holder is returned since RecyclerView cannot use a null holder.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separate instanceof checks choose the branch; the three holder classes are unrelated, so
        // at most one branch runs per call.
        if (holder instanceof SmallViewHolder){
            SmallViewHolder holder1= (SmallViewHolder) holder;

            // The item is looked up by getAdapterPosition when tapped, so the link matches the
            // row's current place after later changes.
            holder1.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JHRoute.route(dataList.get(holder.getAdapterPosition()).getLinkurl());
                }
            });
            // The small layout shows only the first thumb; an empty thumb list passes an empty
            // path to the image loader.
            if(dataList.get(position).getArticle_thumb().size()==0){
                Utils.glideDisplayImage(context,"", holder1.ivThumb);
            }else {
                Utils.glideDisplayImage(context, dataList.get(position).getArticle_thumb().get(0).getPhoto(), holder1.ivThumb);
            }
            holder1.tvTitle.setText(dataList.get(position).getTitle());
            holder1.tvContent.setText(dataList.get(position).getDesc());
            holder1.tvType.setText(dataList.get(position).getCat_title());
            // Puts the view count into a template, for example views "120" becomes "120人看过".
            holder1.tvViews.setText(String.format("%s人看过",dataList.get(position).getViews()));
            holder1.tvStar.setText(dataList.get(position).getFavorites());
        }

        if (holder instanceof BigViewHolder){
            BigViewHolder holder1= (BigViewHolder) holder;
            holder1.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JHRoute.route(dataList.get(holder.getAdapterPosition()).getLinkurl());
                }
            });
            holder1.tvTitle.setText(dataList.get(position).getTitle());
            // An empty thumb list passes an empty path, as in the small layout.
            if(dataList.get(position).getArticle_thumb().size()==0){
                Utils.glideDisplayImage(context,"", holder1.ivThumb);
            }else {
                Utils.glideDisplayImage(context,dataList.get(position).getArticle_thumb().get(0).getPhoto(), holder1.ivThumb);
            }
            holder1.tvType.setText(dataList.get(position).getCat_title());
            holder1.tvViews.setText(String.format("%s人看过",dataList.get(position).getViews()));
            holder1.tvStar.setText(dataList.get(position).getFavorites());

        }

        // The three-image layout has no description line, only title, thumbs, category, view count
        // and favorites.
        if (holder instanceof MoreViewHolder){
            MoreViewHolder holder1= (MoreViewHolder) holder;

            holder1.tvTitle.setText(dataList.get(position).getTitle());
            holder1.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JHRoute.route(dataList.get(holder.getAdapterPosition()).getLinkurl());
                }
            });
            // Each of the three slots shows a photo only when the item has enough thumbs: with two
            // thumbs the right slot turns invisible while the middle and left slots show photos 1
            // and 0. INVISIBLE keeps the slot's space, so the row layout does not shift.
            if(dataList.get(position).getArticle_thumb().size()>=3) {
                holder1.ivRightThumb.setVisibility(View.VISIBLE);
                Utils.glideDisplayImage(context,dataList.get(position).getArticle_thumb().get(2).getPhoto(), holder1.ivRightThumb);
            }else {
                // Visibility is set in both branches because a recycled holder may still be shown
                // or hidden from the item it displayed before.
                holder1.ivRightThumb.setVisibility(View.INVISIBLE);
            }
            if(dataList.get(position).getArticle_thumb().size()>=2) {
                holder1.ivMiddleThumb.setVisibility(View.VISIBLE);
                Utils.glideDisplayImage(context,dataList.get(position).getArticle_thumb().get(1).getPhoto(), holder1.ivMiddleThumb);
            }else {
                holder1.ivMiddleThumb.setVisibility(View.INVISIBLE);
            }
            if(dataList.get(position).getArticle_thumb().size()>=1) {
                holder1.ivLeftThumb.setVisibility(View.VISIBLE);
                Utils.glideDisplayImage(context,dataList.get(position).getArticle_thumb().get(0).getPhoto(), holder1.ivLeftThumb);
            }else {
                holder1.ivLeftThumb.setVisibility(View.INVISIBLE);
            }
            holder1.tvType.setText(dataList.get(position).getCat_title());
            holder1.tvViews.setText(String.format("%s人看过",dataList.get(position).getViews()));
            holder1.tvStar.setText(dataList.get(position).getFavorites());

        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType=0;
        String curType=dataList.get(position).getType();
        switch (curType){
            case "small":
                viewType=TYPE_SMALL;
                break;
            case "big":
                viewType=TYPE_BIG;
                break;
            case "more":
                viewType=TYPE_MORE;
                break;

        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the small-layout views: one thumb plus title, description, category, view count and
     * favorites.
     */
    class SmallViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlItem;
        ImageView ivThumb;
        TextView tvTitle;
        TextView tvContent;

        TextView tvType;
        TextView tvViews;
        TextView tvStar;

        SmallViewHolder(View itemView) {
            super(itemView);
            rlItem=itemView.findViewById(R.id.rl_item_headline_small);
            ivThumb=itemView.findViewById(R.id.iv_small_thumb);
            tvTitle=itemView.findViewById(R.id.tv_small_title);
            tvContent=itemView.findViewById(R.id.tv_small_content);
            tvType=itemView.findViewById(R.id.tv_small_type);
            tvViews=itemView.findViewById(R.id.tv_small_views);
            tvStar=itemView.findViewById(R.id.tv_small_star);

        }
    }
    /**
     * Holds the big-layout views: a single thumb with title, category, view count and favorites.
     */
    class BigViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlItem;
        TextView tvTitle;
        ImageView ivThumb;
        TextView tvType;
        TextView tvViews;
        TextView tvStar;

        BigViewHolder(View itemView) {
            super(itemView);
            rlItem=itemView.findViewById(R.id.rl_item_headline_big);
            tvTitle=itemView.findViewById(R.id.tv_big_title);
            ivThumb=itemView.findViewById(R.id.iv_big_thumb);
            tvType=itemView.findViewById(R.id.tv_big_type);
            tvViews=itemView.findViewById(R.id.tv_big_views);
            tvStar=itemView.findViewById(R.id.tv_big_star);

        }
    }
    /**
     * Holds the three-image layout; its left, middle and right thumbs take indexes 0, 1 and 2 of
     * the item's thumb list.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlItem;
        TextView tvTitle;
        ImageView ivLeftThumb;
        ImageView ivMiddleThumb;
        ImageView ivRightThumb;
        TextView tvType;
        TextView tvViews;
        TextView tvStar;

        MoreViewHolder(View itemView) {
            super(itemView);
            rlItem=itemView.findViewById(R.id.rl_item_headline_more);
            tvTitle=itemView.findViewById(R.id.tv_more_title);
            ivLeftThumb=itemView.findViewById(R.id.iv_more_left_thumb);
            ivMiddleThumb=itemView.findViewById(R.id.iv_more_middle_thumb);
            ivRightThumb=itemView.findViewById(R.id.iv_more_right_thumb);
            tvType=itemView.findViewById(R.id.tv_more_type);
            tvViews=itemView.findViewById(R.id.tv_more_views);
            tvStar=itemView.findViewById(R.id.tv_more_star);
        }
    }
}
