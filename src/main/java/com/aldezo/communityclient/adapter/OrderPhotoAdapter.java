package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Photos;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.PreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows order photos, loading each one from Api.IMAGE_ADDRESS joined with the photo's relative
 * path. Tapping a photo opens PreviewActivity with that same full URL. The list comes from
 * setPhotos, and getCount treats a null list as empty.
 */
public class OrderPhotoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	List<Photos> photos = new ArrayList<Photos>();

	public OrderPhotoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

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
			convertView = inflater.inflate(R.layout.adapter_order_photo, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.ic_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because rows are recycled; it captures this
		// position, so a tap always opens the photo the row currently shows.
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PreviewActivity.class);
				intent.putExtra("image_url", Api.IMAGE_ADDRESS
						+ photos.get(position).photo);
				context.startActivity(intent);
			}
		});
		Utils.displayImage(Api.IMAGE_ADDRESS + photos.get(position).photo,
				holder.photo);
		return convertView;
	}

	private final class ViewHolder {
		ImageView photo;
	}

	/**
	 * This only swaps the reference, so callers must call notifyDataSetChanged before the view
	 * shows the new list.
	 */
	public void setPhotos(List<Photos> photos) {
		this.photos = photos;
	}
}
