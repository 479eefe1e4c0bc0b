/*
 * Backs a second-level menu list whose row content depends on the type field. Types 1 and 3 draw
 * from products, 4 and 5 from cate, and any other type from the parallel infos and images arrays.
 * The row at curPosition is highlighted with the theme color and a selection marker. A tap on a
 * row is passed to the registered OnItemClickListener with its position. The setters for type,
 * cate and products refresh the list, but setInfos and setImages do not.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.Products;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

/**
 * 二级菜单
 *
 */
public class SecondClassAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Labels for the default mode; images supplies one drawable resource id per label at the same
	 * index.
	 */
	private String[] infos = null;
	private int[] images = null;
	private List<PointItems> cate;
	private List<Products> products;
	/**
	 * Selects the data source and row layout. The default 0 falls into the infos/images mode.
	 */
	private int type;

	public void setCate(List<PointItems> cate) {
		this.cate = cate;
		notifyDataSetChanged();
	}

	public void setProducts(List<Products> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so call setType or refresh the adapter afterwards for
	 * the change to show.
	 */
	public void setInfos(String[] infos) {
		this.infos = infos;
	}

	public void setImages(int[] images) {
		this.images = images;
	}

	public SecondClassAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count must use the same list the current type binds from, or getView would index
		// past the end.
		if (type == 1 || type == 3) {
			return (products != null ? products.size() : 0);
		} else if (type == 4 || type == 5) {
			return (cate != null ? cate.size() : 0);
		} else {
			return (infos != null ? infos.length : 0);
		}
	}

	@Override
	public Object getItem(int position) {
		// Types 1 and 3 return a Products, type 4 returns a PointItems, and every other type
		// returns a String from infos.
		if (type == 1 || type == 3) {
			return products.get(position);
		} else if (type == 4) {
			return cate.get(position);
		} else {
			return infos[position];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index of the highlighted row. After changing it, notifyDataSetChanged is needed to redraw
	 * the highlight.
	 */
	public int curPosition = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only rows created here carry a ViewHolder tag, so a recycled convertView can always be
		// cast back.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.right_listview_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.right_item_name);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.right_ll);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.right_pic);
			holder.mSelectedIv = (ImageView) convertView.findViewById(R.id.selected_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type 1 is a text-only product list labelled by title. Every branch sets both the
		// selected and unselected state, because rows are recycled.
		if (type == 1) {
			holder.mPicIv.setVisibility(View.GONE);
			holder.nameTV.setText(products.get(position).title);
			if (position == curPosition) {
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
				holder.mSelectedIv.setVisibility(View.VISIBLE);

			} else {
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
				holder.mSelectedIv.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			holder.mPicIv.setVisibility(View.GONE);
			if (products.size() > 0) {
				holder.nameTV.setText(products.get(position).business_name);
				if (position == curPosition) {
					holder.mSelectedIv.setVisibility(View.VISIBLE);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
				} else {
					holder.mSelectedIv.setVisibility(View.GONE);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
				}
			}
		} else if (type == 4) {
			holder.mPicIv.setVisibility(View.GONE);
			if (cate.size() > 0) {
				holder.nameTV.setText(cate.get(position).title);
				if (position == curPosition) {
					holder.mSelectedIv.setVisibility(View.VISIBLE);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
				} else {
					holder.mSelectedIv.setVisibility(View.GONE);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
				}
			}
		} else if (type == 5) {
			holder.mPicIv.setVisibility(View.VISIBLE);
			if (cate.size() > 0) {
				holder.nameTV.setText(cate.get(position).title);
				// Icons that start with http or https are used as they are; all others get
				// IMAGE_ADDRESS1.
				if (cate.get(position).icon.startsWith("http:") || cate.get(position).icon.startsWith("https:")) {
					Utils.displayImage(cate.get(position).icon, holder.mPicIv);
				} else {
					Utils.displayImage(Api.IMAGE_ADDRESS1 + cate.get(position).icon, holder.mPicIv);
				}

				if (position == curPosition) {
					holder.mSelectedIv.setVisibility(View.VISIBLE);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
				} else {
					holder.mSelectedIv.setVisibility(View.GONE);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
				}
			}
		} else {
			// In the default mode, images must have at least as many entries as infos, since both
			// are read at the same position.
			holder.mPicIv.setVisibility(View.VISIBLE);
			holder.linear.setBackgroundResource(R.color.white);
			holder.nameTV.setText(infos[position]);
			holder.mPicIv.setImageResource(images[position]);
			if (position == curPosition) {
				holder.mSelectedIv.setVisibility(View.VISIBLE);
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
			} else {
				holder.mSelectedIv.setVisibility(View.GONE);
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
			}
		}
		// A fresh listener is attached on every bind, so the captured position always matches the
		// item currently in this row. setOnItemClickListener must be called before any row can be
		// tapped.
		holder.linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClick(SecondClassAdapter.this, position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView nameTV;
		LinearLayout linear;
		ImageView mPicIv;
		ImageView mSelectedIv;
	}

	/**
	 * Callback for row taps. It receives this adapter and the tapped position, which the caller
	 * can use to update curPosition.
	 */
	public interface OnItemClickListener {
		public void onItemClick(SecondClassAdapter mSecondClassAdapter, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
}
