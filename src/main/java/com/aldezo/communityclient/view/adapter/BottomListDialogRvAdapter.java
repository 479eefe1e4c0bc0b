/*
 * Lists complaint subjects for a bottom dialog. setData stores the caller's list and refreshes the
 * view; each bind writes a title and sets a click listener that reports the tapped row's view and
 * index to the listener given through setOnBottomListDialogItemClick. The listener can be set
 * before or after the data, and a tap with no listener set is ignored.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.interfaces.OnRecyclerViewItemClickListener;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;

import java.util.List;

/**
 * Rows of the bottom list dialog: one title per complaint subject (shop, courier ...). A tap
 * reports the row and its position, which indexes the same list given to setData.
 */
public class BottomListDialogRvAdapter extends RecyclerView.Adapter<BottomListDialogRvAdapter.BottomListDialogRvHolder> {
    /**
     * Used only to inflate the row layout.
     */
    private Context mContext;
    /**
     * Held by reference, so changing the caller's list without calling setData again leaves the
     * rows out of step with it.
     */
    private List<WaimaiOrderDetailBean.ComplaintBean> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public BottomListDialogRvAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list; null shows no rows.
     */
    public void setData(List<WaimaiOrderDetailBean.ComplaintBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnBottomListDialogItemClick(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public BottomListDialogRvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_list_dialog, parent, false);
        return new BottomListDialogRvHolder(view);
    }

    @Override
    public void onBindViewHolder(final BottomListDialogRvHolder holder, int position) {
        // Safe only while the list is unchanged since the last refresh, because getItemCount reads
        // its size from the same list.
        holder.mTvItemBottomListDialogTitle.setText(mDatas.get(position).getTitle());
        // Holders are reused, so each bind sets a new listener that replaces the old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at tap time, not taken from the position at bind time, which
                // may be out of date after changes; NO_POSITION, for a row being removed or not
                // yet laid out, is ignored.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.setOnRecyclerViewItemClickListener(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero before setData is called, so the adapter can be attached to the list before
        // its data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Finds the title view once per inflated row, so binding only sets its text.
     */
    static class BottomListDialogRvHolder extends RecyclerView.ViewHolder {
        TextView mTvItemBottomListDialogTitle;

        BottomListDialogRvHolder(View view) {
            super(view);
            mTvItemBottomListDialogTitle = (TextView) view.findViewById(R.id.tv_item_bottom_list_dialog_title);
        }
    }
}
