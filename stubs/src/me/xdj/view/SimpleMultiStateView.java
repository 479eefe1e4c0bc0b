// Replacement of xdj SimpleMultiStateView: a MultiStateView with plain text views for states whose msv_* layout is not given.
package me.xdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleMultiStateView extends MultiStateView {

    public SimpleMultiStateView(Context context) {
        this(context, null);
    }

    public SimpleMultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    View createDefaultView(int state) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        if (state == STATE_LOADING) {
            box.setId(R.id.loading);
            box.addView(new ProgressBar(getContext()));
            text.setText("加载中...");
        } else if (state == STATE_EMPTY) {
            box.setId(R.id.empty);
            text.setText("暂无数据");
        } else if (state == STATE_FAIL) {
            box.setId(R.id.fail);
            text.setText("加载失败");
        } else {
            return null;
        }
        box.addView(text);
        return box;
    }
}
