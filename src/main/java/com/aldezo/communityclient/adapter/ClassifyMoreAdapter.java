package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * Right column of the two-level category picker: the labels of the category chosen on the left.
 * The screen builds a new adapter whenever the left choice changes, so no row starts selected.
 */
public class ClassifyMoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private String[] texts;
    private int selectItem = -1;

    public ClassifyMoreAdapter(Context context, String[] texts) {
        this.context = context;
        this.texts = texts;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Marks the selected row; the caller notifies the adapter afterwards.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return texts == null ? 0 : texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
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
            convertView = mInflater.inflate(R.layout.adapter_classify_more, null);
            holder.mTxt = (TextView) convertView.findViewById(R.id.classify_more_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTxt.setText(texts[position]);
        holder.mTxt.setTextColor(context.getResources().getColor(
                position == selectItem ? R.color.themecolor : R.color.txt_color));
        return convertView;
    }

    private final class ViewHolder {
        private TextView mTxt;
    }
}
