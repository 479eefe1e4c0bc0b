/*
 * A ListView that paints the header of the section under its top edge over the list. On every
 * scroll it finds that section through a PinnedSectionedHeaderAdapter, binds the section's header
 * view when the section changes, and measures it. It also computes how far the next section's
 * header row pushes it up. dispatchDraw then draws that view at the offset after the normal
 * children. A data-set observer clears the cached section, so new data is bound on the next
 * scroll.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 组头固定在顶部的分组列表(配合SectionedBaseAdapter):滚动时当前组的组头一直显示在最上面,
 * 下一组的组头到来时把它顶上去
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The listener set from outside; the list registers itself as its own scroll listener and
     * forwards both callbacks to this one.
     */
    private OnScrollListener mOnScrollListener;
    private PinnedSectionedHeaderAdapter mAdapter;
    private ListAdapter mListAdapter;
    /**
     * The view returned by the adapter's getSectionHeaderView; it is passed back as convertView,
     * so one view is reused for every section.
     */
    private View mCurrentHeader;
    /**
     * -1 means no section is bound, which forces the next onScroll to ask the adapter for the
     * header again.
     */
    private int mCurrentSection = -1;
    /** How far the next section's header pushes the pinned one up (0 or negative). */
    private float mHeaderOffset;
    /** New data may change a header's text: the pinned one is bound again on the next scroll. */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mCurrentSection = -1;
        }

        @Override
        public void onInvalidated() {
            mCurrentSection = -1;
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
        // Calls the superclass directly because the override below only stores the outside
        // listener and would never register this one.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mListAdapter != null) {
            // The old adapter stops reporting to this list, so its changes can no longer reset the
            // pinned section.
            mListAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mListAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        // The old header view belongs to the old adapter, so it is dropped rather than reused as
        // convertView.
        mCurrentHeader = null;
        mCurrentSection = -1;
        // Any other adapter still works as a plain list; with mAdapter null, onScroll clears the
        // header and dispatchDraw draws none.
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Nothing to pin: the header is cleared and the list redrawn, so a stale header does not
        // stay on screen.
        if (mAdapter == null || mAdapter.getCount() == 0 || visibleItemCount == 0) {
            mCurrentHeader = null;
            mHeaderOffset = 0f;
            invalidate();
            return;
        }
        // Turns the list position into an adapter row by skipping addHeaderView views, e.g. 2 such
        // views and firstVisibleItem 5 give row 3; while those views are on top, row 0 is used.
        int firstRow = Math.max(0, firstVisibleItem - getHeaderViewsCount());
        // The top is in the footer area: the header and offset from the last scroll are kept as
        // they were.
        if (firstRow >= mAdapter.getCount()) {
            return;
        }
        int section = mAdapter.getSectionForPosition(firstRow);
        // The adapter's header view is rebound (and so reported) only when the section changes.
        if (mCurrentHeader == null || section != mCurrentSection) {
            mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
            // Rebinding may change the header's size, so it is marked for layout and
            // ensurePinnedHeaderLayout measures it again.
            mCurrentHeader.forceLayout();
            mCurrentSection = section;
        }
        ensurePinnedHeaderLayout(mCurrentHeader);
        mHeaderOffset = 0f;
        // If the row right under the pinned header starts the next section, that header pushes
        // the pinned one up by as much as they overlap.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            int row = i - getHeaderViewsCount();
            if (row >= 0 && row < mAdapter.getCount() && mAdapter.isSectionHeader(row) && row != firstRow) {
                // Children are indexed from the first visible position, so list position i is
                // child i - firstVisibleItem.
                View nextHeader = getChildAt(i - firstVisibleItem);
                if (nextHeader == null) {
                    break;
                }
                float headerTop = nextHeader.getTop();
                float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                // E.g. pinned height 40 and next header top 25 give offset -15, so the pinned
                // header slides up as the next one arrives. A top of 0 or less, or one lower than
                // the pinned height, leaves the offset at 0.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    mHeaderOffset = headerTop - pinnedHeaderHeight;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Measures and lays out only after forceLayout or a layout request, not on every scroll.
        if (header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A fixed height in the header's layout params is kept exactly; otherwise the header
            // takes its natural height. The width always matches the list's.
            int heightSpec = (lp != null && lp.height > 0)
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            // The header has no parent to lay it out, so it is placed at the origin; dispatchDraw
            // moves it with the canvas instead.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mCurrentHeader == null || getChildCount() == 0) {
            return;
        }
        int saveCount = canvas.save();
        // The offset is 0 or negative, so the header moves up under the list's top edge as the
        // next section pushes it.
        canvas.translate(0, mHeaderOffset);
        // The header is drawn over the list; it is no child, so it only paints and takes no taps.
        canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * What the list needs from its adapter to find and draw the header of a row's section.
     */
    public interface PinnedSectionedHeaderAdapter {
        /**
         * True when the adapter row is a section's header row rather than an item.
         */
        boolean isSectionHeader(int position);

        /**
         * The section containing an adapter row; rows count from the adapter's first row, not the
         * list's.
         */
        int getSectionForPosition(int position);

        /**
         * Binds the header for a section, reusing convertView when it is not null, which is the
         * previously pinned view.
         */
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        /**
         * Adapter rows including header rows; 0 makes the list pin nothing.
         */
        int getCount();
    }
}
