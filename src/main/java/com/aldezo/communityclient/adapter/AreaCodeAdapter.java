/*
 * Lists country calling codes with a letter header above the first row of each pinyin initial.
 * SectionIndexer treats a section as the character code of that initial, and getSections returns
 * null, so no section labels are supplied. Entries must be sorted by pinyin for each letter to
 * form one group, because a header appears only on the first row that carries its letter.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.AreaCode;

import java.util.ArrayList;

public class AreaCodeAdapter extends BaseAdapter implements SectionIndexer
{
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference, and getCount reads it directly, so it must not be
     * null.
     */
    private ArrayList<AreaCode> mData;

    public AreaCodeAdapter(Context context, ArrayList<AreaCode> list)
    {
        mLayoutInflater = LayoutInflater.from(context);
        this.mData = list;
    }

    @Override
    public int getCount()
    {

        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_area_code, null);
            holder.mTvCountries = (TextView) convertView.findViewById(R.id.tv_countries);
            holder.mTvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.mTvAreaCode = (TextView) convertView.findViewById(R.id.tv_area_code);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The section is the character code of the pinyin's first character; for example, 'A'
        // gives 65.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.mTvLetter.setVisibility(View.VISIBLE);
            holder.mTvLetter.setText(mData.get(position).getPinyin());
        } else {
            holder.mTvLetter.setVisibility(View.GONE);
        }

        holder.mTvCountries.setText(mData.get(position).getCode_name());
        // Adds a "+" before the code, so a code_code of "86" shows as "+86".
        holder.mTvAreaCode.setText("+"+mData.get(position).getCode_code());
        return convertView;
    }


    /**
     * Scans from the start and returns the first index whose upper-cased pinyin initial equals
     * section, or -1 if none does. getView calls it once per bound row, so each bind costs time
     * linear in the list size.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (mData.get(i).getPinyin().toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    public int getSectionForPosition(int position) {
        // The pinyin must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
        return mData.get(position).getPinyin().charAt(0);
    }

    public Object[] getSections() {
        return null;
    }

    class ViewHolder{
        TextView mTvLetter;
        TextView mTvCountries;
        TextView mTvAreaCode;
    }
}
