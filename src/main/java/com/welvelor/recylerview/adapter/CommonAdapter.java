/*
 * Adds bounds-checked list edits to the multi-type adapter, working directly on the inherited
 * mDatas list. An empty or null list given to the constructor becomes a fresh list, so every edit
 * method has a mutable list to work on.
 */
package com.welvelor.recylerview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiItemTypeAdapter with the list operations the screens use; each change notifies this
 * adapter (screens that wrap it notify their outermost adapter themselves).
 */
public class CommonAdapter<T extends IMulTypeHelper> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context) {
        this(context, null);
    }

    public CommonAdapter(Context context, List<T> datas) {
        super(context, datas != null ? datas : new ArrayList<T>());
    }

    public List<T> getAdapterList() {
        // Returns the adapter's own live list, not a copy; changes made through it are not
        // notified.
        return mDatas;
    }

    @SuppressWarnings("unchecked")
    public void setAdapterData(List datas) {
        // Passing the adapter's own list would otherwise be emptied by clear() before addAll, so
        // it is copied first.
        if (datas == mDatas) {
            datas = new ArrayList(datas);
        }
        mDatas.clear();
        // A null list just empties the adapter.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addAdapterData(T data) {
        if (data != null) {
            mDatas.add(data);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addAdapterData(List datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addAdapterData(int index, T data) {
        if (data != null) {
            // An out-of-range index is clamped: with 3 items, index 10 inserts at 3 and -2 inserts
            // at 0.
            mDatas.add(Math.max(0, Math.min(index, mDatas.size())), data);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addAdapterData(int index, List datas) {
        if (datas != null) {
            mDatas.addAll(Math.max(0, Math.min(index, mDatas.size())), datas);
            notifyDataSetChanged();
        }
    }

    public void removeAdapterData(int position) {
        // An out-of-range position is ignored and sends no notification.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearAdapterData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void removeAllData() {
        clearAdapterData();
    }
}
