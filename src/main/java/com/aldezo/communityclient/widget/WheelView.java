/*
 * Adapts CycleWheelView to an offset-based API. The constructor turns cycling off and sets the
 * colours. setOffset keeps the visible row count at 2*offset+1, setItems passes the labels
 * through, and the listener wrapper shifts every reported position by the current offset.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * 不循环的滚轮选择器:setOffset设定选中行上下各显示几行,setItems设定数据;
 * 停下时回调OnWheelViewListener.onSelected(选中下标 + offset, 文字)
 */
public class WheelView extends CycleWheelView {

    /**
     * Never below 1 once set; with the default of 1 the wheel shows 3 rows.
     */
    private int offset = 1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCycleEnable(false);
        setAlphaGradual(0.5f);
        setLabelColor(Color.parseColor("#999999"));
        setLabelSelectColor(Color.parseColor("#333333"));
        setDivider(Color.parseColor("#83CDE6"), 2);
        applyOffset();
    }

    /**
     * @param offset 选中行上方和下方各显示的行数,如1显示3行
     */
    public void setOffset(int offset) {
        // Values below 1 become 1, so 0 or a negative offset still shows 3 rows.
        this.offset = Math.max(1, offset);
        applyOffset();
    }

    private void applyOffset() {
        try {
            // E.g. offset 2 gives a wheel size of 5.
            setWheelSize(offset * 2 + 1);
        } catch (CycleWheelViewException e) {
            // offset * 2 + 1 is always an odd size of at least 3.
            e.printStackTrace();
        }
    }

    public void setItems(List<String> items) {
        setLabels(items);
    }

    /**
     * The reported id counts the offset rows before the first item, e.g. with offset 1 the first
     * item is reported as 1.
     */
    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        // A null listener is passed on as null, which replaces any earlier listener.
        setOnWheelItemSelectedListener(listener == null ? null : new WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // offset is read when the callback fires, so a later setOffset changes the ids;
                // e.g. with offset 2, position 3 is reported as 5.
                listener.onSelected(position + offset, label);
            }
        });
    }

    public interface OnWheelViewListener {
        void onSelected(int id, String item);
    }
}
