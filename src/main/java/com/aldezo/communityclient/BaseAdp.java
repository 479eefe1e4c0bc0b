/*
 * Generic base for ListView adapters: it keeps the row list and implements count, item and id, so
 * a subclass only writes getView. Replacing, appending and reading rows all go through the single
 * datas field. setDatas and appendDatas never leave that field null.
 */
package com.aldezo.communityclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows (datas), the context and an inflater. setDatas
 * replaces the rows (the list given is used as it is, so changes made to it through getDatas()
 * show on the next notifyDataSetChanged), appendDatas adds a page after them.
 */
public abstract class BaseAdp<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater mInflater;
    protected List<T> datas = new ArrayList<T>();

    public BaseAdp(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given list (null means none) and refreshes the list view. The
     * list is taken unchecked (LocationActivity hands its place adapter another row type); its
     * rows must be what the subclass's getView reads.
     */
    @SuppressWarnings("unchecked")
    public void setDatas(List<?> datas) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // change the rows.
        this.datas = datas == null ? new ArrayList<T>() : (List<T>) datas;
        notifyDataSetChanged();
    }

    /** Adds the given rows after the current ones and refreshes the list view. */
    public void appendDatas(List<? extends T> more) {
        // A null or empty page adds nothing but still refreshes the view.
        if (more != null && !more.isEmpty()) {
            try {
                // For example, after setDatas(Arrays.asList(a, b)), addAll throws and the rows
                // become a new ArrayList of a, b and the new rows. From then on the adapter no
                // longer shares the caller's list.
                datas.addAll(more);
            } catch (UnsupportedOperationException e) {
                // the list handed to setDatas was fixed-size: continue on a copy
                List<T> copy = new ArrayList<T>(datas);
                copy.addAll(more);
                datas = copy;
            }
        }
        notifyDataSetChanged();
    }

    /** The rows shown, the same list the adapter reads (never null). */
    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        // AddressActivity checks the range before calling it.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are replaced or reordered.
        return position;
    }
}
