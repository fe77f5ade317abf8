/*
 * A selectable feedback question row. It is inflated through newInstance, wired in
 * onFinishInflate, and filled by setFeedbackItemInfo. A selected or unselected icon is drawn at
 * the start of its text. A click turns the stored feedback code into a type string and passes it
 * to a listener held only weakly. setItemSelectCode compares an incoming type string with this
 * row's type to decide whether the row looks selected.
 */
package vip.tutuapp.d.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.android.utils.StringUtils;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

/**
 * 应用反馈item
 */

public class AppInfoFeedbackItemView extends LinearLayout {

    /**
     * The weak reference does not keep the listener alive. The caller must hold its own strong
     * reference, or the listener may be collected and clicks then go nowhere.
     */
    private WeakReference<OnAppFeedbackItemClickListener> weakReference;

    private TextView feedbackItemNameView;

    private int itemPosition;

    public static AppInfoFeedbackItemView newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast succeeds only if the layout's root element is this class.
        return (AppInfoFeedbackItemView) inflater.inflate(R.layout.tutu_app_info_feedback_question_item_layout, null);
    }

    public AppInfoFeedbackItemView(Context context) {
        this(context, null);
    }


    public AppInfoFeedbackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppInfoFeedbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnAppFeedbackItemClickListener(OnAppFeedbackItemClickListener onAppFeedbackItemClickListener) {
        weakReference = new WeakReference<>(onAppFeedbackItemClickListener);
    }

    private OnAppFeedbackItemClickListener tryGetClickCallback() {
        return weakReference != null ? weakReference.get() : null;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so the text view is looked up here rather
        // than in the constructor.
        initView();
    }

    void initView() {
        feedbackItemNameView = findViewById(R.id.tutu_app_info_feed_back_item);
        feedbackItemNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnAppFeedbackItemClickListener callback = tryGetClickCallback();
                if (callback != null)
                    callback.onFeedbackItemClick(getFeedbackNetType(itemPosition));
            }
        });

    }

    public void setFeedbackItemInfo(String questionName, int feedbackCode) {
        // Each new fill starts unselected, so a reused row does not keep an old selection.
        setItemSelect(false);
        this.itemPosition = feedbackCode;
        feedbackItemNameView.setText(questionName);
    }


    public void setItemSelectCode(String code) {
        // For example, the code "3" selects the row whose feedbackCode is 2.
        setItemSelect(StringUtils.isEquals(code, getFeedbackNetType(itemPosition)));
    }

    public void setItemSelect(boolean selected) {
        Drawable drawable = BitmapUtils.getDrawableFromResource(getContext(), selected ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        // setCompoundDrawablesRelative draws using the drawable's current bounds, so the bounds
        // are set to its minimum size first. The padding of 10 is in pixels.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        feedbackItemNameView.setCompoundDrawablePadding(10);
        feedbackItemNameView.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    /**
     * Codes 0 to 6 map to "1" through "7". Any other value, such as a negative code or 7 and
     * above, falls through to "0".
     */
    private String getFeedbackNetType(int itemPosition) {
        String questionType = "0";
        switch (itemPosition) {
            case 0:
                questionType = "1";
                break;
            case 1:
                questionType = "2";
                break;
            case 2:
                questionType = "3";
                break;
            case 3:
                questionType = "4";
                break;
            case 4:
                questionType = "5";
                break;
            case 5:
                questionType = "6";
                break;
            case 6:
                questionType = "7";
                break;
        }
        return questionType;
    }

    public interface OnAppFeedbackItemClickListener {
        void onFeedbackItemClick(String type);
    }
}
