/*
 * A channel title for a pager indicator navigator. It shows a bold name and a notification dot. It
 * reports the bounds of its text content so the indicator can size itself to the text. Selection
 * swaps the text color between two stored colors. The child views are bound in onFinishInflate, so
 * the setters rely on inflation having finished.
 */
package vip.tutuapp.d.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

import vip.tutuapp.d.R;

public class ManagerChannelItemView extends RelativeLayout implements IMeasurablePagerTitleView {

    private TextView channelView;
    private TextView notifyView;

    protected int mSelectedColor;

    protected int mNormalColor;

    public static ManagerChannelItemView newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (ManagerChannelItemView) inflater.inflate(R.layout.tutu_manager_pager_item_layout, null);
    }

    public ManagerChannelItemView(Context context) {
        this(context, null);
    }


    public ManagerChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagerChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        notifyView = findViewById(R.id.tutu_manager_channel_notify_icon);
        channelView = findViewById(R.id.tutu_manager_channel_name);
        channelView.getPaint().setFakeBoldText(true);
        // The size is 14 in scaled pixels, the default unit of setTextSize.
        channelView.setTextSize(14);
        // The dot stays hidden until setNotifyNumber gets a positive count.
        notifyView.setVisibility(INVISIBLE);
    }


    public void setText(int res) {

        setText(getContext().getString(res));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes to the name text, not the whole layout, so only taps on the text fire
        // it.
        channelView.setOnClickListener(l);
    }

    public void setNotifyNumber(int notifyNumber) {
        // Zero or negative counts hide the dot; the number itself is never shown.
        notifyView.setVisibility(notifyNumber > 0 ? VISIBLE : INVISIBLE);
    }

    public void setText(String text) {
        if (channelView != null)
            channelView.setText(text);
    }

    /**
     * The color is applied only on the next onDeselected, not right away.
     */
    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }

    /**
     * The color is applied only on the next onSelected, not right away.
     */
    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        channelView.getPaint().getTextBounds(channelView.getText().toString(), 0, channelView.getText().length(), bound);
        int width = bound.width();
        // The text's measured width is centered on the text view's midpoint. For example, with
        // left 20, width 100 and text width 40, this gives 20 + 50 - 20 = 50, and getContentRight
        // gives 90.
        return channelView.getLeft() + channelView.getWidth() / 2 - width / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = channelView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // The height comes from the font's full top-to-bottom extent, centered on half of the text
        // view's own height. For example, with height 60 and content height 20, the top is 20 and
        // the bottom is 40.
        return (int) (channelView.getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        channelView.getPaint().getTextBounds(channelView.getText().toString(), 0, channelView.getText().length(), bound);
        int width = bound.width();
        return channelView.getLeft() + channelView.getWidth() / 2 + width / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = channelView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (channelView.getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (channelView != null) {
            channelView.setTextColor(mSelectedColor);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (channelView != null) {
            channelView.setTextColor(mNormalColor);
        }
    }

    /**
     * No color blending during a swipe; the color changes only in onSelected and onDeselected.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }


}
