/*
 * ListView adapter base that keeps rows in mList and leaves getView to subclasses, since the base
 * version returns null. Each mutator changes the list, then always calls notifyDataSetChanged. A
 * null list is tolerated: mutators skip the change but still notify, and getData replaces it with
 * an empty list.
 */
package com.talritor.hypophysis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {
    /**
     * setData stores the caller's list itself, or null, so later adds and removes also change the
     * caller's list.
     */
    protected List<T> mList = new ArrayList<T>();
    protected Context mContext;
    private LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Cached on the first call; later calls return that inflater whatever context is passed.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses must override this to supply row views.
        return null;
    }

    public List<T> getData() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void setData(List<T> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (mList != null && data != null && !data.isEmpty()) {
            // A null or empty batch adds nothing, but the list is still refreshed.
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (mList != null) {
            mList.add(item);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position,T item) {
        if (mList != null) {
            mList.add(position,item);
        }
        notifyDataSetChanged();
    }

    public void replaceItem(int position, T item) {
        if (mList != null) {
            // Removing and then inserting at the same index replaces the entry; position must be
            // inside the list.
            mList.remove(position);
            mList.add(position, item);
        }
        notifyDataSetChanged();
    }

    /**
     * The Object parameter selects List.remove(Object), so the first equal element is removed by
     * value, never by index, even for Integer items.
     */
    public void removeItem(Object obj) {
        if (mList != null) {
            mList.remove(obj);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

}
