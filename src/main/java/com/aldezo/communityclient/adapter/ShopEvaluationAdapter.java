/*
 * Renders each ShopComment in the inherited datas list as a review row with avatar, nickname,
 * time, star score, text, an optional shop reply and a grid of attached photos. getView fills a
 * ViewHolder that is cached in the view tag. Each optional part is shown or hidden on every bind,
 * so a recycled row never keeps the previous comment's content. The photo grid gets a new
 * CommentPhotoAdapter on each bind, built from that comment's comment_photos.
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
import com.aldezo.communityclient.model.CommentPhoto;
import com.aldezo.communityclient.model.ShopComment;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopEvaluationAdapter extends BaseAdp<ShopComment> {

	/**
	 * Refers only to the photo adapter of the most recently bound row, since each getView call
	 * replaces it.
	 */
	private CommentPhotoAdapter adapter;
	private List<CommentPhoto> photos=new ArrayList<>();
	/**
	 * The data list, inflater and context used in getView come from BaseAdp.
	 */
	public ShopEvaluationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_evaluation, null);
			holder.mMobileTv = (TextView) convertView.findViewById(R.id.shop_evaluation_mobile);
			holder.mEvaluationTv = (TextView) convertView.findViewById(R.id.shop_evaluation_eva);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.shop_evaluation_time);
			holder.mHeaderIv = (CircleImageView) convertView.findViewById(R.id.shop_evaluation_icon);
			holder.mServerRb = (RatingBar) convertView.findViewById(R.id.shop_evaluation_fuwu);
			holder.mReplyLl = (LinearLayout) convertView.findViewById(R.id.eva_bottom);
			holder.mReplyTimeTv = (TextView) convertView.findViewById(R.id.eva_reply_time);
			holder.mReplyTv = (TextView) convertView.findViewById(R.id.eva_reply);
			holder.photoGirdView=(NoScrollGridView)convertView.findViewById(R.id.gv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopComment shopComment=datas.get(position);
		// The face value is a path that is appended directly to Api.IMAGE_ADDRESS by string
		// concatenation.
		Utils.displayImage(Api.IMAGE_ADDRESS+shopComment.face,holder.mHeaderIv);
		if (Utils.isEmpty(shopComment.nickname)) {
			// INVISIBLE rather than GONE keeps the nickname's space, so the rest of the row does
			// not move when a name is missing.
			holder.mMobileTv.setVisibility(View.INVISIBLE);
		} else {
			holder.mMobileTv.setVisibility(View.VISIBLE);
			holder.mMobileTv.setText(shopComment.nickname);
		}
		holder.mTimeTv.setText(Utils.convertDate(shopComment.dateline, "yyyy-MM-dd HH:mm"));
		if (Utils.isEmpty(shopComment.score)) {
			holder.mServerRb.setRating(0);
		} else {
			// A non-empty score must parse as a float, for example "4.5" gives four and a half
			// stars; a non-numeric value throws NumberFormatException while the row is being
			// bound.
			holder.mServerRb.setRating(Float.parseFloat(shopComment.score));
		}
		if (Utils.isEmpty(shopComment.content)) {
			holder.mEvaluationTv.setVisibility(View.GONE);
		} else {
			holder.mEvaluationTv.setVisibility(View.VISIBLE);
			holder.mEvaluationTv.setText(shopComment.content);
		}

		// Hiding the block when there is no reply also removes a reply left over from a recycled
		// row.
		if (Utils.isEmpty(shopComment.reply)) {
			holder.mReplyLl.setVisibility(View.GONE);
		} else {
			holder.mReplyLl.setVisibility(View.VISIBLE);
			holder.mReplyTv.setText("回复：" + shopComment.reply);
			holder.mReplyTimeTv.setText(Utils.convertDate(shopComment.reply_time, "yyyy-MM-dd HH:mm"));
		}
		// The grid is rebound on every call because the row may have been recycled from another
		// comment, and each grid must show only this comment's photos.
		adapter=new CommentPhotoAdapter(context,shopComment.comment_photos);
		holder.photoGirdView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return convertView;
	}

	private final class ViewHolder {
		private TextView mMobileTv, mEvaluationTv, mTimeTv,mReplyTv,mReplyTimeTv;
		private CircleImageView mHeaderIv;
		private RatingBar mServerRb;
		private LinearLayout mReplyLl;
		private LinearLayout mPicLl;
		private NoScrollGridView photoGirdView;
	}

}
