/*
 * Wraps a PopupWindow that lists HongbaoInfos through RedpacketAdapter. The constructor builds the
 * view and wires the row, close and dismiss handlers. setDatas and setMonListviewClieck feed it
 * before RedpacketPopupWindowShow, which shows the sheet and dims the activity to half alpha.
 * Every way of closing the sheet passes through the dismiss listener, which restores full alpha.
 */
package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.RedpacketAdapter;
import com.aldezo.communityclient.model.HongbaoInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the red packets an order may use; the one in use is marked. Tapping a row
 * marks it, tells the listener its index in the list given to setDatas and closes the sheet.
 */
public class RedpacketPopupWindow {

    /** Receives the index of the red packet the user chose. */
    public interface onListviewClieck {
        void onClieck(int index);
    }

    private final Activity activity;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final RedpacketAdapter adapter;
    /**
     * Starts empty and setDatas never stores null, so the click handler's bounds check always has
     * a list to test.
     */
    private List<HongbaoInfos> datas = new ArrayList<>();
    private onListviewClieck listener;

    /**
     * activity: the screen the sheet darkens; anchor: a view of that screen (the sheet shows at the
     * bottom of its window); selectedId: hongbao_id of the red packet in use.
     */
    public RedpacketPopupWindow(Activity activity, View anchor, String selectedId) {
        this.activity = activity;
        this.anchor = anchor;
        // Inflated with no parent, so the popup's own width and height set below decide the
        // sheet's size.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_redpacket, null);
        ListView listView = (ListView) contentView.findViewById(R.id.redpacket_listview);
        TextView closeTv = (TextView) contentView.findViewById(R.id.redpacket_close);

        adapter = new RedpacketAdapter(activity);
        // The adapter marks the row whose hongbao_id matches; a null id is passed on as "0".
        adapter.SetPostionFlag(selectedId == null ? "0" : selectedId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position that does not index datas, so get never throws here.
                if (position < 0 || position >= datas.size()) {
                    return;
                }
                // The mark is moved before the listener runs, so it matches the choice if the same
                // sheet is shown again.
                adapter.SetPostionFlag(datas.get(position).hongbao_id);
                if (listener != null) {
                    listener.onClieck(position);
                }
                // popupWindow is assigned later in the constructor, but taps only arrive after the
                // sheet is shown, so it is set by then.
                popupWindow.dismiss();
            }
        });
        // The layout may lack the close text; without it the sheet still closes by a row tap, the
        // back key or an outside touch.
        if (closeTv != null) {
            closeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        // Focusable (the last argument), so the back key reaches the popup and closes it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the sheet or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /** The red packets to list (the index handed to the listener is an index of this list). */
    public void setDatas(List<HongbaoInfos> list) {
        // The caller's list itself is kept, not a copy, so later changes to it appear once the
        // adapter is notified.
        this.datas = list == null ? new ArrayList<HongbaoInfos>() : list;
        adapter.setDatas(this.datas);
    }

    public void setMonListviewClieck(onListviewClieck listener) {
        this.listener = listener;
    }

    /** Shows the sheet at the bottom of the screen and darkens the screen behind it. */
    public void RedpacketPopupWindowShow() {
        // Skips a finishing activity or a sheet already up, so the sheet is shown and the screen
        // dimmed once per showing.
        if (activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        // Refreshes the rows in case the list changed after setDatas.
        adapter.notifyDataSetChanged();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the activity's whole window: 0.5 while the sheet shows and 1 after it
     * closes.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
