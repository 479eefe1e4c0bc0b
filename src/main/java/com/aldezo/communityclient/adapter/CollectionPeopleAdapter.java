/*
 * Binds each Data entry in BaseAdp's datas to a row for a collected service person. Each row shows
 * avatar, name, a service-type badge, order count, up to four tag labels, distance, and a star
 * rating averaged from score and comments. Rows reuse cached views through a ViewHolder, so every
 * field that can differ is set again on each call.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CollectionPeopleAdapter extends BaseAdp<Data> {
    /**
     * Ids of the four tag views, in the same order as holder.textViews.
     */
    private int[] textViewId={R.id.tv_tip1,R.id.tv_tip2,R.id.tv_tip3,R.id.tv_tip4};
    /**
     * Overwritten with the current item's tags on each getView call and read only within that
     * call.
     */
    private List<String>  tags=new ArrayList<>();
    public CollectionPeopleAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.adapter_collection_people,null);
            holder.mNameTv= (TextView) convertView.findViewById(R.id.tv_name);
            holder.mPeopleIv= (CircleImageView) convertView.findViewById(R.id.iv_collection_people);
            holder.mServiceNum= (TextView) convertView.findViewById(R.id.tv_server_num);
            holder.ratingBar= (RatingBar) convertView.findViewById(R.id.collection_people_ratingbar);
            holder.mDistance= (TextView) convertView.findViewById(R.id.tv_collect_distance);

            // Fills the holder's four tag slots by looking up each id in textViewId in order.
            for (int i=0;i<4;i++){
               holder.textViews[i]= (TextView) convertView.findViewById(textViewId[i]);
            }
            holder.mServerType= (TextView) convertView.findViewById(R.id.tv_server_type);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        Data data = datas.get(position);
        tags=data.tags;
        // The face path is appended to Api.IMAGE_ADDRESS to form the image location.
        Utils.displayImage(Api.IMAGE_ADDRESS+data.face,holder.mPeopleIv);
        holder.mNameTv.setText(data.name);
        // Comparing from the constant side means a null from_title matches none of the cases; an
        // unmatched title leaves the recycled row's previous badge text and background.
        if ("家政".equals(data.from_title)){
            holder.mServerType.setText(data.from_title);
            holder.mServerType.setBackgroundResource(R.drawable.bg_house_keep_rectangle);
        }else if("维修".equals(data.from_title)){
            holder.mServerType.setText(data.from_title);
            holder.mServerType.setBackgroundResource(R.drawable.bg_repair_rectangle);
        }else if("跑腿".equals(data.from_title)){
            holder.mServerType.setText(data.from_title);
            holder.mServerType.setBackgroundResource(R.drawable.bg_run_rectangle);
        }
        // For example, orders "12" shows "服务12次".
        holder.mServiceNum.setText("服务"+data.orders+"次");

        List<String> list=new ArrayList<>();
        // Copies at most the first four tags, so 6 tags show only the first 4.
        if (tags!=null) {
            if (tags.size()>4){
                for (int i=0;i<4;i++){
                    list.add(tags.get(i));
                }
            }else{
                list.addAll(tags);
            }
            // Views for shown tags are made visible; the remaining ones are hidden below.
            for (int j=0;j<list.size();j++){
                holder.textViews[j].setVisibility(View.VISIBLE);
                holder.textViews[j].setText(list.get(j));
            }
        }
        // Starting from list.size() hides all four slots when tags is null, and clears slots a
        // recycled row showed before.
        for (int j=list.size();j<4;j++){
            holder.textViews[j].setVisibility(View.GONE);
        }
        holder.mDistance.setText(data.juli);

        // Integer division rounds down to whole stars, e.g. score 23 over 5 comments gives 4; a
        // comments value of "0" skips the division and leaves 0.
        int zong=0;
        if (!"0".equals(data.comments)){
            zong=Integer.parseInt(data.score)/Integer.parseInt(data.comments);//总分/评论总数
        }

        holder.ratingBar.setRating(zong);

        return convertView;
    }

    private final class ViewHolder{
        private CircleImageView mPeopleIv;
        private TextView mNameTv;
        private TextView mServiceNum;
        private RatingBar ratingBar;
        private TextView mDistance;
        private TextView mServerType;

        /**
         * Sized 4 to match textViewId and the four-tag cap.
         */
        private TextView[] textViews=new TextView[4];
    }
}
