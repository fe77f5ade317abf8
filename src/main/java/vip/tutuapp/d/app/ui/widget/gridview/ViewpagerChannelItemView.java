/*
 * A single text tab inflated from a layout. Unlike its sibling views, it finds its TextView lazily
 * on the first setter call instead of in onFinishInflate.
 */
package vip.tutuapp.d.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vip.tutuapp.d.R;

/**
 * ViewPager item view
 */

public class ViewpagerChannelItemView extends RelativeLayout {

    private TextView channelView;

    public static ViewpagerChannelItemView newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (ViewpagerChannelItemView) inflater.inflate(R.layout.tutu_viewpager_channel_item_layout, null);
    }

    public ViewpagerChannelItemView(Context context) {
        this(context, null);
    }


    public ViewpagerChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpagerChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setText(int res) {
        // The argument is a string resource id, resolved against the view's context.
        setText(getContext().getString(res));
    }

    public void setBackGround(int res) {
        if (channelView == null) {
            channelView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        channelView.setBackgroundResource(res);
    }

    public void setTextColor(int res) {
        if (channelView == null) {
            channelView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        // The argument is a color state list resource, so the text color can follow states such as
        // selected or pressed.
        channelView.setTextColor(getContext().getResources().getColorStateList(res));

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // There is no lazy lookup here. One of the setters must run first so channelView is bound,
        // and the listener attaches to the text view only.
        channelView.setOnClickListener(l);
    }

    public void setText(String text) {
        if (channelView == null) {
            channelView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        channelView.setText(text);
    }

    public void setTextSize(int size) {
        if (channelView == null) {
            channelView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        // The size is in scaled pixels, the default unit of setTextSize.
        channelView.setTextSize(size);
    }
}
