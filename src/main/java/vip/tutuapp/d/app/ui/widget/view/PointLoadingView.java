/*
 * Draws a row of dots while loading, with one highlighted dot stepping along on a timer; on
 * failure it draws a centred image with a caption under it; on success the view goes GONE. init
 * reads sizes, colours, count, step period and failure resources from attributes; onLayout turns
 * them into the first dot's centre; onDraw reads status and currentProgressPosition. A Handler
 * reposts LoadingAnimRunnable every animLater milliseconds, and setLoadingStatus and the attach
 * and detach callbacks start or stop it by status.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import vip.tutuapp.d.R;

public class PointLoadingView extends View {
    public static final int POINT_LOAD_STATUS_LOADING = 0;//加载中
    public static final int POINT_LOAD_STATUS_SUCCESS = 1;//加载成功
    public static final int POINT_LOAD_STATUS_FAILED = 2;//加载失败
    private static final int DEFAULT_POINT_COUNT = 3;//默认点的数量
    private static final int DEFAULT_OVAL_HEIGHT = 10;//默认椭圆的高度
    private static final int DEFAULT_ANIM_LATER = 500;//默认动画间隔

    private float ovalHeight;//圆的高度
    //加载中点的颜色
    private int pointColor, pointProgressColor;
    private float pointMargin;//间距
    private int pointCount;//点的数量
    private int mWidth, mHeight;//宽高
    private int startPaintX, startPaintY;
    private int loadingViewWidth;//进度View的长度
    private Paint pointPaint;//圆点画笔
    private Paint failedPoint;//失败是画笔
    private Paint progressPaint;//进度圆点画笔
    private Handler animHandler;//动画Handler
    private LoadingAnimRunnable loadingAnimRunnable;//动画任务
    private int animLater;//动画执行周期
    private Bitmap loadFailedBitmap;//加载失败的图片
    private int loadFailedStringResId;
    private int loadFailedImage;//加载失败的图标
    private String loadFailedString;//加载失败的文字
    private int currentProgressPosition;//当前进度的位置
    private int status = POINT_LOAD_STATUS_LOADING;//当前的加载状态

    public PointLoadingView(Context context) {
        this(context, null);
    }

    public PointLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Uses 0 for both default-style arguments, so the constructor's defStyleAttr is not passed on
     * and only the AttributeSet, theme and the defaults below supply values.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = getTypedArray(context, attrs, R.styleable.PointLoadingView);
        if (ta != null) {
            try {
                // The default 10 is raw pixels, and it is used as the dot radius.
                ovalHeight = ta.getDimension(R.styleable.PointLoadingView_plv_ovalHeight, DEFAULT_OVAL_HEIGHT);
                // The default dot colour is white with alpha 0x55 (85 of 255), and the highlighted
                // dot defaults to opaque white.
                pointColor = ta.getColor(R.styleable.PointLoadingView_plv_color, 0x55FFFFFF);
                pointProgressColor = ta.getColor(R.styleable.PointLoadingView_plv_progressColor, Color.WHITE);
                // The margin defaults to four radii, for example 40 px with the default radius of
                // 10.
                pointMargin = ta.getDimension(R.styleable.PointLoadingView_plv_margin, ovalHeight * 4);
                pointCount = ta.getInt(R.styleable.PointLoadingView_plv_count, DEFAULT_POINT_COUNT);
                animLater = ta.getInt(R.styleable.PointLoadingView_plv_animLater, DEFAULT_ANIM_LATER);
                // -1 marks "not given"; the checks below decode the bitmap and load the string
                // only when a resource id was supplied.
                loadFailedStringResId = ta.getResourceId(R.styleable.PointLoadingView_plv_failedText, -1);
                loadFailedImage = ta.getResourceId(R.styleable.PointLoadingView_plv_failedImage, -1);
                // Status from XML is assigned directly and not through setLoadingStatus, so no
                // animation starts here; onAttachedToWindow starts it when the status is loading.
                status = ta.getInt(R.styleable.PointLoadingView_plv_status, POINT_LOAD_STATUS_LOADING);
            } finally {
                ta.recycle();
            }
        }
        if (loadFailedImage != -1) {
            loadFailedBitmap = BitmapFactory.decodeResource(getResources(), loadFailedImage);
        }
        if (loadFailedStringResId != -1) {
            loadFailedString = getResources().getString(loadFailedStringResId);
        }
        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setColor(pointProgressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        failedPoint = new Paint();
        failedPoint.setColor(Color.WHITE);
        failedPoint.setAntiAlias(true);
        // Text size 60 is in raw pixels; the same white paint draws both the failure bitmap and
        // its caption.
        failedPoint.setTextSize(60);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Width and height exclude padding, and the dot row and failure image are centred on these
        // sizes.
        mWidth = right - getPaddingRight() - (left + getPaddingLeft());
        mHeight = bottom - getPaddingBottom() - (top + getPaddingTop());
        // This is the width of the dot row. With the defaults (3 dots, radius 10, margin 40):
        // 3*10*2 + 40*2 = 140, so the row starts at mWidth/2 - 70 and the first centre is one radius in.
        loadingViewWidth = (int) (pointCount * ovalHeight * 2 + pointMargin * (pointCount - 1));
        startPaintX = (int) (mWidth / 2 - loadingViewWidth / 2 + ovalHeight);
        startPaintY = mHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status == POINT_LOAD_STATUS_LOADING) {
            for (int i = 0; i < pointCount; i++) {
                // Each centre is one diameter plus one margin past the previous one: with the
                // defaults, x is start, start+60 and start+120. The dot at currentProgressPosition
                // uses progressPaint.
                canvas.drawCircle(startPaintX + (i * ovalHeight * 2 + (i * pointMargin)), startPaintY, ovalHeight, currentProgressPosition == i ? progressPaint : pointPaint);
            }
        } else if (status == POINT_LOAD_STATUS_FAILED) {//加载失败的时候
            if (loadFailedBitmap != null) {
                // The bitmap is centred by subtracting half its size from the view centre.
                canvas.drawBitmap(loadFailedBitmap, mWidth / 2 - loadFailedBitmap.getWidth() / 2, mHeight / 2 - loadFailedBitmap.getHeight() / 2, failedPoint);
            }
            // The caption is drawn only when a bitmap exists too: its baseline is one bitmap
            // height below the centre, which is half a bitmap height below the image's bottom
            // edge.
            if (loadFailedBitmap != null && !(loadFailedString == null || loadFailedString.isEmpty())) {
                float with = failedPoint.measureText(loadFailedString);
                canvas.drawText(loadFailedString, mWidth / 2 - with / 2, mHeight / 2 + loadFailedBitmap.getHeight(), failedPoint);
            }
        }
    }

    public void setLoadingStatus(int status) {
        // The early return matters. startLoadingAnim reposts the runnable, which would restart
        // the step timing.
        if (this.status == status) {
            return;
        }
        this.status = status;
        if (status == POINT_LOAD_STATUS_LOADING) {
            startLoadingAnim();
        } else {
            stopLoadingAnim();
        }
        // Only the failed state is clickable, so a click listener set on this view fires only
        // then.
        setClickable(status == POINT_LOAD_STATUS_FAILED);
        // Success removes the view from layout with GONE; any other status makes it visible again.
        setVisibility(status == POINT_LOAD_STATUS_SUCCESS ? GONE : VISIBLE);
        invalidate();
    }

    private void startLoadingAnim() {
        // Created on the first start with the calling thread's looper, then reused by later
        // starts.
        if (animHandler == null) {
            animHandler = new Handler();
        }
        if (loadingAnimRunnable == null) {
            loadingAnimRunnable = new LoadingAnimRunnable();
        }
        // Removing before posting leaves at most one pending step, so repeated starts never make
        // the dots step faster.
        animHandler.removeCallbacks(loadingAnimRunnable);
        animHandler.postDelayed(loadingAnimRunnable, animLater);
    }

    private void stopLoadingAnim() {
        // Both are null until the first start, so stopping a view that never animated does
        // nothing.
        if (animHandler != null && loadingAnimRunnable != null) {
            animHandler.removeCallbacks(loadingAnimRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after reattachment, since detaching removed the pending step.
        if (status == POINT_LOAD_STATUS_LOADING) {
            startLoadingAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending step so the handler stops invalidating this view while it is off the
        // window.
        if (status == POINT_LOAD_STATUS_LOADING) {
            stopLoadingAnim();
        }
    }

    private class LoadingAnimRunnable implements Runnable {
        @Override
        public void run() {
            // Increment then wrap to zero: with 3 dots the position runs 0, 1, 2, 0.
            currentProgressPosition = (++currentProgressPosition) >= pointCount ? 0 : currentProgressPosition;
            invalidate();
            // Reposts itself, so the loop lasts until stopLoadingAnim removes it.
            animHandler.postDelayed(this, animLater);
        }
    }
}
