/*
 * Comment row for an app's comment list. It inherits inflation and binding from CommentItemView
 * and adds one switch that trades the reply button and bottom divider for a more-actions button.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppCommentHelper;

/**
 * @describe 评论itemView
 */

public class AppCommentItemView extends CommentItemView{
    /**
     * Inflates the row layout with no parent, so the XML root's layout params are not applied
     * until a caller adds the view. The cast holds only while that layout's root tag is this
     * class.
     */
    public static AppCommentItemView newInstance(Context context){
        return (AppCommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_app_comment_item_layout,null);
    }

    public AppCommentItemView(Context context) {
        this(context, null);
    }

    public AppCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AppCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComment(AppCommentHelper helper) {
        super.setComment(helper);

    }

    /**
     * True hides the reply button and the bottom line and shows the more button; false does the
     * reverse. The three ids are looked up on each call, so they must exist in the inflated
     * layout.
     */
    public void setMoreActionVisibility(boolean isMy) {
        findViewById(R.id.tutu_comment_item_reply).setVisibility(isMy?View.GONE:View.VISIBLE);
        findViewById(R.id.tutu_comment_item_more).setVisibility(isMy?View.VISIBLE:View.GONE);
        findViewById(R.id.tutu_comment_bottom_line).setVisibility(isMy?View.GONE:View.VISIBLE);
    }
}
