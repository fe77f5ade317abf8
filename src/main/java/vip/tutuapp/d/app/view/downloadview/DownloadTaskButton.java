/*
 * Draws a download button that morphs between a full-width rounded bar with a text label and a
 * small circle with a progress arc and icon, and keeps it in step with an app's download and
 * install state. A DownloadAppInfo set as the view tag drives it. setTag installs the click
 * handler, and onDownloadTaskEvent picks a State and calls the matching changeState method; it is
 * reached from EventBus events, from package changes and from initStatus after each size change.
 * Each changeState method either snaps the geometry fields or passes from and to values to a
 * MorphingAnimation, whose callbacks write the animated radius, insets and color back into fields.
 * onDraw then builds the shape from those shared fields and mState.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.PackageChangeEvent;

/**
 * Implements OnAnimationListener so the shared MorphingAnimation can push each animated value
 * straight into this view's drawing fields.
 */
public class DownloadTaskButton extends View implements OnAnimationListener {

    private Paint strokePaint;

    private Paint textPaint;

    private Paint progressPaint;

    private Paint tipsPaint;

    private int openColor;

    private int textColor;

    private float textSize;

    private float arrowsHeight;

    private float strokeWidth;

    /**
     * Corner radius of the expanded bar, read from dtb_strokeRadius; every state that widens to
     * full width uses it as its target radius.
     */
    private float circleAngle;//方形圆角角度

    /**
     * Radius actually drawn each frame; written by onRadiusUpdate or snapped directly by the state
     * methods.
     */
    private float animCircleAngle;//方形圆角的动画角度

    /**
     * Set to half the height in onSizeChanged, so on a height-sized square the rounded rectangle
     * becomes a circle.
     */
    private float defaultCircleAngle;//默认的方形圆角角度

    /**
     * Current left and right inset of the drawn shape: 0 gives full width, defaultCircleDistance
     * gives a centered square.
     */
    private int circleDistance;//方形按钮的边界距离

    /**
     * Computed as (width - height) / 2; for a 200x80 view this is 60, leaving an 80-pixel square
     * between x=60 and x=140. It is also the divisor for the icon alpha in onValueUpdate.
     */
    private int defaultCircleDistance;//方形按钮默认边界距离

    private float tipTextSize;

    private int progressColor;//进度的颜色

    /**
     * Height of the expanded bar from dtb_ovalHeight; only used to derive defaultOvalHeight.
     */
    private float ovalHeight;

    /**
     * Current top and bottom inset of the drawn shape, and the value that drives the label and arc
     * cross-fade in onOvalHeightUpdate.
     */
    private float animOvalHeight;//动画矩形的高度

    /**
     * Computed as (height - ovalHeight) / 2; for an 80-pixel-high view and ovalHeight 40 this is
     * 20, so the expanded bar spans y=20 to y=60.
     */
    private float defaultOvalHeight;//默认的矩形高度

    /**
     * Color drawn each frame; drawOvalToCircle copies it into strokePaint, so a color set on
     * strokePaint elsewhere is replaced on the next draw.
     */
    private int animStrokeColor;

    /**
     * Denominator of the progress arc; the status-4 branch feeds a percentage, which matches the
     * default maximum of 100.
     */
    private int maxProgress;

    /**
     * Guarded by this view's monitor through the synchronized accessors, so setProgress may be
     * called from a worker thread.
     */
    private int currentProgress = 90;

    private int animDuration;

    private int downloadStrokeColor;//初始状态颜色

    private int startStrokeColor;//点击后颜色

    private int mWidth;

    private int mHeight;

    private Bitmap arrowsBitmap;

    private Paint arrowsPaint;

    private Bitmap downloadingBitmap;

    private Bitmap pauseBitmap;

    private Bitmap waitingBitmap;

    private Bitmap unpackingBitmap;

    /**
     * One animator reused by every state change; each changeState method stops it and reloads its
     * from and to values before starting it again.
     */
    private MorphingAnimation morphingAnimation;

    /**
     * Every changeState method returns early when mState already equals its target, so repeated
     * events with the same status do not restart the morph.
     */
    private State mState;

    private boolean init = false;

    private long lastClickTime = 0L;

    /**
     * Call this before setTag, because setTag hands the Activity held at that moment to the click
     * listener it creates.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private Activity activity;


    private final static int DEFAULT_ANIM_DURATION = 300;

    private final static float DEFAULT_TIPS_SIZE = 7.0F;

    private final static float DEFAULT_TEXT_SIZE = 10.0F;

    private final static float DEFAULT_STROKE_WIDTH = 4.0F;

    private final static float DEFAULT_STROKE_RADIUS = 4.0F;

    private final static float DEFAULT_ARROWS_HEIGHT = 20.0F;

    private final static float DEFAULT_OVAL_HEIGHT = 40.0F;

    private final static int DELAY = 2000;


    /**
     * UN_KNOW is only the reset value; no state method targets it, so the first sync after a reset
     * always goes through a state method.
     */
    private enum State {
        UN_KNOW,
        LOADING,
        WAIT,
        PROGRESS,
        DOWNLOAD,
        PAUSE,
        INSTALL, UN_ZIP,
        ZIP_ING,
        OPEN, UPDATE, RE_TRY
    }

    public DownloadTaskButton(Context context) {
        this(context, null);
    }

    public DownloadTaskButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadTaskButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // initAttributes must run before initPaint, since the paints copy the colors, sizes and
        // stroke width read from the attributes.
        mState = State.UN_KNOW;
        initAttributes(context, attrs);//init attributes

        initPaint();//init paints

        morphingAnimation = new MorphingAnimation();
        // The animator reports its progress through this view's OnAnimationListener methods.
        morphingAnimation.setOnAnimationListener(this);
        morphingAnimation.setDuration(animDuration);

        // Icons are decoded once at construction and later centered by the draw helpers.
        arrowsBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);

        downloadingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_pause);
        waitingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_wait);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.DownloadTaskButton);
        // If an override of getTypedArray returns null, every attribute field keeps its Java
        // default of zero, including animDuration and maxProgress.
        if (typedArray == null) return;
        try {
            // Dimension defaults are used as pixels, not dp.
            strokeWidth = typedArray.getDimension(R.styleable.DownloadTaskButton_dtb_strokeWidth, DEFAULT_STROKE_WIDTH);
            circleAngle = typedArray.getDimension(R.styleable.DownloadTaskButton_dtb_strokeRadius, DEFAULT_STROKE_RADIUS);
            ovalHeight = typedArray.getDimension(R.styleable.DownloadTaskButton_dtb_ovalHeight, DEFAULT_OVAL_HEIGHT);

            downloadStrokeColor = typedArray.getColor(R.styleable.DownloadTaskButton_dtb_borderColor, 0xff00ff00);
            startStrokeColor = typedArray.getColor(R.styleable.DownloadTaskButton_dtb_startStrokeColor, 0xff00ff00);

            textColor = typedArray.getColor(R.styleable.DownloadTaskButton_dtb_textColor, 0xff00ff00);
            openColor = typedArray.getColor(R.styleable.DownloadTaskButton_dtb_openColor, 0xff00ff00);

            progressColor = typedArray.getColor(R.styleable.DownloadTaskButton_dtb_progressColor, 0xff00ff00);
            textSize = typedArray.getDimension(R.styleable.DownloadTaskButton_dtb_textSize, DEFAULT_TEXT_SIZE);
            tipTextSize = typedArray.getDimension(R.styleable.DownloadTaskButton_dtb_tipTextSize, DEFAULT_TIPS_SIZE);
            animDuration = typedArray.getInt(R.styleable.DownloadTaskButton_dtb_duration, DEFAULT_ANIM_DURATION);
            arrowsHeight = typedArray.getDimension(R.styleable.DownloadTaskButton_dtb_arrowsHeight, DEFAULT_ARROWS_HEIGHT);

            maxProgress = typedArray.getInteger(R.styleable.DownloadTaskButton_dtb_maxProgress, 100);

            // The first frames draw with the initial download color until a state method or the
            // animation replaces it.
            animStrokeColor = downloadStrokeColor;
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * Protected so a subclass can supply the attributes another way; no default style attribute or
     * style resource is applied here.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    private void initPaint() {

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // Gives strokePaint the filled download look before the first state change.
        setDownloadState(false);
        strokePaint.setStrokeWidth(strokeWidth);

        arrowsPaint = new Paint();
        arrowsPaint.setAntiAlias(true);
        arrowsPaint.setStyle(Paint.Style.FILL);
        arrowsPaint.setStrokeWidth(strokeWidth);
        arrowsPaint.setColor(progressColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Labels start invisible. They appear when a non-animated state sets alpha 255, or when
        // onOvalHeightUpdate fades them in.
        textPaint.setAlpha(0);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);

        tipsPaint = new Paint();
        tipsPaint.setAntiAlias(true);
        tipsPaint.setColor(textColor);
        tipsPaint.setTextSize(tipTextSize);

        tipsPaint.setAlpha(255);

    }

    /**
     * Passing true selects an outlined stroke in startStrokeColor; passing false selects a filled
     * shape in downloadStrokeColor.
     */
    private void setDownloadState(boolean showProgress) {
        strokePaint.setStyle(showProgress ? Paint.Style.STROKE : Paint.Style.FILL);
        strokePaint.setColor(showProgress ? startStrokeColor : downloadStrokeColor);
    }

    /**
     * One rect built from circleDistance and animOvalHeight yields every shape. At the compact
     * defaults it is a height-sized square whose half-height radius makes a circle. With
     * circleDistance 0 and animOvalHeight at defaultOvalHeight it is a full-width bar. For 200x80
     * with ovalHeight 40 that is left 60, top 0, right 140, bottom 80 versus left 0, top 20, right
     * 200, bottom 60.
     */
    private void drawOvalToCircle(Canvas canvas) {

        RectF rect = new RectF();
        rect.left = circleDistance + 0;
        rect.top = animOvalHeight + 0;
        rect.right = mWidth - circleDistance;
        rect.bottom = mHeight - animOvalHeight;

        strokePaint.setColor(animStrokeColor);

        // Compact states keep the stroke style set by their state method, so the circle is
        // outlined under the arc; every other state is forced to fill.
        if (mState != State.PROGRESS && mState != State.ZIP_ING && mState != State.WAIT && mState != State.LOADING) {
            strokePaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(rect, animCircleAngle, animCircleAngle, strokePaint);

        // Paint.setColor also replaces the alpha, so the faded alpha is saved before the color
        // change and restored after it.
        int textAlpha = textPaint.getAlpha();
        if (mState == State.OPEN) {
            textPaint.setColor(progressColor);
        } else {
            textPaint.setColor(textColor);
        }
        textPaint.setAlpha(textAlpha);

        // Only PROGRESS, WAIT and LOADING draw the arc here; LOADING gets no icon, and ZIP_ING
        // gets neither arc nor icon from this branch.
        if (mState == State.PROGRESS || mState == State.WAIT || mState == State.LOADING) {
            drawProgress(canvas);
            if (mState == State.PROGRESS) {
                drawDownloadingIcon(canvas);
            } else if (mState == State.WAIT) {
                drawWaitingIcon(canvas);
            }
        }

        // drawText skips the compact states itself, since they have no label.
        drawText(canvas);
    }

    /**
     * Keys the click listener by app id when the download URL is empty and by URL otherwise, the
     * same key onDownloadTaskEvent uses for the events it builds itself.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null && tag instanceof DownloadAppInfo) {
            DownloadAppInfo appInfo = (DownloadAppInfo) tag;
            if (appInfo.getDownloadUrl().isEmpty()) {
                this.setOnClickListener(new OnDownloadButtonClickListener(this.activity, TutuApplication.getInstance().getTutuModel(), appInfo.getAppId()));
            } else {
                this.setOnClickListener(new OnDownloadButtonClickListener(this.activity, TutuApplication.getInstance().getTutuModel(), appInfo.getDownloadUrl()));
            }
        }
    }

    public synchronized void setProgress(int progress) {
        this.currentProgress = progress;
        // postInvalidate rather than invalidate, so a call from a background thread still
        // schedules a redraw on the UI thread.
        postInvalidate();
    }

    public synchronized void setProgressMax(int progressMax) {
        // Does not invalidate; the new maximum shows on the next draw.
        this.maxProgress = progressMax;
    }

    public synchronized int getProgress() {
        return currentProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Integer division happens before the value is widened to float, so an odd height of 81
        // gives a radius of 40.
        animCircleAngle = mHeight / 2;
        defaultCircleAngle = animCircleAngle;
        defaultCircleDistance = circleDistance = (mWidth - mHeight) >> 1;
        defaultOvalHeight = (mHeight - ovalHeight) / 2;
        // Resets to the compact vertical inset before initStatus chooses a state.
        animOvalHeight = 0;
        // Each size change re-syncs the state, because the geometry targets used by the state
        // methods exist only once the size is known.
        initStatus();
    }

    public void resetStatus() {
        // Clearing mState first lets the next state method run even if its target equals the old
        // state.
        this.mState = State.UN_KNOW;
        // Before the first onSizeChanged this distance is still 0, so the sync is left to
        // onSizeChanged.
        if (defaultCircleDistance != 0) {
            initStatus();
        }
    }

    /**
     * Shrinks to the circle, shows an arc of 40 out of maxProgress and blocks clicks. Unlike most
     * states it starts the animation in both branches. When isAnim is false the fields were just
     * snapped to the targets, so the from and to values coincide.
     */
    private void changeStateLoading(boolean isAnim) {

        if (mState != State.LOADING) {
            mState = State.LOADING;
            strokePaint.setStyle(Paint.Style.STROKE);
            this.setProgress(40);
            morphingAnimation.setLoading(true);
            // Clicks stay blocked for the whole loading phase, and onTouchEvent then consumes
            // every touch.
            setClickable(false);
            if (!isAnim) {
                animCircleAngle = defaultCircleAngle;
                circleDistance = defaultCircleDistance;
                animStrokeColor = startStrokeColor;
                animOvalHeight = 0;
                morphingAnimation.stop();
                setRotation(0);
                invalidate();
            }

            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(defaultCircleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(defaultCircleDistance);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setTaskButton(this);
            morphingAnimation.setToOval(0);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(startStrokeColor);
            morphingAnimation.start();
        }
    }

    /**
     * Expands to the full-width bar tinted progressColor with the install label. A non-animated
     * call snaps the geometry and shows the label at once; an animated call morphs from the values
     * currently drawn.
     */
    private void changeStateInstall(boolean isAnim) {
        if (mState != State.INSTALL) {
            mState = State.INSTALL;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);

            if (!isAnim) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                morphingAnimation.stop();
                setRotation(0);
                textPaint.setAlpha(255);
                invalidate();
            } else {
                morphingAnimation.setFromRadius(animCircleAngle);
                morphingAnimation.setToRadius(circleAngle);
                morphingAnimation.setFromValue(circleDistance);
                morphingAnimation.setToValue(0);
                morphingAnimation.setTaskButton(this);
                morphingAnimation.setFromOval(animOvalHeight);
                morphingAnimation.setToOval(defaultOvalHeight);
                morphingAnimation.setStrokeFromColor(animStrokeColor);
                morphingAnimation.setStrokeToColor(progressColor);
                morphingAnimation.start();
            }
        }
    }

    /**
     * Same geometry and color as the install state; only the label chosen in drawText differs.
     */
    private void changeStateRetry(boolean isAnim) {
        if (mState != State.RE_TRY) {
            mState = State.RE_TRY;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);

            if (!isAnim) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                morphingAnimation.stop();
                setRotation(0);
                textPaint.setAlpha(255);
                invalidate();
            } else {
                morphingAnimation.setFromRadius(animCircleAngle);
                morphingAnimation.setToRadius(circleAngle);
                morphingAnimation.setFromValue(circleDistance);
                morphingAnimation.setToValue(0);
                morphingAnimation.setTaskButton(this);
                morphingAnimation.setFromOval(animOvalHeight);
                morphingAnimation.setToOval(defaultOvalHeight);
                morphingAnimation.setStrokeFromColor(animStrokeColor);
                morphingAnimation.setStrokeToColor(progressColor);
                morphingAnimation.start();
            }
        }
    }

    /**
     * Expanded bar in openColor with the open label. The animated branch always starts the color
     * from progressColor, and drawOvalToCircle paints this label in progressColor.
     */
    private void changeStateOpen(boolean isAnim) {
        if (mState != State.OPEN) {
            mState = State.OPEN;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);

            if (!isAnim) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = openColor;
                textPaint.setAlpha(255);
                invalidate();
            } else {
                morphingAnimation.setFromRadius(animCircleAngle);
                morphingAnimation.setToRadius(circleAngle);
                morphingAnimation.setFromValue(circleDistance);
                morphingAnimation.setToValue(0);
                morphingAnimation.setTaskButton(this);
                morphingAnimation.setFromOval(animOvalHeight);
                morphingAnimation.setToOval(defaultOvalHeight);
                morphingAnimation.setStrokeFromColor(progressColor);
                morphingAnimation.setStrokeToColor(openColor);
                morphingAnimation.start();
            }
        }
    }

    /**
     * Shrinks to the outlined circle, with the waiting icon drawn over the arc; clicks stay
     * enabled.
     */
    private void changeStateWait(boolean isAnim) {

        if (mState != State.WAIT) {
            mState = State.WAIT;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnim) {
                animCircleAngle = defaultCircleAngle;
                circleDistance = defaultCircleDistance;
                animStrokeColor = startStrokeColor;
                animOvalHeight = 0;

                invalidate();
            } else {
                morphingAnimation.setFromRadius(animCircleAngle);
                morphingAnimation.setToRadius(defaultCircleAngle);
                morphingAnimation.setFromValue(circleDistance);
                morphingAnimation.setToValue(defaultCircleDistance);
                morphingAnimation.setFromOval(animOvalHeight);
                morphingAnimation.setToOval(0);
                morphingAnimation.setTaskButton(this);
                morphingAnimation.setStrokeFromColor(animStrokeColor);
                morphingAnimation.setStrokeToColor(startStrokeColor);
                morphingAnimation.start();
            }

        }
    }

    /**
     * Expanded bar with the unzip label, using the same geometry and color as the install state.
     */
    private void changeStateUnzip(boolean isAnim) {
        if (mState != State.UN_ZIP) {
            mState = State.UN_ZIP;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);

            if (!isAnim) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
                invalidate();
            } else {
                morphingAnimation.setFromRadius(animCircleAngle);
                morphingAnimation.setToRadius(circleAngle);
                morphingAnimation.setFromValue(circleDistance);
                morphingAnimation.setToValue(0);
                morphingAnimation.setTaskButton(this);
                morphingAnimation.setFromOval(animOvalHeight);
                morphingAnimation.setToOval(defaultOvalHeight);
                morphingAnimation.setStrokeFromColor(animStrokeColor);
                morphingAnimation.setStrokeToColor(progressColor);
                morphingAnimation.start();
            }
        }
    }

    /**
     * Expanded bar with the update label, using the same geometry and color as the install state.
     */
    private void changeStateUpdate(boolean isAnim) {
        if (mState != State.UPDATE) {
            mState = State.UPDATE;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);

            if (!isAnim) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
                invalidate();
            } else {
                morphingAnimation.setFromRadius(animCircleAngle);
                morphingAnimation.setToRadius(circleAngle);
                morphingAnimation.setFromValue(circleDistance);
                morphingAnimation.setToValue(0);
                morphingAnimation.setTaskButton(this);
                morphingAnimation.setFromOval(animOvalHeight);
                morphingAnimation.setToOval(defaultOvalHeight);
                morphingAnimation.setStrokeFromColor(animStrokeColor);
                morphingAnimation.setStrokeToColor(progressColor);
                morphingAnimation.start();
            }
        }
    }

    /**
     * Expanded bar with the resume label, using the same geometry and color as the install state.
     */
    private void changeStatePause(boolean isAnim) {

        if (mState == State.PAUSE) return;

        mState = State.PAUSE;
        strokePaint.setStyle(Paint.Style.STROKE);
        morphingAnimation.setLoading(false);
        morphingAnimation.stop();
        setRotation(0);
        setClickable(true);

        if (!isAnim) {
            animCircleAngle = circleAngle;
            circleDistance = 0;
            animOvalHeight = defaultOvalHeight;
            animStrokeColor = progressColor;
            morphingAnimation.stop();
            textPaint.setAlpha(255);
            invalidate();
        } else {
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setTaskButton(this);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();
        }
    }

    /**
     * The default expanded look, also the fallback for statuses not listed in onDownloadTaskEvent;
     * it sets a fill style rather than a stroke.
     */
    private void changeStateDownload(boolean isAnim) {

        if (mState == State.DOWNLOAD) return;

        mState = State.DOWNLOAD;
        strokePaint.setStyle(Paint.Style.FILL);
        morphingAnimation.setLoading(false);
        morphingAnimation.stop();
        setRotation(0);
        setClickable(true);

        if (!isAnim) {
            animCircleAngle = circleAngle;
            circleDistance = 0;
            animOvalHeight = defaultOvalHeight;
            animStrokeColor = progressColor;
            textPaint.setAlpha(255);
            invalidate();
        } else {
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setTaskButton(this);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();
        }
    }

    /**
     * Like loading, but clicks stay enabled and the PROGRESS state makes drawOvalToCircle add the
     * downloading icon. The morph always starts, from the snapped values when isAnim is false, and
     * the view is invalidated once more at the end.
     */
    private void changeStateLoadingToProgress(boolean isAnim) {
        if (mState == State.PROGRESS) return;
        mState = State.PROGRESS;
        strokePaint.setStyle(Paint.Style.STROKE);
        morphingAnimation.setLoading(false);
        morphingAnimation.stop();
        setRotation(0);
        setClickable(true);

        if (!isAnim) {
            animCircleAngle = defaultCircleAngle;
            circleDistance = defaultCircleDistance;
            animStrokeColor = startStrokeColor;
            animOvalHeight = 0;
        }

        morphingAnimation.setFromRadius(animCircleAngle);
        morphingAnimation.setToRadius(defaultCircleAngle);
        morphingAnimation.setFromValue(circleDistance);
        morphingAnimation.setToValue(defaultCircleDistance);
        morphingAnimation.setFromOval(animOvalHeight);
        morphingAnimation.setToOval(0);
        morphingAnimation.setTaskButton(this);
        morphingAnimation.setStrokeFromColor(animStrokeColor);
        morphingAnimation.setStrokeToColor(startStrokeColor);
        morphingAnimation.start();

        invalidate();
    }

    /**
     * Compact outlined circle for unzipping; the progress the caller sets afterwards is stored in
     * currentProgress.
     */
    private void changeStateUnzipProgress(boolean isAnim) {
        if (mState == State.ZIP_ING) return;
        mState = State.ZIP_ING;
        strokePaint.setStyle(Paint.Style.STROKE);
        morphingAnimation.setLoading(false);
        morphingAnimation.stop();
        setRotation(0);
        setClickable(true);

        if (!isAnim) {
            animCircleAngle = defaultCircleAngle;
            circleDistance = defaultCircleDistance;
            animStrokeColor = startStrokeColor;
            animOvalHeight = 0;
            invalidate();
        } else {
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(defaultCircleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(defaultCircleDistance);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(0);
            morphingAnimation.setTaskButton(this);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(startStrokeColor);
            morphingAnimation.start();
        }
    }

    /**
     * 绘制解压文字
     *
     * @param canvas
     */
    private void drawUnZip(Canvas canvas) {
        // Centers the unzipping string over the whole view, computing the baseline with tipsPaint
        // metrics the same way drawText does.
        Rect targetRect = new Rect();
        targetRect.left = 0;
        targetRect.top = 0;
        targetRect.right = mWidth;
        targetRect.bottom = mHeight;

        String text = getResources().getString(R.string.download_button_status_unzipping);
        Paint.FontMetricsInt fontMetrics = tipsPaint.getFontMetricsInt();
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        float textWidth = textPaint.measureText(text);
        canvas.drawText(text, targetRect.centerX() - textWidth / 2, baseline, tipsPaint);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        String drawText = null;
        if (mState == State.INSTALL) {
            drawText = getResources().getString(R.string.download_button_status_install);
        } else if (mState == State.OPEN) {
            drawText = getResources().getString(R.string.download_button_status_open);
        } else if (mState == State.UN_ZIP) {
            drawText = getResources().getString(R.string.download_button_status_unzip);
        } else if (mState == State.UPDATE) {
            drawText = getResources().getString(R.string.download_button_status_update);
        } else if (mState == State.RE_TRY) {
            drawText = getResources().getString(R.string.download_button_status_retry);
        } else if (mState == State.PAUSE) {
            drawText = getResources().getString(R.string.download_button_status_resume);
        } else if (mState == State.DOWNLOAD) {
            drawText = getResources().getString(R.string.download_button_status_get);
        }

        // Compact states have no label and return here.
        if (drawText == null) return;

        Rect targetRect = new Rect();
        targetRect.left = 0;
        targetRect.top = 0;
        targetRect.right = mWidth;
        targetRect.bottom = mHeight;

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Vertical centering: baseline = (height - fm.bottom - fm.top) / 2; for height 80, top -30
        // and bottom 8 this is (80 + 30 - 8) / 2 = 51.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        float textWidth = textPaint.measureText(drawText);
        // Horizontal centering uses the measured width; a 50-pixel label in a 200-pixel view
        // starts at x=75.
        canvas.drawText(drawText, targetRect.centerX() - textWidth / 2, baseline, textPaint);
    }

    /**
     * 画下载进度和进度条
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = circleDistance + 0;
        rect.top = animOvalHeight + 0;
        rect.right = mWidth - circleDistance;
        rect.bottom = mHeight - animOvalHeight;

        // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise. The sweep uses integer
        // math, so 25 of 100 gives 90 degrees and 1 of 3 gives 120.
        canvas.drawArc(rect, -90, currentProgress * 360 / maxProgress, false, progressPaint);
    }

    /**
     * 画解压图标
     *
     * @param canvas
     */
    private void drawUnpackingIcon(Canvas canvas) {
        // Integer centering: a 24-pixel icon in a 200x80 view lands at (88, 28).
        float left = (mWidth - unpackingBitmap.getWidth()) / 2;
        float top = (mHeight - unpackingBitmap.getHeight()) / 2;
        canvas.drawBitmap(unpackingBitmap, left, top, arrowsPaint);
    }

    /**
     * 画等待图标
     *
     * @param canvas
     */
    private void drawWaitingIcon(Canvas canvas) {
        // Centered the same way as the other icons; drawn over the arc in the WAIT state.
        float left = (mWidth - waitingBitmap.getWidth()) / 2;
        float top = (mHeight - waitingBitmap.getHeight()) / 2;
        canvas.drawBitmap(waitingBitmap, left, top, arrowsPaint);
    }

    /**
     * 画下载图标
     *
     * @param canvas
     */
    private void drawDownloadingIcon(Canvas canvas) {
        // Centered the same way as the other icons; drawn over the arc in the PROGRESS state.
        float left = (mWidth - downloadingBitmap.getWidth()) / 2;
        float top = (mHeight - downloadingBitmap.getHeight()) / 2;
        canvas.drawBitmap(downloadingBitmap, left, top, arrowsPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing goes through drawOvalToCircle, which reads mState and the animated fields.
        drawOvalToCircle(canvas);
    }

    @Override
    public void onAnimationOver() {
    }

    @Override
    public void onValueUpdate(ValueAnimator valueAnimator) {
        // Any exception is swallowed and that frame is not invalidated, including division by zero
        // when defaultCircleDistance is 0 for a square view.
        try {
            // The animator is expected to supply Integer values here.
            circleDistance = (Integer) valueAnimator.getAnimatedValue();
            // Icon alpha tracks how far the shape has shrunk: with defaultCircleDistance 60, a
            // distance of 30 gives 127 and the full-width 0 gives 0.
            int alpha = circleDistance * 255 / defaultCircleDistance;
            arrowsPaint.setAlpha(alpha);
            invalidate();
        } catch (Exception e) {
        }

    }

    @Override
    public void onRadiusUpdate(ValueAnimator valueAnimator) {
        // Float values are expected; the new radius shows on the next draw.
        animCircleAngle = (Float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onOvalHeightUpdate(ValueAnimator valueAnimator) {
        animOvalHeight = (Float) valueAnimator.getAnimatedValue();
        // Cross-fade driven by the vertical inset. With defaultOvalHeight 20, a value of 10 gives
        // text alpha 127 and arc alpha 128; at 20 the label is opaque and the arc is hidden.
        float progress = animOvalHeight * 255 / defaultOvalHeight;
        int alpha = (int) progress;
        textPaint.setAlpha(alpha);
        progressPaint.setAlpha(255 - alpha);
        invalidate();
    }

    @Override
    public void onStrokeColorUpdate(ValueAnimator valueAnimator) {
        // Integer color values are expected; drawOvalToCircle applies the color on the next draw.
        animStrokeColor = (Integer) valueAnimator.getAnimatedValue();
        invalidate();
    }

    /**
     * 初始化显示状态
     */
    private void initStatus() {
        // With a DownloadAppInfo tag, a null event makes onDownloadTaskEvent build an event from
        // the stored status with animation off. Without one, the plain download look is shown.
        Object obj = this.getTag();
        if (obj != null && obj instanceof DownloadAppInfo) {
            onDownloadTaskEvent(null);
        } else {
            changeStateDownload(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        // An empty package name, or a tag for another package, is ignored. A match re-runs the
        // sync so the install status is read again from the model.
        if (!StringUtils.isEmpty(event.getPackageName())) {
            Object obj = this.getTag();
            if (obj != null && obj instanceof DownloadAppInfo) {
                DownloadAppInfo appInfo = (DownloadAppInfo) obj;
                if (StringUtils.isEquals(event.getPackageName(), appInfo.getPackageName())) {
                    onDownloadTaskEvent(null);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent event) {
        Object obj = this.getTag();
        if (obj != null && obj instanceof DownloadAppInfo) {
            DownloadAppInfo appInfo = (DownloadAppInfo) obj;
            String url = appInfo.getDownloadUrl();
            // Install status comes from the model, not from the event; a value of 1 overrides any
            // download status and shows OPEN.
            int installStatus = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(appInfo.getPackageName(), appInfo.getOfficialSign(), appInfo.getAppSign(), appInfo.getVersionCode());
            if (installStatus == 1) {//open
                changeStateOpen(event != null ? event.isAnimChanged() : false);
            } else {
                if (appInfo == null) {
                    setProgress(0);
                    if (installStatus == 2) {//update
                        changeStateUpdate(event != null ? event.isAnimChanged() : false);
                    } else {
                        changeStateDownload(event != null ? event.isAnimChanged() : false);
                    }
                } else {
                    // A null event means a local re-sync. An event is built from the tag's stored
                    // status with animation off, keyed the same way setTag keys the listener.
                    if (event == null) {
                        if (appInfo.getDownloadUrl().isEmpty()) {
                            event = new DownloadTaskEvent(appInfo.getStatus(), appInfo.getAppId(), appInfo, false);
                        } else {
                            event = new DownloadTaskEvent(appInfo.getStatus(), appInfo.getDownloadUrl(), appInfo, false);
                        }
                    }
                    // Read together with the next test. With a non-empty URL, the event tag must
                    // pass StringUtils.contains against the URL; with an empty URL, the tag must
                    // equal the app id. Events for other downloads leave the button unchanged.
                    if (StringUtils.contains(url, (String) event.getTag()) || url.isEmpty()) {//判断是否是同一个下载ID
                        if (StringUtils.isEquals(appInfo.getAppId(), (String) event.getTag()) || !url.isEmpty()) {//判断是否是同一个下载ID
                            // Any running morph is halted before the new state decides whether to
                            // start its own.
                            if (morphingAnimation != null) {
                                morphingAnimation.stop();
                            }
                            // Waiting for Wi-Fi overrides the event status unless the
                            // download_using_data setting is non-zero.
                            if (TutuDownloadTask.getDownloadTask().isWaitWifiDownload(url) && SystemShared.getValue(getContext(), "download_using_data", 0) == 0) {//屬於等待下載的時候，提示WIFI待下載
                                changeStateWait(event.isAnimChanged());
                                setProgress(0);
                            } else if (event.getStatus() == 6) {//暫停下載
                                changeStatePause(event.isAnimChanged());
                            } else if (event.getStatus() == 2 || event.getStatus() == 3 || event.getStatus() == -1 || event.getStatus() == 19) {//正在下載
                                changeStateLoading(event.isAnimChanged());
                            } else if (event.getStatus() == 4) {//下載進度
                                changeStateLoadingToProgress(event.isAnimChanged());
                                // A float percentage: 30 of 120 gives 25. It is set after the
                                // state change so the arc draws with the new value.
                                setProgress((int) (((float) event.getAppInfo().getProgress()) / (event.getAppInfo().getFileLength()) * 100));
                            } else if (event.getStatus() == 5) {
                                // An apk file goes to INSTALL; any other file type goes to UN_ZIP.
                                if (StringUtils.isEquals(event.getAppInfo().getFileType(), "apk")) {
                                    changeStateInstall(event.isAnimChanged());
                                } else {
                                    changeStateUnzip(event.isAnimChanged());
                                }
                            } else if (event.getStatus() == 1) {//開始等待
                                changeStateWait(event.isAnimChanged());
                                setProgress(0);
                            } else if (event.getStatus() == 7 || event.getStatus() == 10 || event.getStatus() == 11) {
                                changeStateDownload(event.isAnimChanged());
                            } else if (event.getStatus() == 15 || event.getStatus() == 14 || event.getStatus() == 13) {// 正在解壓
                                changeStateUnzipProgress(event.isAnimChanged());
                                // Unzip progress is read from the tag's record, not from the
                                // event's record.
                                setProgress(appInfo.getUnzipProgress());
                            } else if (event.getStatus() == 16) {// 重新下載
                                changeStateRetry(event.isAnimChanged());
                            } else if (event.getStatus() == 17) {
                                changeStateInstall(event.isAnimChanged());
                            } else {
                                changeStateDownload(event.isAnimChanged());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable every touch is consumed here, so no click fires and the
        // touch is not passed back to the parent.
        if (isClickable()) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a detached view receives no events;
        // onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

}
