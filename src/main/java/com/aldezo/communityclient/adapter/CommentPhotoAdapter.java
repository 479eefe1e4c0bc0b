/*
 * Shows comment photos in a grid and opens PicturePreviewActivity on a tap, passing the tapped
 * index and the full list of photo paths. imageList mirrors photos: it is built in the constructor
 * and rebuilt by setPhotos, so the two change together. A null photo list counts as empty.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.PicturePreviewActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.CommentPhoto;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片适配器
 */
public class CommentPhotoAdapter extends BaseAdapter {

	private Context context;
	private List<CommentPhoto> photos;
	private LayoutInflater mInflater;
	/**
	 * Built from the current photos and passed to the preview screen.
	 */
	private ArrayList<String> imageList=new ArrayList<String>();

	/**
	 * A null photos list leaves imageList empty, and getCount then reports no items.
	 */
	public CommentPhotoAdapter(Context context, List<CommentPhoto> photos) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.photos = photos;
		if (photos!=null) {
			for (int i = 0; i < photos.size(); i++) {
				imageList.add(photos.get(i).photo);
			}
		}
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	/**
	 * Assumes a non-null list, which holds whenever getCount reports any items.
	 */
	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_comment_photo,
					null);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.iv_comment_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The grid loads Api.IMAGE_ADDRESS plus the path, while imageList holds only the bare
		// paths that are handed to the preview.
		Utils.displayImage(Api.IMAGE_ADDRESS + photos.get(position).photo,
				holder.photo);
		// The listener is replaced on every bind so that a recycled cell opens the preview at its
		// current position, which is captured through the final parameter.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PicturePreviewActivity.class);
				intent.putExtra(PicturePreviewActivity.POSITION,
						position);
				intent.putStringArrayListExtra(
						PicturePreviewActivity.IMAGELIST,
						imageList);

				// 启动
				ActivityOptionsCompat options = ActivityOptionsCompat
						.makeScaleUpAnimation(v, v.getWidth() / 2,
								v.getHeight() / 2, 0, 0);
				// The scale-up animation grows from the centre of the tapped cell starting at zero
				// size, and the options bundle carries it to the new activity.
				ActivityCompat.startActivity(context, intent,
						options.toBundle());
			}
		});
		
		return convertView;
	}

	/**
	 * Replaces photos and rebuilds imageList so the preview lists the same images as the grid.
	 */
	public void setPhotos(List<CommentPhoto> photos) {
		// This method does not call notifyDataSetChanged, so callers must refresh the grid
		// themselves.
		this.photos = photos;
		imageList.clear();
		if (photos!=null) {
			for (int i = 0; i < photos.size(); i++) {
				imageList.add(photos.get(i).photo);
			}
		}
	}

	private final class ViewHolder {
		private ImageView photo;

	}

}
