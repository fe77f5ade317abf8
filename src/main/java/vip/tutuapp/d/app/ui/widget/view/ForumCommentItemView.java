/*
 * Row view for a forum comment that binds itself through a multi-type list item. It is inflated
 * from a layout, and setComment wraps the view in a list ViewHolder so the item's own onBind fills
 * it in, as it would inside a RecyclerView.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

public class ForumCommentItemView extends RelativeLayout {

    private MultiItemTypeAdapter.OnItemViewClickListener onItemViewClickListener;

    public static ForumCommentItemView newInstance(Context context){
        // The layout's root element must be this class for the cast to succeed; with no parent
        // given, the root's layout attributes are not applied until the view is added to a
        // container.
        ForumCommentItemView commentItemView = (ForumCommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_forum_comment_item_layout,null);
        return commentItemView;
    }

    public ForumCommentItemView(@NonNull Context context) {
        this(context,null);
    }

    public ForumCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ForumCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public void setComment(IMulTypeHelper comment){
        setTag(comment);
        // The click listener is read at bind time, so setOnItemViewClickListener must be called
        // before setComment for clicks to reach it. The comment itself is kept as the view's tag.
        ViewHolder holder = new ViewHolder(getContext(),this);
        holder.setOnViewClickListener(onItemViewClickListener);
        comment.onBind(holder);
    }

}
