/*
 * TextView that shows only a set number of lines and animates between that collapsed height and
 * its full height when clicked. Each measure pass first measures with unlimited lines to find the
 * real line count and full height. Then, while collapsed and not animating, it clamps to the
 * collapsed line count and records that height. A click flips the state and drives a ValueAnimator
 * whose evaluator writes each intermediate height straight into the layout params. An optional
 * indicator view is hidden for short text, shares the same click handling, and swaps between
 * expand and collapse icons after each animation.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

public class ExpandableText extends AppCompatTextView {

    //最大行
    private static final int MAX_TEXT_LINES = Integer.MAX_VALUE;
    //默认动画时长
    private static final int DEFAULT_ANIM_DURATION = 300;
    //折叠的行数
    private static final int MAX_COLLAPSED_LINES = 5;


    /**
     * Heights in pixels. The collapsed height is refreshed only by measure passes while collapsed.
     * The full height includes compound padding and is refreshed whenever the text has more lines
     * than the collapsed count.
     */
    private int mCollapsedHeight;
    private int mMaxLineHeight;

    //展开器
    private View mIndicatorView;
    //行数
    private int mCollapsedLines;

    /**
     * Flipped when an animation starts, not when it ends, so it already holds the target state
     * while the height is still changing.
     */
    private boolean mCollapsed = true;

    //展开动画时长
    private int mAnimationDuration;
    //展开动画
    private ValueAnimator collapsedAnim;

    //展开视图
    private int mExpandIndicatorResId;
    //收起视图
    private int mCollapseIndicatorResId;


    public ExpandableText(Context context) {
        this(context, null);
    }

    public ExpandableText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Attributes fall back to 5 lines and 300 ms; icon ids fall back to 0, which leaves the
        // indicator icon untouched.
        mCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_etv_maxCollapsedLines, MAX_COLLAPSED_LINES);
        mAnimationDuration = typedArray.getInt(R.styleable.ExpandableTextView_etv_animDuration, DEFAULT_ANIM_DURATION);
        mExpandIndicatorResId = typedArray.getResourceId(R.styleable.ExpandableTextView_etv_expandIndicator, 0);
        mCollapseIndicatorResId = typedArray.getResourceId(R.styleable.ExpandableTextView_etv_collapseIndicator, 0);
        typedArray.recycle();
        // The view listens to its own clicks; onMeasure switches clickability off for text that
        // fits.
        setOnClickListener(new OnCollapsedClickListener());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The line limit left by a previous pass is lifted and the view measured again, so
        // getLineCount reports every line of the text rather than the clamped count.
        setMaxLines(MAX_TEXT_LINES);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that fits within the collapsed line count gets no indicator and no click toggling,
        // and keeps unlimited lines.
        if (getLineCount() <= mCollapsedLines) {
            if (mIndicatorView != null) {
                mIndicatorView.setVisibility(GONE);
            }
            setClickable(false);
            return;
        }
        if (mIndicatorView != null) {
            mIndicatorView.setVisibility(VISIBLE);
        }
        setClickable(true);
        mMaxLineHeight = getRealTextViewHeight();
        // While an animation runs the limit is not applied, so the full text is laid out and the
        // changing layout height alone reveals or hides lines.
        if (mCollapsed && (collapsedAnim == null || !collapsedAnim.isRunning())) {
            setMaxLines(mCollapsedLines);
        }
        // Measured a third time so the measured size reflects the limit just set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCollapsed) {
            mCollapsedHeight = getMeasuredHeight();
        }
    }

    public void setIndicatorView(View v) {
        mIndicatorView = v;
        if (mIndicatorView != null) {
            v.setOnClickListener(new OnCollapsedClickListener());
        }
        // The indicator gets its own listener instance with the same toggle behaviour, and its
        // icon is set right away to match the current state.
        setIndicatorViewStatus();
    }

    private void setIndicatorViewStatus() {
        if (mIndicatorView == null) {
            return;
        }
        // Icons are swapped only when both ids were given; a collapsed view shows the expand icon
        // and an expanded one shows the collapse icon.
        if (mExpandIndicatorResId > 0 && mCollapseIndicatorResId > 0) {
            if (mIndicatorView instanceof ImageView) {
                ((ImageView) mIndicatorView).
                        setImageResource(mCollapsed ? mExpandIndicatorResId : mCollapseIndicatorResId);
                requestLayout();
            } else if (mIndicatorView instanceof ImageButton) {
                ((ImageButton) mIndicatorView).
                        setImageResource(mCollapsed ? mExpandIndicatorResId : mCollapseIndicatorResId);
                requestLayout();
            }
        }
    }


    /**
     * The new ids take effect the next time setIndicatorView is called or an animation ends.
     */
    public void setIndicatorViewResId(int expandIndicatorIcon, int collapseIndicatorIcon) {
        this.mExpandIndicatorResId = expandIndicatorIcon;
        this.mCollapseIndicatorResId = collapseIndicatorIcon;
    }

    /**
     * 设置展开的文字
     */
    public void setExpandableText(CharSequence content) {
        setText(content);
        // Resetting to WRAP_CONTENT drops the fixed height left by the last animation, so the new
        // text is measured from scratch. The view must already have layout params.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * 获取TextView的高度
     */
    private int getRealTextViewHeight() {
        final Layout layout = getLayout();
        final int paddingVertical = getCompoundPaddingTop() + getCompoundPaddingBottom();
        // The top of the line after the last one is the full text height: eight lines of 40 px
        // with 20 px of padding give 320 + 20 = 340. A layout is needed, and it exists because
        // onMeasure calls this after measuring.
        final int contentHeight = layout.getLineTop(getLineCount());
        return contentHeight + paddingVertical;
    }

    /**
     * 开始动画
     */
    private void startCollapsedAnim() {
        //动画已经在run了。跳过。
        if (collapsedAnim != null && collapsedAnim.isRunning()) {
            return;
        }
        // WRAP_CONTENT is a negative constant, so on the first toggle max picks the recorded
        // collapsed height; after that the params hold the height the last animation ended on.
        int mStart = Math.max(mCollapsedHeight, getLayoutParams().height);
        // Reads the state before it flips: an expanded view heads to the collapsed height, a
        // collapsed one to the full height.
        int mEnd = !mCollapsed ? mCollapsedHeight : mMaxLineHeight;
        collapsedAnim = ValueAnimator.ofObject(new OnLayoutHeightTypeEvaluator(), mStart, mEnd);
        mCollapsed = !mCollapsed;
        collapsedAnim.setDuration(mAnimationDuration);
        collapsedAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        collapsedAnim.start();
        // The listener is added just after start and still receives the end callback. That
        // callback remeasures so the line limit matches the new state, then updates the icon.
        collapsedAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                requestLayout();
                setIndicatorViewStatus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * 点击事件
     */
    class OnCollapsedClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // A String tag is sent as an analytics event name before the toggle; any other tag is
            // ignored.
            if (getTag() != null && getTag() instanceof String) {
                final String value = (String) getTag();
                MobclickAgent.onEvent(getContext(), value);
            }
            startCollapsedAnim();
        }
    }

    class OnLayoutHeightTypeEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            int start = (int) startValue;
            int end = (int) endValue;
            // Linear in the interpolated fraction: from 200 to 340 at fraction 0.5 gives 200 + 70
            // = 270. Writing the height into the layout params here is what resizes the view on
            // each frame.
            int value = start + (int) (fraction * (end - start));
            getLayoutParams().height = value;
            requestLayout();
            return value;
        }
    }

}
