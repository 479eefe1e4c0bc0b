/*
 * Renders a list of Data rows for a picker, switching what each row shows by the mode set with
 * setType. Each row turns white with theme-colored text when its index equals curPosition, and
 * gray otherwise. It shows an arrow when the item has children or an arrow_exist flag of "1",
 * depending on the mode. Taps on its inner layout are reported with the row's position to the
 * registered OnItemClickListener. Mode 0 shows an icon loaded with Glide and the title; modes 1
 * and 3 show area_name; any other value shows title.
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

import com.bumptech.glide.Glide;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;

import java.util.List;

public class FirstClassAdapter extends BaseAdapter {

    private Context context;
    private List<Data> items;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * getView reads this field to highlight one row, and changing it has no effect until rows are
     * redrawn. Its starting value of 0 highlights the first row.
     */
    public int curPosition = 0;
    /**
     * getView also handles the value 3, and any other value takes the title plus arrow_exist path.
     */
    int type = 0; // 0 为一级界面展示需要的adapter
    // 1为二级界面展示需要的adapter

    public FirstClassAdapter(Context context, List<Data> items) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it appear on the next
        // redraw.
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stored here; it takes effect the next time getView runs.
     */
    public void setType(int who) {
        type = who;
    }

    /**
     * Must be set before any row is tapped, because every click handler calls it without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index items directly, so they are
        // only safe while rows exist.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every click listener is rebuilt on each bind, so a recycled row reports its current position
     * rather than the one it was first inflated for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.left_listview_item, null);
            holder.nameTV = (TextView) convertView
                    .findViewById(R.id.left_item_name);
            holder.linear = (LinearLayout) convertView
                    .findViewById(R.id.left_ll);
            holder.mPicIv = (ImageView) convertView
                    .findViewById(R.id.left_pic);
            holder.mRightIv = (ImageView) convertView
                    .findViewById(R.id.arrow_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            holder.mPicIv.setVisibility(View.VISIBLE);
            // Icon choice: "1" loads the bundled icon_all drawable. An icon starting with http: or
            // https: is appended to Api.IMAGE_ADDRESS, and anything else to Api.IMAGE_ADDRESS1.
            // Both placeholder and error use icon_popwindow_empty. A null icon throws at this
            // equals call.
            if (items.get(position).icon.equals("1"))
                Glide.with(context) //配置上下文
                        .load(R.mipmap.icon_all)
                        .placeholder(R.mipmap.icon_popwindow_empty)
                        .error(R.mipmap.icon_popwindow_empty)
                        .into(holder.mPicIv);
            else if(items.get(position).icon.startsWith("http:")||items.get(position).icon.startsWith("https:"))
                Glide.with(context) //配置上下文
                        .load(Api.IMAGE_ADDRESS + items.get(position).icon)
                        .placeholder(R.mipmap.icon_popwindow_empty)
                        .error(R.mipmap.icon_popwindow_empty)
                        .into(holder.mPicIv);
            else
                Glide.with(context) //配置上下文
                        .load(Api.IMAGE_ADDRESS1 + items.get(position).icon)
                        .placeholder(R.mipmap.icon_popwindow_empty)
                        .error(R.mipmap.icon_popwindow_empty)
                        .into(holder.mPicIv);
            holder.nameTV.setText(items.get(position).title);
            // This highlight block is repeated in every mode: the selected row gets a white
            // background and theme text, and every other row gets gray with the title color.
            if (position == curPosition) {
                convertView
                        .setBackgroundResource(R.color.white);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
            } else {
                convertView.setBackgroundResource(R.color.gray);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(FirstClassAdapter.this,
                            position);
                }
            });
            // childrens must be non-null; the arrow appears only when it holds at least one entry.
            if (items.get(position).childrens.size() > 0) {
                holder.mRightIv.setVisibility(View.VISIBLE);
            } else {
                holder.mRightIv.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            // Mode 1 hides the picture view, though the Glide load below still targets it. It
            // picks the prefix as mode 0 does, but without the "1" case, and it labels the row
            // with area_name.
            holder.mPicIv.setVisibility(View.GONE);
            holder.nameTV.setText(items.get(position).area_name);
            if (items.get(position).icon.startsWith("http:")||items.get(position).icon.startsWith("https:"))
                Glide.with(context) //配置上下文
                        .load(Api.IMAGE_ADDRESS + items.get(position).icon)
                        .placeholder(R.mipmap.icon_popwindow_empty)
                        .error(R.mipmap.icon_popwindow_empty)
                        .into(holder.mPicIv);
            else
                Glide.with(context) //配置上下文
                        .load(Api.IMAGE_ADDRESS1 + items.get(position).icon)
                        .placeholder(R.mipmap.icon_popwindow_empty)
                        .error(R.mipmap.icon_popwindow_empty)
                        .into(holder.mPicIv);
            if (position == curPosition) {
                convertView
                        .setBackgroundResource(R.color.white);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
            } else {
                convertView.setBackgroundResource(R.color.gray);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(FirstClassAdapter.this,
                            position);
                }
            });
            if (items.get(position).childrens.size() > 0) {
                holder.mRightIv.setVisibility(View.VISIBLE);
            } else {
                holder.mRightIv.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            // Mode 3 starts no image load and shows the arrow only when arrow_exist equals "1", so
            // arrow_exist must be non-null.
            holder.mPicIv.setVisibility(View.GONE);
            holder.nameTV.setText(items.get(position).area_name);
            if (position == curPosition) {
                convertView
                        .setBackgroundResource(R.color.white);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
            } else {
                convertView.setBackgroundResource(R.color.gray);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(FirstClassAdapter.this,
                            position);
                }
            });
            if (items.get(position).arrow_exist.equals("1")) {
                holder.mRightIv.setVisibility(View.VISIBLE);
            } else {
                holder.mRightIv.setVisibility(View.GONE);
            }
        } else {
            // Any other mode labels the row with title and, like mode 3, uses arrow_exist rather
            // than childrens for the arrow.
            holder.nameTV.setText(items.get(position).title);
            if (position == curPosition) {
                convertView.setBackgroundResource(R.color.white);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.themecolor));
            } else {
                convertView.setBackgroundResource(R.color.gray);
                holder.nameTV.setTextColor(context.getResources().getColor(R.color.title_color));
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(FirstClassAdapter.this,
                            position);
                }
            });
            if (items.get(position).arrow_exist.equals("1")) {
                holder.mRightIv.setVisibility(View.VISIBLE);
            } else {
                holder.mRightIv.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row.
     */
    private class ViewHolder {
        ImageView mPicIv;
        ImageView mRightIv;
        TextView nameTV;
        LinearLayout linear;
    }

    /**
     * Receives taps on a row's inner layout, with this adapter and the row index.
     */
    public interface OnItemClickListener {
        public void onItemClick(FirstClassAdapter v, int position);
    }
}
