/*
 * Shows shop reviews from BaseAdp's datas. Each row has the reviewer's avatar and nickname, the
 * date, a star rating, the text, an optional reply with its time, and a grid of photos. Every
 * optional part is shown or hidden on each bind, so a recycled row never keeps the previous
 * review's state. Each bound row gets a new CommentPhotoAdapter for its photos.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollGridView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AllShopEvaluationAdapter extends BaseAdp {
    /**
     * Holds only the photo adapter made for the most recently bound row; each row's grid keeps its
     * own instance through setAdapter.
     */
    private CommentPhotoAdapter adapter;

    public AllShopEvaluationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mInflater.inflate(R.layout.adapter_shop_evaluation,
                    null);
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_shop_evaluation,
                    null);
            mHolder.mMobileTv = (TextView) convertView
                    .findViewById(R.id.shop_evaluation_mobile);
            mHolder.mEvaluationTv = (TextView) convertView
                    .findViewById(R.id.shop_evaluation_eva);
            mHolder.mTimeTv = (TextView) convertView
                    .findViewById(R.id.shop_evaluation_time);
            mHolder.mHeaderIv = (CircleImageView) convertView
                    .findViewById(R.id.shop_evaluation_icon);
            mHolder.mServerRb = (RatingBar) convertView
                    .findViewById(R.id.shop_evaluation_fuwu);
            mHolder.mReplyLl = (LinearLayout) convertView
                    .findViewById(R.id.eva_bottom);
            mHolder.mReplyTimeTv = (TextView) convertView
                    .findViewById(R.id.eva_reply_time);
            mHolder.mReplyTv = (TextView) convertView
                    .findViewById(R.id.eva_reply);
            mHolder.photoGirdView=(NoScrollGridView)convertView.findViewById(R.id.gv_photo);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // datas comes from the raw BaseAdp type, so each item is cast to Data here.
        Data data = (Data) datas.get(position);
        Utils.displayImage(Api.IMAGE_ADDRESS + data.face,
                mHolder.mHeaderIv);
        // The hidden state is reset in the else branch, so a recycled row that hid its
        // nickname shows it again.
        if (Utils.isEmpty(data.nickname)) {
            // INVISIBLE keeps the nickname's space so the row layout does not shift, unlike the
            // content and reply, which use GONE and collapse.
            mHolder.mMobileTv.setVisibility(View.INVISIBLE);
        } else {
            mHolder.mMobileTv.setVisibility(View.VISIBLE);
            mHolder.mMobileTv.setText((data.nickname));
        }
        mHolder.mTimeTv.setText(Utils.convertDate(data.dateline,
                "yyyy-MM-dd HH:mm"));
        // An empty score gives zero stars; otherwise it is parsed as a float, so "4.5" sets a
        // rating of 4.5, and a non-numeric score throws NumberFormatException out of getView.
        if (Utils.isEmpty(data.score)) {
            mHolder.mServerRb.setRating(0);
        } else {
            mHolder.mServerRb.setRating(Float
                    .parseFloat(data.score));
        }
        if (Utils.isEmpty(data.content)) {
            mHolder.mEvaluationTv.setVisibility(View.GONE);
        } else {
            mHolder.mEvaluationTv.setVisibility(View.VISIBLE);
            mHolder.mEvaluationTv.setText((data.content));
        }

        // The reply block is shown only for a non-empty reply, and reply_time is formatted only
        // then.
        if (Utils.isEmpty(data.reply)) {
            mHolder.mReplyLl.setVisibility(View.GONE);
        } else {
            mHolder.mReplyLl.setVisibility(View.VISIBLE);
            mHolder.mReplyTv.setText(data.reply);
            mHolder.mReplyTimeTv.setText(Utils.convertDate(data.reply_time, "yyyy-MM-dd HH:mm"));
        }
        // A new photo adapter is built on every bind with this review's photos, so a recycled
        // row's grid shows the current review's images.
        adapter=new CommentPhotoAdapter(context,data.photos);
        mHolder.photoGirdView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return convertView;
    }

    private final class ViewHolder {
        private CircleImageView mHeaderIv;
        private TextView mMobileTv;
        private LinearLayout mPicLl;
        private TextView mEvaluationTv;
        private TextView mTimeTv;
        private RatingBar mServerRb;
        private LinearLayout mReplyLl;
        private TextView mReplyTv;
        private TextView mReplyTimeTv;
        private NoScrollGridView photoGirdView;

    }

}
