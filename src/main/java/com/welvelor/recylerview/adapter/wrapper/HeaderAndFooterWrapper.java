/*
 * Puts header views ahead of an inner adapter's rows and routes all other calls to it. Headers
 * occupy positions 0 to getHeadersCount() - 1; every inner call gets the position minus the header
 * count. Headers get their own view types, whole-row spans in grids and no binding.
 */
package com.welvelor.recylerview.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.utils.WrapperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another adapter and puts header views before its rows. Positions passed to the inner
 * adapter are shifted by the header count.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of headers are this plus the header index (layout ids are far larger). */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    /**
     * List order is display order: the header at index i is shown at position i.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    /** The inner adapter's item at a wrapper position; null for headers or an unknown inner type. */
    public Object getItem(int position) {
        // With 2 headers, position 5 maps to inner item 3.
        int innerPosition = position - getHeadersCount();
        // Items are only found through a CommonAdapter's list; any other inner adapter gives null.
        if (innerPosition < 0 || !(mInnerAdapter instanceof CommonAdapter)) {
            return null;
        }
        List list = ((CommonAdapter) mInnerAdapter).getAdapterList();
        return innerPosition < list.size() ? list.get(innerPosition) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // The header at position 1 gets type 100001, which onCreateViewHolder maps back to
            // index 1.
            return BASE_ITEM_TYPE_HEADER + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int index = viewType - BASE_ITEM_TYPE_HEADER;
        if (index >= 0 && index < mHeaderViews.size()) {
            View header = mHeaderViews.get(index);
            // The header view is taken out of any earlier parent first, since a view can have only
            // one parent.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return ViewHolder.createViewHolder(parent.getContext(), header);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Headers are ready-made views and need no binding.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup,
                                   int position) {
                if (isHeaderViewPos(position)) {
                    // With 3 spans and 1 header, position 0 takes all 3 spans and position 4 uses
                    // the old lookup's size for inner position 3.
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position - getHeadersCount()) : 1;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // In a staggered grid a header is stretched across every column.
        if (isHeaderViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Headers are recognised by view type instead of position, since a detached holder's
        // position may no longer be valid.
        if (holder.getItemViewType() >= BASE_ITEM_TYPE_HEADER
                && holder.getItemViewType() < BASE_ITEM_TYPE_HEADER + mHeaderViews.size()) {
            return;
        }
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }
}
