/*
 * Binds a list of `Data` items to rows that show a name, star rating, distance, order count, photo
 * and a grid of attribute tags, four tags per grid row. `getView` inflates a row once and then
 * reuses it through a `ViewHolder` stored as the view's tag. It always builds the first tag row
 * through `getTips`, which writes into the shared field `layout1`. When a row has more than four
 * tags, the "more" view expands the remaining grid rows on click and collapses them on the next
 * click. Row taps go to the listener registered with `setOnItemClickListener`, and `getCount`
 * reports 0 until `setItems` supplies a list.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {
    private List<Data> items;
    /**
     * Collects every extra tag row that an expand click creates, across all list rows; a collapse
     * click removes each entry from the clicked row's tag layout.
     */
    List<LinearLayout> list = new ArrayList<>();
    /**
     * Scratch layouts for the row being filled: `layout1` must be assigned before `getTips` runs,
     * because `getTips` appends to whatever it currently holds.
     */
    LinearLayout layout1, layout2;
    /**
     * rows and visibleRows are adapter fields, not per-row state, so they hold the values from the
     * last row bound.
     */
    int rows;
    int visibleRows;
    int count;

    /**
     * The list is kept as given, so the adapter sees later changes to it after the next `getView`
     * calls.
     */
    public void setItems(List<Data> items) {
        this.items = items;
    }

    private Context context;
    private LayoutInflater mInflater;

    public BookAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int i) {
        // Indexes the list directly, so it needs `setItems` to have supplied a list that covers
        // `i`.
        return items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    /**
     * Caches the child views found in one inflated row so that a recycled row skips
     * `findViewById`.
     */
    private final class ViewHolder {
        private TextView mMasterName;
        private TextView mDistance;
        private RatingBar mPraise;
        private TextView mServiceNumber;
        private LinearLayout mMasterLl;
        private TextView mMore;
        private LinearLayout mLayout;
        private RoundImageView mPic;
        private LinearLayout mBookLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_repair_book, null);
            holder.mMasterName = (TextView) convertView.findViewById(R.id.book_mastername);
            holder.mDistance = (TextView) convertView.findViewById(R.id.book_distance);
            holder.mPraise = (RatingBar) convertView.findViewById(R.id.book_star_service);
            holder.mServiceNumber = (TextView) convertView.findViewById(R.id.book_service_number);
            holder.mMore = (TextView) convertView.findViewById(R.id.book_more);
            holder.mMasterLl = (LinearLayout) convertView.findViewById(R.id.book_choose_master);
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.book_layout);
            holder.mPic = (RoundImageView) convertView.findViewById(R.id.book_pic);
            holder.mBookLayout = (LinearLayout) convertView.findViewById(R.id.book_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets the expand flag, because a recycled holder may still carry `true` from another
        // item; the "more" click handler casts this tag to boolean.
        holder.mMore.setTag(false);
        holder.mMasterName.setText(items.get(position).name);
        // `avg_score` must be numeric text, since `Float.parseFloat` throws on null or unparsable
        // input.
        holder.mPraise.setRating(Float.parseFloat(items.get(position).avg_score));
        holder.mDistance.setText(items.get(position).juli);
        holder.mServiceNumber.setText("服务" + items.get(position).orders + "次");
        Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).face, holder.mPic);
        holder.mBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `position` is captured per bind, so a tap reports the item this view was last
                // bound to.
                mOnItemClickListener.onItemClick(BookAdapter.this, position);
            }
        });
        if (items.get(position).attr.size() == 0) {
            // `INVISIBLE` rather than `GONE`, so the tag area still takes up its space when an
            // item has no tags.
            holder.mLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.mLayout.setVisibility(View.VISIBLE);
            // Clears tag rows left from a previous bind of this recycled view before new ones are
            // added.
            holder.mLayout.removeAllViews();
            // number of rows of four tags each
            rows = items.get(position).attr.size() / 4;
            if (items.get(position).attr.size() % 4 > 0)
                rows += 1;
            if (rows > 1) {
                holder.mMore.setVisibility(View.VISIBLE);
                visibleRows = rows;
                // Copies `rows` into a final local, because the field is overwritten by every
                // later bind while this listener may fire afterwards.
                final int itemRows = rows;
                holder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean click = (boolean) holder.mMore.getTag();
                        if (!click) {
                            holder.mMore.setTag(true);
                            // Starts at row 1 because row 0 is always built below; with 9 tags,
                            // row 1 takes indexes 4 to 7 and row 2 takes only index 8.
                            for (int i = 1; i < itemRows; i++) {
                                layout2 = new LinearLayout(context);
                                layout2.setOrientation(LinearLayout.HORIZONTAL);
                                for (int j = 0; j < 4; j++) {
                                    // Skips the cells past the last tag, so the final row can hold
                                    // fewer than four tags.
                                    if (items.get(position).attr.size() > i * 4 + j) {
                                        TextView textView2 = new TextView(context);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                50);
                                        params.setMargins(5, 5, 5, 5);
                                        textView2.setLayoutParams(params);
                                        textView2.setText(items.get(position).attr.get(i * 4 + j).cate_title);
                                        textView2.setEms(4);
                                        textView2.setTextColor(context.getResources().getColor(R.color.themecolor));
                                        textView2.setGravity(Gravity.CENTER);
                                        textView2.setLines(1);
                                        textView2.setTextSize(10);
                                        textView2.setPadding(6, 6, 6, 6);
                                        textView2.setBackgroundResource(R.drawable.bg_btn_theme_white);
                                        layout2.addView(textView2);
                                    }
                                }
                                list.add(layout2);
                                holder.mLayout.addView(layout2);
                            }
                        } else {
                            holder.mMore.setTag(false);
                            // Removes every row recorded in `list` from this row's tag layout;
                            // `list` itself is not cleared here.
                            for (int j = 0; j < list.size(); j++) {
                                holder.mLayout.removeView(list.get(j));
                            }
                        }
                    }
                });
            } else {
                holder.mMore.setVisibility(View.GONE);
                // With only one row of tags, the "more" view is hidden and no expand listener is
                // set.
                visibleRows = 1;
            }
            // The loop runs once, with i = 0, so `getTips` reads tag indexes 0 to 3 here.
            for (int i = 0; i < 1; i++) {
                layout1 = new LinearLayout(context);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                // More than four tags shows exactly the first four; four or fewer shows all of
                // them.
                if (items.get(position).attr.size() > 4) {
                    for (int j = 0; j < 4; j++) {
                        getTips(position, j, i);
                    }
                } else {
                    if (items.get(position).attr.size() >= 0 && items.get(position).attr.size() <= 4)
                        for (int j = 0; j < items.get(position).attr.size(); j++) {
                            getTips(position, j, i);
                        }
                }
                // The first row is added after the other rows are cleared, so it sits at the top
                // until an expand appends rows below it.
                holder.mLayout.addView(layout1);
            }
        }
        return convertView;
    }

    /**
     * Builds one tag label from the tag at index j + i * 4 of item `position` (j = 2, i = 0 reads
     * index 2) and appends it to the `layout1` field.
     */
    private void getTips(int position, int j, int i) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                50);
        params1.setMargins(5, 5, 5, 5);
        textView.setLayoutParams(params1);
        textView.setText(items.get(position).attr.get(j + i * 4).cate_title);
        textView.setTextSize(10);
        textView.setTextColor(context.getResources().getColor(R.color.themecolor));
        textView.setGravity(Gravity.CENTER);
        textView.setEms(4);
        textView.setLines(1);
        textView.setPadding(6, 6, 6, 6);
        textView.setBackgroundResource(R.drawable.bg_btn_theme_white);
        layout1.addView(textView);
    }

    /**
     * Must be set before any row is tapped, because the row click calls the stored listener
     * directly.
     */
    public void setOnItemClickListener(final OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Single listener shared by all rows, set through `setOnItemClickListener`.
     */
    private OnItemClickListener mOnItemClickListener;// 单项目点击事件

    public interface OnItemClickListener {
        void onItemClick(BookAdapter adapter, final int position);
    }

}
