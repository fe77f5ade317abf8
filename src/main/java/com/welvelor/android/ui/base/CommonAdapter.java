/*
 * Keeps the items in its own list, which only grows through addAdapterList. getView gets a
 * recycled or newly inflated ViewHolder for layoutId and passes it, with the item and position, to
 * the subclass's convert. The item-button listener is only stored here; subclasses fetch it with
 * getOnItemButtonClickListener to call it from their rows.
 */
package com.welvelor.android.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows all use one layout; subclasses bind a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();
    private OnItemButtonClickListener<T> onItemButtonClickListener;

    public interface OnItemButtonClickListener<T> {
        void onItemButtonClick(Object view, T item);
    }

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * Refreshes a bound row in place; for subclasses whose rows change without a full rebind.
     */
    public abstract void updateItem(ViewHolder holder);

    public void addAdapterList(List<T> list) {
        // A null list is ignored and triggers no refresh. Items are only appended, never replaced
        // or removed.
        if (list != null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void initializeItemClickListener(OnItemButtonClickListener<T> listener) {
        this.onItemButtonClickListener = listener;
    }

    public OnItemButtonClickListener<T> getOnItemButtonClickListener() {
        return onItemButtonClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
