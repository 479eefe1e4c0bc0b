package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * Grid of the hot search words. The screen reads a tapped word from its own copy of the same
 * array, so position i here is word i there.
 */
public class HotAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private String[] words;

    public HotAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the array as given and redraws; null shows an empty grid.
     */
    public void setData(String[] words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.length;
    }

    @Override
    public Object getItem(int position) {
        return words[position];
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
            convertView = mInflater.inflate(R.layout.adapter_search_hot, null);
            holder.mWordTv = (TextView) convertView.findViewById(R.id.tv_hot_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mWordTv.setText(words[position]);
        return convertView;
    }

    private final class ViewHolder {
        private TextView mWordTv;
    }
}
