/*
 * Draws a horizontal track in three layers: the full background, the buffered progress, and the
 * played progress ending in the thumb, all scaled against progressMax. Touches move the thumb
 * through trackTo, which turns an x position into a clamped progress and reports it. While a drag
 * runs, the tracking flag makes setCurrentProgress ignore player updates, so the thumb does not
 * jump back under the finger. Listener calls arrive as a start, then zero or more changes, then a
 * stop.
 */
package vip.tutuapp.d.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import vip.tutuapp.d.R;

/**
 * Thin video progress bar with a buffered (second) progress and a round thumb that can be
 * dragged. Values run from 0 to the max set with setProgressMax.
 */
public class PlayerSeekBar extends View {

    public interface OnPlayerSeekBarChangeListener {
        void onStartTrackingPlaySeekBar(PlayerSeekBar playerSeekBar);

        void onPlaySeekBarChanged(PlayerSeekBar playerSeekBar, long progress);

        void onStopTrackingPlaySeekBar(PlayerSeekBar playerSeekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float trackHeight;
    private final float thumbRadius;
    private final int progressColor;

    /**
     * Kept at 1 or more by setProgressMax, so the divisions in onDraw and trackTo always have a
     * non-zero divisor.
     */
    private long progressMax = 100;
    private long currentProgress;
    private long currentSecondProgress;
    private boolean tracking;
    private OnPlayerSeekBarChangeListener listener;

    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackHeight = 2 * density;
        thumbRadius = 6 * density;
        progressColor = ContextCompat.getColor(context, R.color.tutu_app_main_color);
    }

    public void setPlayerSeekBarChangeListener(OnPlayerSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressMax(long max) {
        progressMax = Math.max(1, max);
        invalidate();
    }

    /**
     * Ignored while the user drags the thumb.
     */
    public void setCurrentProgress(long progress) {
        if (tracking) {
            return;
        }
        // With a max of 100, -5 becomes 0 and 250 becomes 100.
        currentProgress = clamp(progress);
        invalidate();
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentSecondProgress(long progress) {
        currentSecondProgress = clamp(progress);
        invalidate();
    }

    private long clamp(long value) {
        return Math.max(0, Math.min(progressMax, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wraps the thumb diameter plus the vertical padding, so the thumb is not cut
        // off; the width follows the parent's spec.
        int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /**
     * The track runs from one thumb radius inside the left padding to one thumb radius inside the
     * right padding, so the thumb stays fully visible at both ends. The floor of 1 keeps the
     * division in trackTo defined before layout, when the width is 0.
     */
    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float width = trackWidth();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = centerY - trackHeight / 2;
        float bottom = centerY + trackHeight / 2;

        paint.setColor(0x4dffffff);
        rect.set(left, top, left + width, bottom);
        canvas.drawRect(rect, paint);

        paint.setColor(0x99ffffff);
        rect.set(left, top, left + width * currentSecondProgress / progressMax, bottom);
        canvas.drawRect(rect, paint);

        // With left 12, width 200 and progress 25 of 100, the thumb centre sits at x = 62.
        float x = left + width * currentProgress / progressMax;
        paint.setColor(progressColor);
        rect.set(left, top, x, bottom);
        canvas.drawRect(rect, paint);
        canvas.drawCircle(x, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                // Stops a scrolling parent from taking the gesture away while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingPlaySeekBar(this);
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied while tracking is still set, so the final change is
                // reported before onStopTrackingPlaySeekBar.
                trackTo(event.getX());
                tracking = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingPlaySeekBar(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTo(float x) {
        // With trackLeft 12, trackWidth 200 and a max of 100, x = 112 gives 50. Touches left of
        // the track clamp to 0, and touches past its end clamp to the max.
        long progress = clamp((long) ((x - trackLeft()) / trackWidth() * progressMax));
        // Only real changes redraw and notify, so a move that stays within one step sends no
        // callback.
        if (progress != currentProgress) {
            currentProgress = progress;
            invalidate();
            if (listener != null) {
                listener.onPlaySeekBarChanged(this, progress);
            }
        }
    }
}
