/*
 * Lays every adapter item out in a single row, each at its own measured width, from the left
 * padding onward, and moves the row with scrollTo clamped to 0..maxScroll. A data change only sets
 * mDataChanged, and the next onMeasure rebinds all items through bindItems, so new data shows only
 * after a measure pass. A GestureDetector handles touches: drags scroll directly, flings run
 * through an OverScroller advanced by mFlingStep, and taps are matched to an item by x and
 * reported through performItemClick.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的列表:条目从左到右排开,可拖动/快速滑动,点击条目回调OnItemClickListener。
 * 条目不多(如一周的日期),所以全部条目一直都在,数据变化时按位置复用旧的条目。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure binds the items; setAdapter and the data observer set it
     * again.
     */
    private boolean mDataChanged = true;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** Total width of the laid-out items, padding included. */
    private int mContentWidth;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                removeCallbacks(mFlingStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a leftward drag is positive
                // and moves further into the content.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward finger speed is negative but must
                // raise the scroll position; the fling stays within 0..maxScroll.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                removeCallbacks(mFlingStep);
                postOnAnimation(mFlingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Each item owns its whole column, also below a shorter item.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index doubles as the adapter position, because bindItems adds
                        // one child per position, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The old views came from the previous adapter, so they are dropped instead of being
        // offered for reuse.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge (as far as the list allows).
     */
    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored, and before the first layout every item's left edge
        // is 0.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Rebinds every item after a data change, handing each position its old view to reuse.
     */
    private void bindItems() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // Views are detached without requesting a layout, because this runs during measure.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Position i gets back the view that was at i before, whatever its type; old views
            // past the new count are dropped.
            View convert = i < old.size() ? old.get(i) : null;
            View child = mAdapter.getView(i, convert, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // An item without layout params fills the height and wraps its width.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            bindItems();
        }
        int maxHeight = 0;
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // An item with a fixed width keeps it; any other takes the width of its content.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        mContentWidth = totalWidth;
        // Asks for the full content width, e.g. items of 80, 80 and 100 px with 8 px padding on
        // each side ask for 276 px; if the parent gives less, the rest scrolls.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All items share the top edge, so a shorter item leaves empty space below it.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Clamps again after a size or data change, e.g. content shrinking from 600 to 400 px in a
        // 360 px view pulls a scroll of 200 back to 40.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int maxScroll() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(maxScroll(), x));
    }

    /**
     * One frame of a fling.
     */
    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(clampScroll(mScroller.getCurrX()), 0);
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Lets a parent or nested scroller check before taking a horizontal drag: left only when
        // already scrolled, right only before the end.
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScroll();
    }

    /**
     * A sideways drag is taken from the items (even clickable ones); a tap is left to them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The detector sees the down event here because an item may consume it, and then
                // onTouchEvent would never get it; a drag taken over later still has its start
                // point.
                mGestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // A move must pass the slop and be more sideways than vertical, so a parent can
                // still scroll vertically.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning true sends the rest of the gesture to onTouchEvent and a cancel to
                    // the item.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
