package com.aldezo.communityclient.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * City list grouped by the first letter of each city's pinyin (see PinyinComparator): the letter
 * is shown as a header above the first city of its group. The list must be sorted with
 * PinyinComparator for the groups to be contiguous.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<Data> list;
    private LayoutInflater mInflater;
    /** The section letter of each row, worked out once per list (spelling a name takes a lookup per character). */
    private char[] letters = new char[0];

    public SortAdapter(Context context, List<Data> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list == null ? new ArrayList<Data>() : list;
        computeLetters();
    }

    private void computeLetters() {
        letters = new char[list.size()];
        for (int i = 0; i < letters.length; i++) {
            letters[i] = PinyinComparator.sortLetter(list.get(i)).charAt(0);
        }
    }

    private char letterAt(int position) {
        // The list is the caller's: if it changed size behind the adapter's back, spell it again.
        if (letters.length != list.size()) {
            computeLetters();
        }
        return letters[position];
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView: shows the given cities instead.
     */
    public void updateListView(List<Data> list) {
        this.list = list == null ? new ArrayList<Data>() : list;
        computeLetters();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = mInflater.inflate(R.layout.item_sort_city, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Data data = list.get(position);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(String.valueOf((char) section));
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(data.city_name);
        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值: 'A' to 'Z', or '#'.
     */
    @Override
    public int getSectionForPosition(int position) {
        return letterAt(position);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置; -1 when no city has it.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (letterAt(i) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * No section labels: the headers come from getView and the letters from SideBar.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    private static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
