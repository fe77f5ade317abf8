/*
 * Wraps an inflated row and gives chained setters that find child views by id. Found views are
 * cached, so repeated binds skip the view search. Child clicks registered through setViewClick go
 * to the listener that the adapter installs on every bind.
 */
package com.welvelor.recylerview.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;

/**
 * Row holder that caches child views by id and routes registered child clicks to the adapter's
 * OnItemViewClickListener.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public Context mContext;
    /**
     * Child views by id; ids not found are not stored, so a missing id is looked up again each
     * time.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private Object mTag;
    private MultiItemTypeAdapter.OnItemViewClickListener mOnViewClickListener;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * A card for the gacha stack: its height is what the parent leaves between the top bar
     * (topHeight), a gap (height) and the bottom bar (bottomHeight).
     */
    public static ViewHolder createGameGachaViewHolder(Context context, ViewGroup parent, int layoutId,
                                                       int topHeight, int height, int bottomHeight) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // For example, a parent 2000 px high with a 200 px top bar, a 40 px gap and a 160 px
        // bottom bar gives a 1600 px card.
        int cardHeight = parent.getHeight() - topHeight - height - bottomHeight;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // A parent not yet laid out reports height 0, which gives a negative size; the card then
        // keeps its XML height.
        if (cardHeight > 0 && lp != null) {
            lp.height = cardHeight;
            itemView.setLayoutParams(lp);
        }
        return new ViewHolder(context, itemView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // The first lookup of an id searches the row's tree; later ones come from mViews.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView in this row; a missing id makes tv null, and the call then
        // throws NullPointerException.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they also give up their space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /** Holder-level tag (not a view's). */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Sets the tag of the child view, unlike setTag(Object), which sets the holder's own tag.
     */
    public ViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /** Sends clicks on this child to the OnItemViewClickListener (read at click time). */
    public ViewHolder setViewClick(int viewId) {
        View view = getView(viewId);
        // Unlike the other setters, a missing id is skipped here without error.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onItemViewClick(v);
                    }
                }
            });
        }
        return this;
    }

    public void setOnViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener listener) {
        mOnViewClickListener = listener;
    }
}
