/*
 * A list row showing an icon, a name, an optional content text and a notification marker. The
 * child views are looked up in onFinishInflate, so the setters only work once the view has been
 * inflated. At that point the content text is hidden, and setNotifyNumber(0) hides the marker.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

/**
 * 我的   item
 */

public class UserCenterClickView extends RelativeLayout {

    private ImageView itemIconView;
    private TextView itemNameView;
    private TextView contentView;
    private TextView notifyView;

    /**
     * Inflated with no parent; the cast needs the layout's root element to be this class.
     */
    public static UserCenterClickView newInstance(Context context) {
        return (UserCenterClickView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_user_center_click_item_layout, null);
    }

    public UserCenterClickView(Context context) {
        this(context, null);
    }

    public UserCenterClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemIconView = (ImageView) findViewById(R.id.tutu_user_center_click_item_icon);
        itemNameView = (TextView) findViewById(R.id.tutu_user_center_click_item_name);
        contentView = (TextView) findViewById(R.id.tutu_user_center_click_item_content);
        notifyView = (TextView) findViewById(R.id.tutu_user_center_click_item_notify);
        contentView.setVisibility(GONE);
        setNotifyNumber(0);
    }

    public void setClickView(int imageResId, int textResId) {
        itemIconView.setImageResource(imageResId);
        itemNameView.setText(textResId);
    }


    public void setContent(String contentResId) {
        setContent(contentResId, 0);
    }

    public void setContent(String content, int color) {
        // A color of 0 means the default grey 0xff999999.
        color = color == 0 ? 0xff999999 : color;
        contentView.setTextColor(color);
        // Blank content leaves the view as it was, either hidden or still showing the earlier
        // text.
        if (!StringUtils.isBlank(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }

    public void setNotifyNumber(int count) {
        // Only shows or hides the marker; the count itself is not displayed.
        notifyView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
