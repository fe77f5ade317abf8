/*
 * A horizontal or vertical container that reports which child was tapped, with the child's index.
 */
package vip.tutuapp.d.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * viewpager 图标位置
 */

public class ViewpagerChannelView extends LinearLayout {

    private ViewpagerChannelView.OnViewPagerChannelChildClickListener onViewPagerChannelChildClickListener;


    public ViewpagerChannelView(Context context) {
        this(context, null);
    }


    public ViewpagerChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpagerChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnViewPagerChannelChildClickListener(ViewpagerChannelView.OnViewPagerChannelChildClickListener onViewPagerChannelChildClickListener) {
        this.onViewPagerChannelChildClickListener = onViewPagerChannelChildClickListener;
        // The listener is stored before wiring so the children use the new one.
        setChildClickListener();
    }

    /**
     * 设置每个子试图的点击事件
     */
    public void setChildClickListener() {
        // Only children present at call time get a click listener. Children added later need
        // another call to this method.
        for (int childView = 0; childView < getChildCount(); childView++) {

            final View view = getChildAt(childView);
            // Each child captures its own index, so a click reports that child's position at
            // wiring time.
            final int position = childView;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, and clicks are ignored while it is
                    // null.
                    if (onViewPagerChannelChildClickListener != null) {
                        onViewPagerChannelChildClickListener.onChannelChildClick(view, position);
                    }
                }
            });
        }

    }


    public interface OnViewPagerChannelChildClickListener {
        void onChannelChildClick(View v, int position);
    }
}
