/*
 * A base adapter that lays several sections out as one flat list, each section being a header row
 * followed by its items. getCount, getItem, getItemId and getView turn a flat row into a section
 * and an index within it; subclasses answer in those terms. The row count and both lookups are
 * cached and cleared by notifyDataSetChanged and notifyDataSetInvalidated. A subclass whose data
 * changes must call one of them before the list reads it again.
 */
package com.aldezo.communityclient.widget;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器:每组先一行组头(getSectionHeaderView),再是组内各条(getItemView)。
 * 供PinnedHeaderListView使用,它把当前组的组头固定在顶部。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Header rows and item rows are kept as separate view types so the list never hands a header
     * view to getItemView.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** Caches of the flat-row lookups; cleared whenever the data changes. */
    private final SparseIntArray mSectionCache = new SparseIntArray();
    private final SparseIntArray mSectionPositionCache = new SparseIntArray();
    /**
     * -1 means not yet computed; getCount fills it in on its next call.
     */
    private int mCount = -1;

    @Override
    public void notifyDataSetChanged() {
        // Caches are cleared before observers are told, so a list re-reading the adapter sees the
        // new counts.
        clearCaches();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCaches();
        super.notifyDataSetInvalidated();
    }

    private void clearCaches() {
        mSectionCache.clear();
        mSectionPositionCache.clear();
        mCount = -1;
    }

    /**
     * One header row plus the items of every section, e.g. sections of 3 and 5 items give 10.
     */
    @Override
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }
        int count = 0;
        // E.g. sections of 3 and 5 items: (3 + 1) + (5 + 1) = 10 rows.
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        mCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        if (isSectionHeader(position)) {
            // Header rows hold no item, so null is returned and the subclass is never asked.
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (isSectionHeader(position)) {
            // -1 is the id of every header row.
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Works for header rows too, since the header's row belongs to its own section.
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    /**
     * Headers and items are different views, so each is only ever recycled into its own kind.
     */
    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // -1 marks a cache miss, since a real section is 0 or more.
        int cached = mSectionCache.get(position, -1);
        if (cached != -1) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Each section covers its header and its items, e.g. sections of 3 and 5 cover rows 0
            // to 3 and 4 to 9, so row 6 is in section 1.
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                mSectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A row past the end gives section 0 and is not cached.
        return 0;
    }

    /**
     * The index inside its section of the item at a flat row; -1 for a header row.
     */
    public int getPositionInSectionForPosition(int position) {
        // -2 marks a cache miss here because -1 is a real answer, the one for a header row.
        int cached = mSectionPositionCache.get(position, -2);
        if (cached != -2) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // E.g. with sections of 3 and 5, row 6 gives 6 - 4 - 1 = 1 and header row 4 gives
                // -1.
                int positionInSection = position - sectionStart - 1;
                mSectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }
        // A row past the end gives 0 and is not cached.
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        // Not cached: each call walks the sections from the start until it reaches or passes the
        // row.
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                // The row lies inside the previous section, so it is an item row.
                return false;
            }
            sectionStart += getCountForSection(i) + 1;
        }
        return false;
    }

    /**
     * position is the index within the section, never a flat row.
     */
    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    /**
     * Items in a section, not counting its header row.
     */
    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Also used by PinnedHeaderListView to draw the pinned header, with its own reused view as
     * convertView.
     */
    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
