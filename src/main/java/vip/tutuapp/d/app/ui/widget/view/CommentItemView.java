/*
 * Base comment row. setComment tags the view with its comment helper and wraps the row in a
 * ViewHolder that sends reply-button clicks to the stored listener. The helper then binds its own
 * data. The listener must be set before setComment, because it is handed to the ViewHolder at bind
 * time.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CommentHelper;

/**
 * @describe 评论itemView
 */

public class CommentItemView extends RelativeLayout {
    /**
     * Protected so subclasses can reach it. It may be null.
     */
    protected MultiItemTypeAdapter.OnItemViewClickListener onItemViewClickListener;

    public static CommentItemView newInstance(Context context){
        // Inflated without a parent. The cast needs this class, or a subclass, as the layout root.
        CommentItemView itemView=(CommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_comment_item_layout,null);
        return itemView;
    }

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    /**
     * Each call builds a fresh ViewHolder, so a listener change reaches the row only when it is
     * bound again.
     */
    public void setComment(CommentHelper helper) {
        setTag(helper);
        ViewHolder viewHolder = new ViewHolder(getContext(),this);
        viewHolder.setOnViewClickListener(this.onItemViewClickListener);
        // The reply click is wired before onBind runs, so the helper receives a fully wired
        // holder.
        viewHolder.setViewClick(R.id.tutu_comment_item_reply);

        helper.onBind(viewHolder);
    }

}
