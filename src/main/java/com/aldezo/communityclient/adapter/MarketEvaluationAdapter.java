/*
 * Draws shop reviews from the inherited datas list. Each row has the reviewer's name and avatar,
 * the time, a star score, the review text, up to four photos and an optional shop reply. Rows are
 * recycled, so every optional part is shown or hidden again on each bind instead of relying on its
 * inflated state. This keeps a row from showing a previous review's text, photos or reply.
 * Utils.isEmpty on each string decides whether that part appears.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 商店评论列表
 */
public class MarketEvaluationAdapter extends BaseAdp<Data> {

    /**
     * These private fields hide same-named fields of BaseAdp, and getView inflates through this
     * inflater.
     */
    private LayoutInflater mInflater;
    private Context context;

    public MarketEvaluationAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // All child lookups happen only here, when a row is first inflated. Reused rows get them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_market_evaluation, null);
            viewHolder.mMobileTv=(TextView)convertView.findViewById(R.id.shop_evaluation_mobile);
            viewHolder.mEvaluationTv=(TextView)convertView.findViewById(R.id.shop_evaluation_eva);
            viewHolder.mTimeTv=(TextView)convertView.findViewById(R.id.shop_evaluation_time);
            viewHolder.mHeaderIv = (CircleImageView) convertView.findViewById(R.id.shop_evaluation_icon);
            viewHolder.mServerRb=(RatingBar)convertView.findViewById(R.id.shop_evaluation_fuwu);
            viewHolder.mReplyLl=(LinearLayout)convertView.findViewById(R.id.eva_bottom);
            viewHolder.mReplyTimeTv = (TextView) convertView.findViewById(R.id.eva_reply_time);
            viewHolder.mReplyTv = (TextView) convertView.findViewById(R.id.eva_reply);
            viewHolder.mPicLl = (LinearLayout) convertView.findViewById(R.id.shop_evaluation_pic_ll);
            viewHolder.mPic_1=(ImageView)convertView.findViewById(R.id.shop_evaluation_pic1);
            viewHolder.mPic_2=(ImageView)convertView.findViewById(R.id.shop_evaluation_pic2);
            viewHolder.mPic_3=(ImageView)convertView.findViewById(R.id.shop_evaluation_pic3);
            viewHolder.mPic_4=(ImageView)convertView.findViewById(R.id.shop_evaluation_pic4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Data data=datas.get(position);
        // An empty nickname uses INVISIBLE rather than GONE, so the name keeps its space and the
        // row layout does not shift.
        if (Utils.isEmpty(data.nickname)) {
            viewHolder.mMobileTv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mMobileTv.setVisibility(View.VISIBLE);
            viewHolder.mMobileTv.setText(data.nickname);
        }
        // The review time is shown to the minute.
        viewHolder.mTimeTv.setText(Utils.convertDate(data.dateline,"yyyy-MM-dd HH:mm"));
        // A missing score gives zero stars. Otherwise the text must parse as a float, or the bind
        // throws.
        if(Utils.isEmpty(data.score)){
            viewHolder.mServerRb.setRating(0.0f);
        }else {
            viewHolder.mServerRb.setRating(Float.parseFloat(data.score));
        }
        // The avatar loads from the image host whether or not the nickname is shown.
        Utils.displayImage(Api.IMAGE_ADDRESS+data.face,viewHolder.mHeaderIv);
        // Empty review text is removed with GONE, so it takes no space in the row.
        if (Utils.isEmpty(data.content)) {

            viewHolder.mEvaluationTv.setVisibility(View.GONE);
        } else {
            viewHolder.mEvaluationTv.setVisibility(View.VISIBLE);
            viewHolder.mEvaluationTv.setText(data.content);
        }
        // A null photo list and an empty one both hide the whole photo strip.
        if (data.comment_photos==null||data.comment_photos.size()==0) {
            viewHolder.mPicLl.setVisibility(View.GONE);
        } else {
            viewHolder.mPicLl.setVisibility(View.VISIBLE);
            // recycled rows may have hidden slots from an earlier item
            viewHolder.mPic_2.setVisibility(View.VISIBLE);
            viewHolder.mPic_3.setVisibility(View.VISIBLE);
            viewHolder.mPic_4.setVisibility(View.VISIBLE);
            Log.e("===========", "comment_photos: "+data.comment_photos.size() );
            // The photo count decides how many of the four slots get images. Unused later slots
            // are set INVISIBLE, so the shown photos keep their positions. With three photos,
            // slots one to three load indexes 0 to 2 and slot four is hidden. Any count above four
            // takes the default branch, which loads no image.
            switch (data.comment_photos.size()) {
                case 1:
                    // Slot one is never hidden while the strip is visible, and in the cases for
                    // one to four photos it shows the first photo.
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(0).photo,viewHolder.mPic_1);
                    viewHolder.mPic_2.setVisibility(View.INVISIBLE);
                    viewHolder.mPic_3.setVisibility(View.INVISIBLE);
                    viewHolder.mPic_4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(0).photo,viewHolder.mPic_1);
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(1).photo,viewHolder.mPic_2);
                    viewHolder.mPic_3.setVisibility(View.INVISIBLE);
                    viewHolder.mPic_4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(0).photo,viewHolder.mPic_1);
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(1).photo,viewHolder.mPic_2);
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(2).photo,viewHolder.mPic_3);
                    viewHolder.mPic_4.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(0).photo,viewHolder.mPic_1);
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(1).photo,viewHolder.mPic_2);
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(2).photo,viewHolder.mPic_3);
                    Utils.displayImage( Api.IMAGE_ADDRESS+data.comment_photos.get(3).photo,viewHolder.mPic_4);
                    break;
                default:
                    break;
            }
        }
        // The reply block is hidden with GONE when there is no reply text. Otherwise both the
        // reply text and its time, shown to the minute, are set.
        if (Utils.isEmpty(data.reply)) {
            viewHolder.mReplyLl.setVisibility(View.GONE);
        } else{
            viewHolder.mReplyLl.setVisibility(View.VISIBLE);
            viewHolder.mReplyTv.setText(data.reply);
            viewHolder.mReplyTimeTv.setText(Utils.convertDate(data.reply_time,"yyyy-MM-dd HH:mm"));
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and reached afterwards through the view
     * tag.
     */
    private final class ViewHolder {
        private TextView mMobileTv;
        private TextView mEvaluationTv;
        private RatingBar mServerRb;
        private CircleImageView mHeaderIv;
        private TextView mTimeTv;
        private LinearLayout mReplyLl;
        private TextView mReplyTimeTv;
        private TextView mReplyTv;
        private LinearLayout mPicLl;
        private ImageView mPic_1;
        private ImageView mPic_2;
        private ImageView mPic_3;
        private ImageView mPic_4;
    }
}
