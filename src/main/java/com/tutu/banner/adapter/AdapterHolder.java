/*
 * Wraps one page's root view so binding code can look up children by id once, reuse them and chain
 * setters on them. The adapter sets one click listener with setOnViewClickListener. Children
 * registered through setOnClickListener forward their clicks to whatever listener is set when the
 * click happens, so registration may come before or after that call.
 */
package com.tutu.banner.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Holder of one pager page: caches child views by id and routes registered child clicks to the
 * listener the adapter sets.
 */
public class AdapterHolder {

    public Context mContext;
    private final View mConvertView;
    /**
     * Views found under the root, keyed by id; a miss is not stored, so a later call for that id
     * searches the tree again.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private View.OnClickListener mOnViewClickListener;

    public AdapterHolder(Context context, View convertView) {
        mContext = context;
        mConvertView = convertView;
    }

    public static AdapterHolder createViewHolder(Context context, View convertView) {
        return new AdapterHolder(context, convertView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // Unchecked cast: if the found view is not a T, the ClassCastException appears where the
        // caller assigns the result.
        return (T) view;
    }

    public AdapterHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AdapterHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** Sends clicks on this child to the adapter's listener (read at click time). */
    public AdapterHolder setOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        mOnViewClickListener = listener;
    }
}
