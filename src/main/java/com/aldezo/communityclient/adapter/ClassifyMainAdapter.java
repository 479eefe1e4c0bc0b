/*
 * Renders each map of the list as a recycled row and highlights the row whose position equals
 * selectItem. The caller moves the highlight by setting the index and refreshing the list.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.List;
import java.util.Map;

/**
 * Left column of the two-level category picker. Each row is a map holding "img" (an icon
 * resource, 0 for none) and "txt" (the label); the selected row is drawn white like the right
 * column it opens.
 */
public class ClassifyMainAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> list;
    /**
     * Starts at 0, so the first row is highlighted before any tap; an index outside the list
     * highlights nothing.
     */
    private int selectItem = 0;

    public ClassifyMainAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Marks the selected row; the caller notifies the adapter afterwards.
     */
    public void setSelectItem(int selectItem) {
        // No range check: a value such as -1 leaves every row unhighlighted.
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_classify_main, null);
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.classify_main_ll);
            holder.mImg = (ImageView) convertView.findViewById(R.id.classify_main_img);
            holder.mTxt = (TextView) convertView.findViewById(R.id.classify_main_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = list.get(position);
        Object txt = item.get("txt");
        // A missing label shows as empty text; any other object shows through toString.
        holder.mTxt.setText(txt == null ? "" : txt.toString());
        Object img = item.get("img");
        // An icon id of 0 (or none) leaves the row with its label only.
        if (img instanceof Integer && (Integer) img != 0) {
            holder.mImg.setVisibility(View.VISIBLE);
            holder.mImg.setImageResource((Integer) img);
        } else {
            holder.mImg.setVisibility(View.GONE);
        }
        // Both branches set the background and the text colour, so a recycled row that was
        // highlighted loses it when it lands on another position.
        if (position == selectItem) {
            holder.mLayout.setBackgroundResource(R.color.white);
            holder.mTxt.setTextColor(context.getResources().getColor(R.color.themecolor));
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.selector_left_normal);
            holder.mTxt.setTextColor(context.getResources().getColor(R.color.txt_color));
        }
        return convertView;
    }

    /**
     * Cached views of one row, kept in its tag.
     */
    private final class ViewHolder {
        private LinearLayout mLayout;
        private ImageView mImg;
        private TextView mTxt;
    }
}
