/*
 * Fills each row of a merchant list from a Data item: logo, rating with per-person amount, name,
 * category and business, distance label, up to four service icons and a variable set of activity
 * rows. getView reuses a recycled row through its ViewHolder tag and inflates a new one only when
 * no view is passed in, so every field it sets must be reset for each position. AddPic picks the
 * service icons. The activity rows are built in code into mActiveLl rather than taken from the
 * layout.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.Gravity;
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

/** 商家adapter */
public class GroupListAdapter extends BaseAdp<Data> {
	/**
	 * mInflater, context and datas used below are not declared here and come from BaseAdp, which
	 * receives this context.
	 */
	public GroupListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// The view lookups run only when a row is first inflated; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_group_list, null);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.group_pic);
			holder.mScoreRb = (RatingBar) convertView.findViewById(R.id.group_score_rb);
			holder.mGoodsNameTv = (TextView) convertView.findViewById(R.id.group_name);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.group_price);
			holder.mTypeTv = (TextView) convertView.findViewById(R.id.group_type);
			holder.mJuliTv = (TextView) convertView.findViewById(R.id.group_juli);
			holder.mSalesTv = (TextView) convertView.findViewById(R.id.sales_tv);
			holder.mFirstCv = (ImageView) convertView.findViewById(R.id.first_cv);
			holder.mSecondCv = (ImageView) convertView.findViewById(R.id.second_cv);
			holder.mThirdCv = (ImageView) convertView.findViewById(R.id.third_cv);
			holder.mFourthCv = (ImageView) convertView.findViewById(R.id.fourth_cv);
			holder.mActiveLl = (LinearLayout) convertView.findViewById(R.id.active_ll);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		// position indexes datas directly, so datas must hold at least position+1 items.
		final Data data = datas.get(position);

		Utils.displayImage(Api.IMAGE_ADDRESS + data.logo, holder.mPicIv);

		// An empty score shows a zero rating and the text "0.0分". Otherwise the raw score string
		// is parsed both for the RatingBar and, through the "#.#" pattern, for the label, so
		// data.score must then parse as a float.
		if (!Utils.isEmpty(data.score)) {
			String score = Utils.setFormat("#.#", Float.parseFloat(data.score) + "");
			holder.mScoreRb.setRating(Float.parseFloat(data.score));
			holder.mSalesTv.setText(score + "分 " + context.getResources().getString(R.string.rmgs) + data.avg_amount + "/人");
		} else {
			holder.mScoreRb.setRating(0.0f);
			holder.mSalesTv.setText("0.0分 " + context.getResources().getString(R.string.rmgs) + data.avg_amount + "/人");
		}

		holder.mGoodsNameTv.setText(data.title);

		holder.mTypeTv.setText(data.shop_cate_title + "|" + data.business_name);
		holder.mJuliTv.setText(data.juli_label);

		// Subtitle icons fill the slots from the right: with n entries (1 to 4) the last n
		// ImageViews are shown and entry 0 goes to the leftmost visible one. For example, two
		// entries show mThirdCv with entry 0 and mFourthCv with entry 1 while the first two slots
		// are gone. A null list, an empty list or more than four entries hides all four.
		if(data.subtitle!=null) {
			if (data.subtitle.size() == 4) {
				holder.mFirstCv.setVisibility(View.VISIBLE);
				holder.mSecondCv.setVisibility(View.VISIBLE);
				holder.mThirdCv.setVisibility(View.VISIBLE);
				holder.mFourthCv.setVisibility(View.VISIBLE);

				AddPic(data, 0, holder.mFirstCv);
				AddPic(data, 1, holder.mSecondCv);
				AddPic(data, 2, holder.mThirdCv);
				AddPic(data, 3, holder.mFourthCv);

			} else if (data.subtitle.size() == 3) {

				holder.mFirstCv.setVisibility(View.GONE);
				holder.mSecondCv.setVisibility(View.VISIBLE);
				holder.mThirdCv.setVisibility(View.VISIBLE);
				holder.mFourthCv.setVisibility(View.VISIBLE);

				AddPic(data, 0, holder.mSecondCv);
				AddPic(data, 1, holder.mThirdCv);
				AddPic(data, 2, holder.mFourthCv);

			} else if (data.subtitle.size() == 2) {

				holder.mFirstCv.setVisibility(View.GONE);
				holder.mSecondCv.setVisibility(View.GONE);
				holder.mThirdCv.setVisibility(View.VISIBLE);
				holder.mFourthCv.setVisibility(View.VISIBLE);
				AddPic(data, 0, holder.mThirdCv);
				AddPic(data, 1, holder.mFourthCv);

			}else if(data.subtitle.size() == 1){
				holder.mFirstCv.setVisibility(View.GONE);
				holder.mSecondCv.setVisibility(View.GONE);
				holder.mThirdCv.setVisibility(View.GONE);
				holder.mFourthCv.setVisibility(View.VISIBLE);

				AddPic(data, 0, holder.mFourthCv);
			} else {
				holder.mFirstCv.setVisibility(View.GONE);
				holder.mSecondCv.setVisibility(View.GONE);
				holder.mThirdCv.setVisibility(View.GONE);
				holder.mFourthCv.setVisibility(View.GONE);
			}
		} else {
			holder.mFirstCv.setVisibility(View.GONE);
			holder.mSecondCv.setVisibility(View.GONE);
			holder.mThirdCv.setVisibility(View.GONE);
			holder.mFourthCv.setVisibility(View.GONE);
		}

		// Clearing first is required because the row may be recycled; without it the previous
		// item's activity rows would stay and the new ones would be appended after them.
		holder.mActiveLl.removeAllViews();

		// activity_list must be non-null because size() is called without a check; with no
		// activities the divider view is hidden.
		if (data.activity_list.size() == 0) {
			holder.line.setVisibility(View.GONE);
		}

		// Each activity becomes a horizontal LinearLayout with a 10 dip top margin. It holds an
		// 18x18 dip label icon chosen by the activity's one-character title and a size-12 TextView
		// with the activity text, placed 10 dip right of the icon.
		for (int i = 0; i < data.activity_list.size(); i++) {
			LinearLayout temp = new LinearLayout(context);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, Utils.dip2px(context, 10), 0, 0);
			temp.setLayoutParams(para);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(Utils.dip2px(context, 18), Utils.dip2px(context, 18));
			LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(para2);

			// A title matching none of the seven characters leaves the new ImageView without an
			// image, so only the text shows.
			if (data.activity_list.get(i).title.equals("首")) {
				iv.setImageResource(R.mipmap.label_activity_shou);
			} else if (data.activity_list.get(i).title.equals("满")) {
				iv.setImageResource(R.mipmap.label_activity_jian);
			} else if (data.activity_list.get(i).title.equals("返")) {
				iv.setImageResource(R.mipmap.label_activity_fan);
			} else if (data.activity_list.get(i).title.equals("付")) {
				iv.setImageResource(R.mipmap.label_activity_fu);
			} else if (data.activity_list.get(i).title.equals("券")) {
				iv.setImageResource(R.mipmap.label_activity_quan);
			} else if (data.activity_list.get(i).title.equals("团")) {
				iv.setImageResource(R.mipmap.label_activity_tuan);
			} else if (data.activity_list.get(i).title.equals("折")) {
				iv.setImageResource(R.mipmap.label_activity_zhe);
			}

			TextView tv = new TextView(context);
			tv.setText(data.activity_list.get(i).activity);
			para3.setMargins(Utils.dip2px(context, 10), 0, 0, 0);
			tv.setLayoutParams(para3);
			tv.setTextColor(context.getResources().getColor(R.color.second_txt_color));
			tv.setTextSize(12);

			temp.addView(iv);
			temp.addView(tv);

			holder.mActiveLl.addView(temp);

		}
		return convertView;
	}

	/**
	 * Sets iv from the title of subtitle entry i, matching one of four single characters; a title
	 * matching none leaves the ImageView's current image unchanged. Callers pass only an i below
	 * the list's size.
	 */
	private void AddPic(Data data, int i, ImageView iv) {

		if (data.subtitle.get(i).title.equals("点")) {

			iv.setImageResource(R.mipmap.icon_found_dian);

		} else if (data.subtitle.get(i).title.equals("订")) {

			iv.setImageResource(R.mipmap.icon_found_ding);

		} else if (data.subtitle.get(i).title.equals("外")) {

			iv.setImageResource(R.mipmap.icon_found_wai);

		} else if (data.subtitle.get(i).title.equals("排")) {

			iv.setImageResource(R.mipmap.icon_found_pai);

		}

	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row; the holder is
	 * stored as the row's tag.
	 */
	private final class ViewHolder {
		private ImageView mPicIv;
		private TextView mGoodsNameTv;
		private RatingBar mScoreRb;
		private TextView mPriceTv,mSalesTv;
		private TextView mTypeTv,mJuliTv;


		private ImageView mFirstCv;
		private ImageView mSecondCv;
		private ImageView mThirdCv;
		private ImageView mFourthCv;

		private LinearLayout mTuanLl;
		private LinearLayout mQuanLl;
		private LinearLayout mYouhuiLl;
		private ImageView mDianCanIv;//点餐
		private ImageView mWaimaiIv;//外卖
		private ImageView mDingCanIv;//订餐
		private ImageView mPaiDuiIv;//排队
		private TextView mTuanTv;
		private TextView mQuanTv;
		private TextView mYouhuiTv;
		private LinearLayout mActiveLl;
		private View line;
	}
}
