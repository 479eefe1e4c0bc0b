/*
 * Shows saved search keywords in a RecyclerView, one text row per list entry, and reports taps
 * through its own OnClickListener interface. setData swaps in the caller's list and redraws
 * everything. onBindViewHolder fills each row and attaches a listener that looks up the row's
 * current position when tapped. The listener can be set before or after the data, because it is
 * only read at tap time.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.List;

/**
 * RecyclerView adapter of the local search history, one keyword per row, newest as the list
 * gives them. A tap reports the row view and its position to the listener.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {
    private final LayoutInflater layoutInflater;
    private Context context;
    private List<String> data;
    private OnClickListener listener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list and redraws; null empties the list.
     */
    public void setData(List<String> data) {
        // notifyDataSetChanged rebinds every row, because the adapter has no record of which
        // keywords changed.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_search_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        // A new click listener is set on every bind, replacing the one left from the row's
        // previous keyword.
        holder.tvHistory.setText(data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when tapped, so it stays right after rows move.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row was removed or the data changed before layout. Such
                // taps are dropped, as are taps made while no listener is set.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnClickListener {
        /**
         * view is the tapped row and position its place in the list given to setData.
         */
        void onClick(View view, int position);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;

        HistoryViewHolder(View itemView) {
            super(itemView);
            tvHistory = (TextView) itemView.findViewById(R.id.tv_search_history);
        }
    }
}
