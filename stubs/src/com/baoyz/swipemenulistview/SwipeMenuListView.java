// Replacement of baoyz SwipeMenuListView: a ListView whose rows show their menu items after a horizontal swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Swiping a row to the left opens its menu (the items the creator added, on the right of the
 * row); swiping right, or touching another row, closes it. A click on a menu item calls the
 * listener with (adapter position, menu, item index); a false answer closes the menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private boolean swipeStartedHere;
    private int openPosition = -1;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swipeStartedHere = false;
                Row touched = rowAt(ev.getX(), ev.getY());
                if (openPosition != -1 && (touched == null || touched.position != openPosition)) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(ev)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swipeStartedHere = true;
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            if (swipeStartedHere) {
                // The list saw the press: cancel its pending row click / long press.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            float dx = ev.getX() - downX;
            Row row = rowAt(downX, downY);
            if (action == MotionEvent.ACTION_UP && row != null) {
                if (dx < 0) {
                    // The menu appears at once when the finger lifts after a leftward swipe, and
                    // it closes the same way; in the library the row follows the finger and slides
                    // open and shut with an animation.
                    openMenu(row);
                } else if (row.position == openPosition) {
                    closeMenu();
                }
            }
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private Row rowAt(float x, float y) {
        int listPosition = pointToPosition((int) x, (int) y);
        if (listPosition == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    private void openMenu(Row row) {
        if (row.menuView.getChildCount() == 0) {
            return;
        }
        if (openPosition != -1 && openPosition != row.position) {
            closeMenu();
        }
        openPosition = row.position;
        row.setOpen(true);
    }

    private void closeMenu() {
        openPosition = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Row) {
                ((Row) child).setOpen(false);
            }
        }
    }

    /** One list row: the adapter's view with the menu laid over its right end. */
    private final class Row extends FrameLayout {
        final SwipeMenu menu;
        final LinearLayout menuView;
        View content;
        int position = -1;

        Row(Context context) {
            super(context);
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(itemView(menu.getMenuItem(i), i));
            }
            menuView.setVisibility(GONE);
        }

        private View itemView(SwipeMenuItem item, final int index) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setBackground(item.getBackground());
            if (item.getIconRes() != 0) {
                view.setImageResource(item.getIconRes());
            }
            int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                }
            });
            return view;
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewGroup.LayoutParams given = view.getLayoutParams();
            int height = given != null && given.height > 0 ? given.height : LayoutParams.WRAP_CONTENT;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            if (menuView.getParent() == null) {
                // The items show icons only; SwipeMenuItem here has no title, which the library
                // can draw under or instead of an icon.
                addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
            }
        }

        void setOpen(boolean open) {
            menuView.setVisibility(open ? VISIBLE : GONE);
            if (content != null) {
                content.setTranslationX(open ? -menuWidth() : 0);
            }
        }

        private int menuWidth() {
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                width += Math.max(0, menu.getMenuItem(i).getWidth());
            }
            return width;
        }
    }

    /** Wraps the caller's adapter; every row gets its menu, data changes go straight through. */
    private final class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            View content = inner.getView(position, row.content, parent);
            row.setContent(content);
            row.position = position;
            row.setOpen(position == openPosition);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
