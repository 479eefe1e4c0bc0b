/*
 * Adds a solid gap between the items of a RecyclerView list. getItemOffsets reserves the space and
 * onDraw paints a rectangle of the same size into it, using one Paint made at build time. Both ask
 * isLast and isHorizontal, so the reserved gap and the painted bar always agree on which items get
 * one and on which side. Height and colour are fixed once the Builder builds the decoration.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain divider between the items of a RecyclerView list: a gap of the given height after every
 * item but the last, filled with the given colour. Horizontal lists get the gap to the right.
 * Made with the Builder:
 * new DividerDecoration.Builder(context).setHeight(R.dimen.x).setColorResource(R.color.y).build().
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint;

    private DividerDecoration(int height, int color) {
        this.height = height;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A view with no adapter position (NO_POSITION), or a list with no adapter, counts as last
        // and gets neither space nor paint. For example, with 5 items, positions 0 to 3 get a gap
        // and position 4 gets none.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, height, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A height of zero reserves no space, so there is nothing to paint.
        if (height <= 0) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The right margin and the rounded translation move the bar with an item that is
                // sliding during an animation. The bar spans the parent's height inside its top
                // and bottom padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + height,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                // Example: a child with bottom 200, bottom margin 8, no translation and height 2
                // gets a bar from y 208 to 210, spanning the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + height, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int height;
        /**
         * This colour is fully transparent, so without setColorResource the gap stays blank and
         * only the space shows.
         */
        private int color = 0x00000000;

        public Builder(Context context) {
            this.context = context;
        }

        /** Thickness of the divider, from a dimension resource. */
        public Builder setHeight(@DimenRes int resId) {
            // getDimensionPixelSize rounds the dimension to whole pixels.
            this.height = context.getResources().getDimensionPixelSize(resId);
            return this;
        }

        /** Colour of the divider, from a colour resource. */
        public Builder setColorResource(@ColorRes int resId) {
            this.color = ContextCompat.getColor(context, resId);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(height, color);
        }
    }
}
