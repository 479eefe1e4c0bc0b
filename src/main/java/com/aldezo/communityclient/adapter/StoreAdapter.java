/*
 * Binds a list of Data records to store rows in a list view, reusing each row's inflated layout
 * through a ViewHolder stored as the view tag. setItems swaps in the backing list, and getCount,
 * getItem and getView all read that same list; getCount reports zero until the list is set.
 * getView fills the logo, title, score and rating, distance, time and category text. It then
 * right-aligns up to four service icons through AddPic and rebuilds the activity rows from
 * scratch. Because rows are recycled, visibilities and the activity container are set again on
 * each bind instead of relying on the inflated defaults.
 */
package com.aldezo.communityclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	
	private Context context;
	
	/**
	 * Backing list, null until setItems is called. In that case getCount returns 0, so getView is
	 * never asked for a row.
	 */
	List<Data> items;
	
	public StoreAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only replaces the reference: the list is not copied and no refresh is triggered here, so the
	 * list view shows the new data only after notifyDataSetChanged.
	 */
	public void setItems(List<Data> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the record
		// when the list changes.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and
		// each child lookup is cached in a new holder. Otherwise the holder tagged on the recycled
		// row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_store, null);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.mScoreRb = (RatingBar) convertView
					.findViewById(R.id.score_rb);
			holder.mSalesTv = (TextView) convertView
					.findViewById(R.id.sales_tv);
			holder.mPeiTv = (TextView) convertView.findViewById(R.id.pei_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.mJuliTv = (TextView) convertView.findViewById(R.id.juli_tv);
			holder.mFirstCv = (ImageView) convertView.findViewById(R.id.first_cv);
			holder.mSecondCv = (ImageView) convertView.findViewById(R.id.second_cv);
			holder.mThirdCv = (ImageView) convertView.findViewById(R.id.third_cv);
			holder.mFourthCv = (ImageView) convertView.findViewById(R.id.fourth_cv);
			holder.mTipTv = (TextView) convertView.findViewById(R.id.tip_tv);
			holder.line = (View) convertView.findViewById(R.id.line);
			holder.mActiveLl = (LinearLayout) convertView
					.findViewById(R.id.active_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Utils.displayImage(Api.IMAGE_ADDRESS+items.get(position).logo, holder.mPicIv);
		holder.mTitleTv.setText(items.get(position).title);
		// An empty score shows a zero rating and the text "0.0" before the per-person amount.
		// Otherwise the score string is parsed, so a non-numeric value throws
		// NumberFormatException.
		if(Utils.isEmpty(items.get(position).score)){
			holder.mScoreRb.setRating(0.0f);
			holder.mSalesTv.setText("0.0分 "+context.getResources().getString(R.string.rmgs)+items.get(position).avg_amount+"/人");
		}else{
			// The parsed float is turned back into a string before formatting: "4.50" parses to
			// 4.5f and becomes "4.5", which Utils.setFormat receives with the "#.#" pattern. The
			// rating bar gets the unformatted float.
			String score = Utils.setFormat("#.#", (Float.parseFloat(items.get(position).score))+"");
			holder.mScoreRb.setRating((Float.parseFloat((items.get(position).score))));
			holder.mSalesTv.setText(score+"分 "+context.getResources().getString(R.string.rmgs)+items.get(position).avg_amount+"/人");
		}
		holder.mJuliTv.setText(items.get(position).juli_label);
		holder.mTimeTv.setText(items.get(position).pei_time+"分钟");
		holder.mTipTv.setText(items.get(position).shop_cate_title+"|"+items.get(position).business_name);

		// Service icons fill from the right: unused slots on the left are hidden
		if(items.get(position).subtitle.size()==4){
			holder.mFirstCv.setVisibility(View.VISIBLE);
			holder.mSecondCv.setVisibility(View.VISIBLE);
			holder.mThirdCv.setVisibility(View.VISIBLE);
			holder.mFourthCv.setVisibility(View.VISIBLE);
			AddPic(position,0,holder.mFirstCv);
			AddPic(position,1,holder.mSecondCv);
			AddPic(position,2,holder.mThirdCv);
			AddPic(position,3,holder.mFourthCv);
		}else if(items.get(position).subtitle.size()==3){
			holder.mFirstCv.setVisibility(View.GONE);
			holder.mSecondCv.setVisibility(View.VISIBLE);
			holder.mThirdCv.setVisibility(View.VISIBLE);
			holder.mFourthCv.setVisibility(View.VISIBLE);
			AddPic(position,0,holder.mSecondCv);
			AddPic(position,1,holder.mThirdCv);
			AddPic(position,2,holder.mFourthCv);
		}else if(items.get(position).subtitle.size()==2){
			holder.mFirstCv.setVisibility(View.GONE);
			holder.mSecondCv.setVisibility(View.GONE);
			holder.mThirdCv.setVisibility(View.VISIBLE);
			holder.mFourthCv.setVisibility(View.VISIBLE);
			AddPic(position,0,holder.mThirdCv);
			AddPic(position,1,holder.mFourthCv);
		}else if(items.get(position).subtitle.size()==1){
			holder.mFirstCv.setVisibility(View.GONE);
			holder.mSecondCv.setVisibility(View.GONE);
			holder.mThirdCv.setVisibility(View.GONE);
			holder.mFourthCv.setVisibility(View.VISIBLE);
			AddPic(position,0,holder.mFourthCv);
		}else{
			holder.mFirstCv.setVisibility(View.GONE);
			holder.mSecondCv.setVisibility(View.GONE);
			holder.mThirdCv.setVisibility(View.GONE);
			holder.mFourthCv.setVisibility(View.GONE);
		}
		
		// The divider shows only when the activity list is non-empty. A null list leaves the
		// divider's visibility as the recycled row last had it.
		if(items.get(position).activity_list!=null){
			if(items.get(position).activity_list.size()==0){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		
		// Cleared first because a recycled row still holds the activity rows of the item it showed
		// before. Without this the rows would pile up on every rebind.
		holder.mActiveLl.removeAllViews();
		if(items.get(position).activity_list!=null){
			for(int index=0;index<items.get(position).activity_list.size();index++){
				// Each activity becomes a horizontal row built in code: an 18dp icon and a 12sp
				// label 10dp to its right, with 10dp of space above the row.
				LinearLayout linearLayout = new LinearLayout(context);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.setMargins(0, Utils.dip2px(context, 10), 0, 0);
				linearLayout.setLayoutParams(linearParams);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(Utils.dip2px(context,18), Utils.dip2px(context,18));
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(picParams);
				if(items.get(position).activity_list!=null){
					// The icon is picked by exact match on the activity title. A title matching
					// none of the seven leaves the new ImageView blank, and a null title throws a
					// NullPointerException.
					if (items.get(position).activity_list.get(index).title.equals("首")) {
						imageView.setImageResource(R.mipmap.label_activity_shou);
					} else if (items.get(position).activity_list.get(index).title.equals("满")) {
						imageView.setImageResource(R.mipmap.label_activity_jian);
					} else if (items.get(position).activity_list.get(index).title.equals("返")) {
						imageView.setImageResource(R.mipmap.label_activity_fan);
					} else if (items.get(position).activity_list.get(index).title.equals("付")) {
						imageView.setImageResource(R.mipmap.label_activity_fu);
					} else if (items.get(position).activity_list.get(index).title.equals("券")) {
						imageView.setImageResource(R.mipmap.label_activity_quan);
					} else if (items.get(position).activity_list.get(index).title.equals("团")) {
						imageView.setImageResource(R.mipmap.label_activity_tuan);
					} else if (items.get(position).activity_list.get(index).title.equals("折")) {
						imageView.setImageResource(R.mipmap.label_activity_zhe);
					}
				}
				TextView textView = new TextView(context);
				textView.setText(items.get(position).activity_list.get(index).activity);
				textParams.setMargins(Utils.dip2px(context,10), 0, 0, 0);
				textView.setLayoutParams(textParams);
				textView.setTextColor(context.getResources().getColor(R.color.second_txt_color));
				textView.setTextSize(12f);
				linearLayout.addView(imageView);
				linearLayout.addView(textView);
				holder.mActiveLl.addView(linearLayout);
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row layout, so findViewById runs only when a row is first
	 * inflated.
	 */
	private final class ViewHolder {
		private ImageView mPicIv;
		private TextView mTitleTv, mSalesTv, mPeiTv, mTimeTv, mJuliTv,mTipTv;
		private LinearLayout mActiveLl;
		private RatingBar mScoreRb;
		ImageView mFirstCv,mSecondCv,mThirdCv,mFourthCv;
		View line;
	}
	
	/**
	 * Sets the icon for the subtitle at subIndex of the item at position by exact title match. An
	 * unmatched title sets no image, so a recycled view keeps whatever icon it showed before.
	 */
	private void AddPic(int position,int subIndex ,ImageView view){
		if(items.get(position).subtitle.get(subIndex).title.equals("点")){
			view.setImageResource(R.mipmap.icon_found_dian);
		}else if(items.get(position).subtitle.get(subIndex).title.equals("订")){
			view.setImageResource(R.mipmap.icon_found_ding);
		}else if(items.get(position).subtitle.get(subIndex).title.equals("外")){
			view.setImageResource(R.mipmap.icon_found_wai);
		}else if(items.get(position).subtitle.get(subIndex).title.equals("排")){
			view.setImageResource(R.mipmap.icon_found_pai);
		}
	}
}
