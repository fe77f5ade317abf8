/*
 * Shows the drawable through two matrices: baseMatrix fits the whole picture, centred, into the
 * padded view area, and userMatrix holds the gesture zoom and pan applied on top of it. The
 * detectors change only userMatrix and then call applyMatrix. applyMatrix posts a correction onto
 * userMatrix and sets base followed by user as the image matrix. A new drawable or a size change
 * clears userMatrix and refits baseMatrix. onTouchEvent feeds every event to both detectors and
 * lets the parent intercept only while not zoomed.
 */
package vip.tutuapp.d.app.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for full-screen pictures: the picture is fitted to the view, can be zoomed with two
 * fingers (up to 4x) or a double tap, and panned while zoomed. A single tap is a click.
 */
public class PinchImageView extends AppCompatImageView {
    /**
     * Limit on the user scale, so it is relative to the fitted size, not to the picture's pixels.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fit of the picture into the view. It is recomputed only by updateBaseMatrix.
     */
    private Matrix baseMatrix;
    private Matrix userMatrix;
    /**
     * Reused on each update so no matrix is allocated per touch event.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scratch array for reading userMatrix in getUserScale.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        userMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                float factor = detector.getScaleFactor();
                // Keeps the resulting user scale between 1 and MAX_SCALE. Example: at scale 3 a
                // factor of 1.5 is cut to 4/3, giving 4. A factor of 0.2 is raised to 1/3, giving
                // 1.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning works only while zoomed. The distances are the previous position minus
                // the current one, hence the negation.
                if (getUserScale() > 1f) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The threshold sits a little above 1 so that float drift after zooming back out
                // does not count as zoomed. A zoomed picture returns to the fit; otherwise it
                // zooms 2x about the tap point.
                if (getUserScale() > 1.01f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }
        });
        // Before layout the view size is 0, so this leaves baseMatrix as identity. onSizeChanged
        // refits it later.
        updateBaseMatrix();
    }

    /**
     * Drops any zoom and pan, showing the whole picture again.
     */
    public void reset() {
        userMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an image before the matrices exist.
        if (userMatrix != null) {
            // A new picture starts unzoomed and is fitted again.
            userMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Old zoom and pan were relative to the old size, so both are dropped.
        userMatrix.reset();
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits only when all sizes are known. Otherwise baseMatrix stays identity, which draws the
        // picture at its own size from the top-left.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getUserScale() {
        userMatrix.getValues(values);
        // The X scale stands for the whole zoom because userMatrix only ever gets uniform scales,
        // translations and resets.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the picture centred while it is smaller than the view, and its edges on or beyond the
     * view's edges while it is larger, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // The correction is posted onto userMatrix, so it persists and the next gesture starts
            // from the corrected place.
            userMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
                    correction(rect.top, rect.bottom, viewHeight));
        }
        // Rebuilt after the correction so the shown matrix includes it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float size) {
        float length = end - start;
        // Example: view 1000, picture spanning 100 to 700 (length 600) gives (1000 - 600) / 2 -
        // 100 = 100, moving it to 200 to 800. A larger span of 100 to 1600 gives -100, so its left
        // edge lands on 0.
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a pager around this view must not take the drag.
        if (getParent() != null) {
            // Passes true only while zoomed, and false again once the picture is back at the fit.
            getParent().requestDisallowInterceptTouchEvent(getUserScale() > 1.01f);
        }
        // Always consumes, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
