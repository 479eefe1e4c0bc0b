/*
 * Backs a photo picker grid with a list of local image paths, where the literal entry "add" stands
 * for the add-photo button. The caller passes the list to update(), which edits it in place and
 * redraws. update() removes the last entry once the list grows to imageNumber + 1 entries, and
 * puts "add" back on the next call. getView then shows each entry either as the add icon or as a
 * file Uri.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.aldezo.communityclient.R;

import java.io.File;
import java.util.LinkedList;

// 新增评论图片的adapter
public class UploadImageAdapter extends BaseAdapter {
	// 图片的路径
	private LinkedList<String> imagePathList;
	/**
	 * 得到Context
	 */
	private Context context;
	// 选择图片最大数量
	private int imageNumber;
	/**
	 * 用来导入布局
	 */
	private LayoutInflater mInflater;
	/**
	 * False right after update() removed the last entry; the next update() call then appends "add"
	 * whatever the list size is, and sets it back to true.
	 */
	private boolean isAddData = true;

	public UploadImageAdapter(Context context, int imageNumber) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.imageNumber = imageNumber;
	}

	/**
	 * Keeps the caller's list and changes it in place, so the caller sees the added or removed
	 * "add" entry. Example with imageNumber 3: [a, b, c, add] has size 4, so "add" is removed and
	 * the flag goes false.
	 */
	public void update(LinkedList<String> imagePathList) {
		this.imagePathList = imagePathList;
		if (isAddData) {
			if (imagePathList.size() == imageNumber + 1) {
				imagePathList.removeLast();
				isAddData = false;
			}
		} else {
			imagePathList.addLast("add");
			isAddData = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * 图片的数量
	 */
	@Override
	public int getCount() {
		Log.e("-----------size", (imagePathList == null ? 0 : imagePathList.size()) + "");
		return imagePathList == null ? 0 : imagePathList.size();
	}

	/**
	 * 根据position拿到相对应的图片
	 */
	@Override
	public String getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回view的getview方法，绑定数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		/*
		 * 判断convertview为空与否，若空，表示未被实例化过，则重新布局
		 */
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_evalutate_photo,
					null);
			holder.ivPhoto = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.e("xxxxxxxxxxxxxx" + position, imagePathList.get(position));
		// Any entry other than "add" is taken as a file path and loaded through Uri.fromFile.
		if (imagePathList.get(position).equals("add")) {
			holder.ivPhoto.setImageResource(R.mipmap.add_photo);
		} else {
			Log.e("-----------" + position, getItem(position));
			Uri uri = Uri.fromFile(new File(getItem(position)));
			holder.ivPhoto.setImageURI(uri);
		}
		return convertView;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged and without the "add" check that
	 * update() does.
	 */
	public void setData(LinkedList<String> list) {
		this.imagePathList = list;
	}

	public LinkedList<String> getData() {
		return imagePathList;
	}

	/**
	 * 用于将控件实例化的Holder
	 * 
	 */
	private final class ViewHolder {
		private SimpleDraweeView ivPhoto;


	}
}
