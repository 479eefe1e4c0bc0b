/*
 * Renders news items in one of three row layouts chosen by how many thumbnails an item has.
 * getItemViewType maps the thumbnail count to a type, and getViewTypeCount declares three types so
 * rows are recycled only between items of the same type. getView then inflates or reuses the
 * matching holder and fills it. The list is supplied through setToutiao and read on every call.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	/**
	 * Null until setToutiao is called; getCount then reports zero, so no row is requested.
	 */
	public List<Data> toutiao;
	private Context context;
	
	public NewsAdapter(Context context) {
		this.context = context;
	}
	public void setToutiao(List<Data> toutiao) {
		this.toutiao = toutiao;
	}

	
	/*
	thumbs  3个    第一种布局
			0个     第二种布局
			1个     第三种布局*/
	
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;

	@Override
	public int getItemViewType(int position) {
		// A count of 3 maps to TYPE_1, 0 to TYPE_2 and 1 to TYPE_3; any other count, such as 2 or
		// 5, falls back to TYPE_1. thumbs must be non-null.
		int thumbsCount = toutiao.get(position).thumbs.size();
		if (thumbsCount ==3) {
			return TYPE_1;
		}
		
		if (thumbsCount ==0) {
			return TYPE_2;
		}
		if (thumbsCount ==1) {
			return TYPE_3;
		}
		
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, here 0 to 2.
		return 3;
	}
	
	
	@Override
	public int getCount() {
		return toutiao == null ?0:toutiao.size();
	}

	@Override
	public Object getItem(int position) {
		return toutiao.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The type is computed once and used both to pick the layout and to cast the recycled
		// view's tag; the cast holds because the list only hands back views built for the same
		// type.
		int type = getItemViewType(position);
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		
		// Only the holder for this type is assigned; the other two stay null and are not used
		// below.
		if(convertView == null){
				
				switch (type) {
				case TYPE_1:
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news1, null);
					viewHolder1 = new ViewHolder1();
					viewHolder1.mPic1Iv  = (ImageView) convertView.findViewById(R.id.pic1_iv);
					viewHolder1.mPic2Iv  = (ImageView) convertView.findViewById(R.id.pic2_iv);
					viewHolder1.mPic3Iv  = (ImageView) convertView.findViewById(R.id.pic3_iv);
					viewHolder1.mTitleTv = (TextView)  convertView.findViewById(R.id.title_tv);
					viewHolder1.mTipTv   = (TextView)  convertView.findViewById(R.id.tip_tv);
					convertView.setTag(viewHolder1);
					break;
					
				case TYPE_2:
					
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news2, null);
					viewHolder2 = new ViewHolder2();
					viewHolder2.mTitleTv = (TextView)  convertView.findViewById(R.id.title_tv);
					viewHolder2.mTipTv   = (TextView)  convertView.findViewById(R.id.tip_tv);
					convertView.setTag(viewHolder2);
					break;
					
				case TYPE_3:
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news3, null);
					viewHolder3 = new ViewHolder3();
					viewHolder3.mPicIv   = (ImageView) convertView.findViewById(R.id.pic_iv);
					viewHolder3.mTitleTv2 = (TextView)  convertView.findViewById(R.id.title_tv);
					viewHolder3.mTipTv2   = (TextView)  convertView.findViewById(R.id.tip_tv);
					convertView.setTag(viewHolder3);
					break;

				default:
					break;
				}
			
		}else{
			
			switch (type) {
			case TYPE_1:
				viewHolder1 =(ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				break;

			default:
				break;
			}
		}
		
		
		switch (type) {
		case TYPE_1:
			viewHolder1.mTitleTv.setText(toutiao.get(position).title);
			
			// This layout's date includes seconds, while the other two layouts stop at minutes.
			viewHolder1.mTipTv.setText(Utils.convertDate(toutiao.get(position).dateline ,"yyyy/MM/dd HH:mm:ss")+" "+toutiao.get(position).views+"人浏览");
			
			// Two thumbnails fill the first two slots and hide the third. Otherwise the first
			// three are shown, so an item with five thumbnails shows only three.
			if (toutiao.get(position).thumbs.size() ==2) {
				//有两个预览图
				Utils.displayImage(Api.IMAGE_ADDRESS + toutiao.get(position).thumbs.get(0), viewHolder1.mPic1Iv);
				Utils.displayImage(Api.IMAGE_ADDRESS + toutiao.get(position).thumbs.get(1), viewHolder1.mPic2Iv);
				//不显示第三个
				viewHolder1.mPic3Iv.setVisibility(View.GONE);
			} else {
				
				Utils.displayImage(Api.IMAGE_ADDRESS + toutiao.get(position).thumbs.get(0), viewHolder1.mPic1Iv);
				Utils.displayImage(Api.IMAGE_ADDRESS + toutiao.get(position).thumbs.get(1), viewHolder1.mPic2Iv);
				Utils.displayImage(Api.IMAGE_ADDRESS + toutiao.get(position).thumbs.get(2), viewHolder1.mPic3Iv);
				// Made visible again because a recycled row may have been hidden by a
				// two-thumbnail item.
				viewHolder1.mPic3Iv.setVisibility(View.VISIBLE);
				
			}
			
			
			break;
			
		case TYPE_2:
			viewHolder2.mTitleTv.setText(toutiao.get(position).title);
			
			viewHolder2.mTipTv.setText(Utils.convertDate(toutiao.get(position).dateline ,"yyyy/MM/dd HH:mm")+" "+toutiao.get(position).views+"人浏览");
			break;
			
		case TYPE_3:
			viewHolder3.mTitleTv2.setText(toutiao.get(position).title);
			viewHolder3.mTipTv2.setText(Utils.convertDate(toutiao.get(position).dateline ,"yyyy/MM/dd HH:mm")+" "+toutiao.get(position).views+"人浏览");
			// Only the first thumbnail is used, which is the single one this type holds.
			Utils.displayImage(Api.IMAGE_ADDRESS+toutiao.get(position).thumbs.get(0), viewHolder3.mPicIv);
			break;

		default:
			break;
		}
		return convertView;
	}

	private final class ViewHolder1{
		private ImageView mPic1Iv;
		private ImageView mPic2Iv;
		private ImageView mPic3Iv;
		private TextView mTitleTv;
		private TextView mTipTv;
	}
	
	private final class ViewHolder2{
		private TextView mTitleTv;
		private TextView mTipTv;

	}
	
	private final class ViewHolder3 {
		private ImageView mPicIv;
		private TextView mTitleTv2;
		private TextView mTipTv2;
	}
}
