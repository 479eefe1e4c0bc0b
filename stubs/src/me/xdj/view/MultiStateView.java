// Replacement of xdj MultiStateView: a FrameLayout that shows its content, or a loading, empty or fail view, by state.
package me.xdj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * States: 10001 content, 10002 loading, 10003 empty, 10004 fail. The content is the children
 * given in the layout (or the msv_contentView layout); the other state views are inflated from
 * their msv_* layouts the first time they are shown, and the OnInflateListener hears of each.
 */
public class MultiStateView extends FrameLayout {

    static final int STATE_CONTENT = 10001;
    static final int STATE_LOADING = 10002;
    static final int STATE_EMPTY = 10003;
    static final int STATE_FAIL = 10004;

    public interface OnInflateListener {
        void onInflate(int viewState, View inflated);
    }

    private final SparseIntArray layouts = new SparseIntArray();
    private final SparseArray<View> stateViews = new SparseArray<>();
    private OnInflateListener onInflateListener;
    private int viewState = STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        layouts.put(STATE_CONTENT, readAttr(context, attrs, R.attr.msv_contentView, "msv_contentView",
                R.styleable.msv_SimpleMultiStateView_msv_contentView, true));
        layouts.put(STATE_EMPTY, readAttr(context, attrs, R.attr.msv_emptyView, "msv_emptyView",
                R.styleable.msv_SimpleMultiStateView_msv_emptyView, true));
        layouts.put(STATE_FAIL, readAttr(context, attrs, R.attr.msv_failView, "msv_failView",
                R.styleable.msv_SimpleMultiStateView_msv_failView, true));
        layouts.put(STATE_LOADING, readAttr(context, attrs, R.attr.msv_loadingView, "msv_loadingView",
                R.styleable.msv_SimpleMultiStateView_msv_loadingView, true));
        int initial = readAttr(context, attrs, R.attr.msv_viewState, "msv_viewState",
                R.styleable.msv_SimpleMultiStateView_msv_viewState, false);
        viewState = STATE_CONTENT + Math.max(0, Math.min(3, initial));
    }

    public void setOnInflateListener(OnInflateListener listener) {
        onInflateListener = listener;
    }

    public void setViewState(int state) {
        if (state < STATE_CONTENT || state > STATE_FAIL) {
            return;
        }
        viewState = state;
        showState();
    }

    /** The view shown for a state when it has no layout; none here. */
    View createDefaultView(int state) {
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (contentChildCount() == 0 && layouts.get(STATE_CONTENT) != 0) {
            LayoutInflater.from(getContext()).inflate(layouts.get(STATE_CONTENT), this, true);
        }
        showState();
    }

    private int contentChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (stateViews.indexOfValue(getChildAt(i)) < 0) {
                count++;
            }
        }
        return count;
    }

    private void showState() {
        View shown = viewState == STATE_CONTENT ? null : stateView(viewState);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = stateViews.indexOfValue(child) >= 0;
            boolean visible = isStateView ? child == shown : viewState == STATE_CONTENT;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View stateView(int state) {
        View view = stateViews.get(state);
        if (view != null) {
            return view;
        }
        int layout = layouts.get(state);
        view = layout != 0
                ? LayoutInflater.from(getContext()).inflate(layout, this, false)
                : createDefaultView(state);
        if (view == null) {
            return null;
        }
        stateViews.put(state, view);
        addView(view);
        if (onInflateListener != null) {
            onInflateListener.onInflate(state, view);
        }
        return view;
    }

    /**
     * Reads one msv_* attribute through me.xdj.view.R. Should the app's resource table give the
     * attribute another id than R.java holds, the id is looked up by name instead.
     */
    private static int readAttr(Context context, AttributeSet attrs, int attrId, String name,
                                int styleableIndex, boolean reference) {
        int id = attrId;
        if (!name.equals(entryName(context, id))) {
            int byName = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (byName != 0) {
                id = byName;
            }
        }
        int[] set = id == attrId ? R.styleable.msv_SimpleMultiStateView : new int[]{id};
        int index = id == attrId ? styleableIndex : 0;
        TypedArray a = context.obtainStyledAttributes(attrs, set);
        try {
            return reference ? a.getResourceId(index, 0) : a.getInt(index, 0);
        } finally {
            a.recycle();
        }
    }

    private static String entryName(Context context, int id) {
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }
}
