/*
 * Drives a RecyclerView from a list of self-describing items. Each item's layout id is used as the
 * view type, and onCreateViewHolder inflates that same id as the row layout, so rows of different
 * types need no mapping table. Binding installs the click listeners on the holder and then hands
 * it to the item's own onBind.
 */
package com.welvelor.recylerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over IMulTypeHelper items: the item's layout id is the view type, and the
 * item binds itself. Click positions are positions in the RecyclerView (headers of an outer
 * wrapper included).
 */
public class MultiItemTypeAdapter<T extends IMulTypeHelper> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    /**
     * Subclasses edit this same list in place; the RecyclerView reads it on every count, type and
     * bind call.
     */
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemViewClickListener mOnItemViewClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getItemViewType(int position) {
        // Two items share a row type exactly when they return the same layout id.
        return mDatas.get(position).getItemLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set on every bind, because holders are recycled between items.
        holder.setOnViewClickListener(mOnItemViewClickListener);
        if (mOnItemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays right after items above the row move.
                        mOnItemClickListener.onItemClick(v, holder, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no listener is set, so an unhandled long click is not
                    // consumed.
                    return mOnItemClickListener != null
                            && mOnItemClickListener.onItemLongClick(v, holder, holder.getAbsoluteAdapterPosition());
                }
            });
        }
        mDatas.get(position).onBind(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }
}
