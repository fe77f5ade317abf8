/*
 * Draws an app download button as a rounded shape that morphs between a wide filled pill with a
 * status label and a small ring with a progress arc and icon, and keeps it in step with download
 * and package events. The button's app comes from a ListAppBean set as its tag.
 * onDownloadTaskEvent reads the install status and the stored download info, then maps the event
 * status to one of the changeState methods. Each of those either snaps the geometry fields at once
 * or hands from/to values to a MorphingAnimation, whose callbacks write the same fields back.
 * onDraw renders only from those fields plus mState; the geometry targets exist only after
 * onSizeChanged, and events arrive only while the view is attached.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welvelor.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.PackageChangeEvent;

/**
 * The view is its own animation listener, so MorphingAnimation affects drawing only through the
 * callbacks below, which write the shared fields that onDraw reads.
 */
public class DownloadUpdateButton extends View implements OnAnimationListener {

    private Bitmap arrowsBitmap;
    private Bitmap pauseBitmap;
    /**
     * Icons are decoded once in init and drawn centred over the ring; their alpha follows
     * arrowsPaint, which onValueUpdate changes.
     */
    private Bitmap downloadingBitmap;
    private Bitmap waitingBitmap;
    private Bitmap unpackingBitmap;

    private Paint strokePaint;
    private Paint arrowsPaint;
    private Paint textPaint;
    private Paint progressPaint;
    private Paint tipsPaint;

    private Activity activity;

    /**
     * progressColor fills the pill in most pill states and colours the arc and icons; openColor
     * replaces it as the fill only in OPEN, where the label switches to progressColor.
     */
    private int textColor, downloadStrokeColor, progressColor,openColor;

    /**
     * Horizontal inset of the shape from each side: 0 gives the full-width pill, and
     * defaultCircleDistance leaves a square of side mHeight, which becomes the ring.
     */
    private int circleDistance;
    private int defaultCircleDistance;

    private float strokeWidth;
    /**
     * circleAngle is the pill corner radius from attributes, defaultCircleAngle is half the height
     * so the square becomes a circle, and animCircleAngle is the value actually drawn.
     */
    private float circleAngle, defaultCircleAngle, animCircleAngle;
    /**
     * Vertical inset of the shape: defaultOvalHeight centres a pill of height ovalHeight, 0 uses
     * the full height for the ring, and animOvalHeight is the drawn value.
     */
    private float ovalHeight, defaultOvalHeight, animOvalHeight;

    // 启动时的颜色
    private int startStrokeColor;

    // 当前颜色
    private int animStrokeColor;

    // 最大进度
    private int maxProgress;
    // 当前进度
    private int currentProgress = 90;


    private float textSize,tipTextSize;


    private float arrowsHeight;
    private int animDuration;

    // 绘图的宽和高
    private int mWidth;
    private int mHeight;

    // 动画
    private MorphingAnimation morphingAnimation;

    /**
     * Current visual state; every changeState method returns at once if this already holds its
     * state, so repeated events for the same state neither restart animations nor reset geometry.
     */
    private State mState;


    // 按钮状态
    private enum State {
        /**
         * UN_KNOW is a reset value that lets the next changeState call pass its guard; LOADING,
         * WAIT, PROGRESS and ZIP_ING move to ring geometry, the other named states to pill
         * geometry.
         */
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, PAUSE,INSTALL, UN_ZIP,ZIP_ING, OPEN,UPDATE,RE_TRY
    }



    public DownloadUpdateButton(Context context) {
        this(context, null);
    }

    public DownloadUpdateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadUpdateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Must be called before setTag, because setTag passes the activity held at that moment to the
     * click listener it creates.
     */
    public void setActivity(Activity activity) {
        Log.e("TAG", "setActivity: " +activity);
        this.activity = activity;
    }

    /**
     * Attributes are read before the paints are built, because initPaint copies the colours,
     * stroke width and text sizes into them, and the animation duration comes from the same
     * attributes.
     */
    private void init(Context context, AttributeSet attrs) {
        mState = State.UN_KNOW;
        initAttributes(context, attrs);
        // 初始化画笔
        initPaint();
        //初始化动画
        morphingAnimation = new MorphingAnimation();
        morphingAnimation.setOnAnimationListener(this);
        morphingAnimation.setDuration(animDuration);
        // 加载中图像
        arrowsBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);
        waitingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_wait);
        downloadingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_pause);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);
    }


    /**
     * Each value falls back to a constant or Color.GREEN when its attribute is absent. When
     * getTypedArray returns null, every field here keeps its zero default. recycle runs in finally
     * so the array is released even if a read throws.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.DownloadUpdateButton);
        if (typedArray != null) {
            try {
                strokeWidth = typedArray.getDimension(R.styleable.DownloadUpdateButton_duv_strokeWidth, DEFAULT_STROKE_WIDTH);
                circleAngle = typedArray.getDimension(R.styleable.DownloadUpdateButton_duv_circleAngle, DEFAULT_STROKE_RADIUS);
                ovalHeight = typedArray.getDimension(R.styleable.DownloadUpdateButton_duv_ovalHeight, DEFAULT_OVAL_HEIGHT);

                downloadStrokeColor = typedArray.getColor(R.styleable.DownloadUpdateButton_duv_downloadStrokeColor, Color.GREEN);
                startStrokeColor = typedArray.getColor(R.styleable.DownloadUpdateButton_duv_startStrokeColor, Color.GREEN);
                textColor = typedArray.getColor(R.styleable.DownloadUpdateButton_duv_textColor, Color.GREEN);
                openColor = typedArray.getColor(R.styleable.DownloadUpdateButton_duv_openColor, Color.GREEN);
                progressColor = typedArray.getColor(R.styleable.DownloadUpdateButton_duv_progressColor, Color.GREEN);

                textSize = typedArray.getDimension(R.styleable.DownloadUpdateButton_duv_downloadTextSize, DEFAULT_TEXT_SIZE);
                tipTextSize = typedArray.getDimension(R.styleable.DownloadUpdateButton_duv_downloadTipsTextSize, DEFAULT_TIPS_SIZE);
                animDuration = typedArray.getInt(R.styleable.DownloadUpdateButton_duv_animDuration, DEFAULT_ANIM_DURATION);
                arrowsHeight = typedArray.getDimension(R.styleable.DownloadUpdateButton_duv_arrowsHeight, DEFAULT_ARROWS_HEIGHT);

                maxProgress = typedArray.getInteger(R.styleable.DownloadUpdateButton_duv_maxProgress, 100);


                // 当前颜色初始为下载颜色
                animStrokeColor = downloadStrokeColor;

            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Protected so a subclass can supply the attributes another way; no default style attribute or
     * style resource is applied.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // Leaves strokePaint in fill style with downloadStrokeColor; drawing later overrides the
        // colour with animStrokeColor every frame.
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
        // The label starts fully transparent and shows only once a pill state sets alpha 255 or
        // onOvalHeightUpdate fades it in.
        textPaint.setAlpha(0);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);


        tipsPaint = new Paint();
        tipsPaint.setAntiAlias(true);
        tipsPaint.setColor(textColor);
        tipsPaint.setTextSize(tipTextSize);
        tipsPaint.setAlpha(255);
    }

    // 设置下载状态
    private void setDownloadState(boolean isDownloadDone) {
        // true selects an outline in startStrokeColor; false selects a fill in
        // downloadStrokeColor.
        if (isDownloadDone) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(startStrokeColor);
        } else {
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(downloadStrokeColor);
        }
    }


    // 绘制矩形到圆形
    private void drawOvalToCircle(Canvas canvas) {
        // The rectangle is inset by circleDistance horizontally and animOvalHeight vertically, so
        // the same call draws the pill, the ring, or any shape between them during animation.
        RectF oval = new RectF();
        oval.left = circleDistance;
        oval.top = 0 + animOvalHeight;
        oval.right = mWidth - circleDistance;
        oval.bottom = mHeight - animOvalHeight;
        strokePaint.setColor(animStrokeColor);
        // Ring states keep the STROKE style their change methods set, giving an outline; every
        // other state is forced back to FILL here on each frame.
        if(mState!=State.PROGRESS&& mState!=State.ZIP_ING&&mState!=State.WAIT&&mState!=State.LOADING){
            strokePaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(oval, animCircleAngle, animCircleAngle, strokePaint);
        // In OPEN the fill is openColor, so the label is drawn in progressColor instead of
        // textColor.
        if(mState==State.OPEN){
            textPaint.setColor(progressColor);
        }else{
            textPaint.setColor(textColor);
        }
        // LOADING gets only the arc, PROGRESS adds downloadingBitmap and WAIT adds waitingBitmap;
        // ZIP_ING draws its outline with no arc.
        if (mState == State.PROGRESS|| mState== State.WAIT ||mState == State.LOADING) {
            // 进度条弧形的绘制或者不绘制
            drawProgress(canvas);
            if(mState ==State.PROGRESS){
                drawDownloadingIcon(canvas);
            }else if(mState == State.WAIT){
                drawWaitingIcon(canvas);
            }
        }

        // drawText returns without drawing for states that have no label, so the ring states show
        // no text.
        drawText(canvas);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Only a ListAppBean tag binds the click listener; any other tag, or null, leaves the
        // existing listener in place.
        if(tag!=null&&tag instanceof ListAppBean){
            ListAppBean appBean = (ListAppBean)tag;
            Log.e("TAG", "setTag: " +activity );
            this.setOnClickListener(new OnDownloadButtonClickListener(activity,
                    TutuApplication.getInstance().getTutuModel(),appBean));
        }
    }

    /**
     * postInvalidate lets download callbacks call this from any thread; the value is not clamped,
     * so drawProgress uses it as given.
     */
    public synchronized void setProgress(int progress) {
        this.currentProgress = progress;
        postInvalidate();
    }

    /**
     * No redraw follows, so the new maximum applies on the next frame; zero makes drawProgress
     * throw on its integer division.
     */
    public synchronized void setProgressMax(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public synchronized int getProgress() {
        return currentProgress;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // All geometry targets depend on the measured size. Example: w=200, h=60, ovalHeight=40
        // gives defaultCircleAngle 30 and defaultCircleDistance 70, a 60 by 60 square with radius
        // 30, i.e. a circle, and defaultOvalHeight 10, a 200 by 40 pill.
        mWidth = w;
        mHeight = h;
        // Integer division, so an odd height such as 61 gives a radius of 30.
        animCircleAngle = defaultCircleAngle = h / 2;
        // The shift halves the width surplus; when w is smaller than h it is negative and the ring
        // reaches past the sides.
        defaultCircleDistance = (w - h) >> 1;
        circleDistance = defaultCircleDistance;
        defaultOvalHeight = (h - ovalHeight) / 2;
        animOvalHeight = 0;
        // Runs on every size change, so the state is re-evaluated from the tag each time layout
        // resizes the view.
        initStatus();
    }

    public void resetStatus() {
        // mState is cleared first so the chosen changeState method is not skipped by its
        // same-state guard.
        mState = State.UN_KNOW;
        // defaultCircleDistance is zero until the first onSizeChanged, so before layout only the
        // state is cleared and onSizeChanged does the evaluation; a square view also has zero here
        // and is not re-evaluated by this method.
        if(defaultCircleDistance!=0){
            initStatus();
        }
    }


    //切换状态为加载等待
    private void changeStateLoading(boolean isAnimation) {
        // Unlike most states, LOADING always starts the animation; without animation the fields
        // are snapped to the ring first, so the animation then runs from ring to ring.
        if (mState != State.LOADING) {
            mState = State.LOADING;
            strokePaint.setStyle(Paint.Style.STROKE);
            // Progress is fixed at 40 while loading, which drawProgress shows as a 144 degree arc
            // with the default maximum of 100.
            setProgress(40);
            morphingAnimation.setLoading(true);
            // Not clickable while loading; onTouchEvent then consumes every touch, so the click
            // listener cannot fire.
            setClickable(false);
            if (!isAnimation) {
                animCircleAngle = defaultCircleAngle;
                circleDistance = defaultCircleDistance;
                animStrokeColor = startStrokeColor;
                animOvalHeight = 0;
                morphingAnimation.stop();
                setRotation(0);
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
            invalidate();
        }
    }


    //切换状态为安装
    private void changeStateInstall( boolean isAnimation) {
        // Any running animation is stopped and rotation reset before choosing between snapping and
        // animating, so a half-finished morph does not keep running toward an old target. The pill
        // target is circleAngle corners, zero horizontal inset, defaultOvalHeight vertical inset
        // and progressColor.
        if (mState != State.INSTALL) {
            mState = State.INSTALL;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                // Without animation the label appears at full alpha at once; with animation
                // onOvalHeightUpdate raises it as the vertical inset grows.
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


    //切换状态为重试
    private void changeStateRetry(boolean isAnimation) {
        // Same pill transition as INSTALL; only the label drawn for RE_TRY differs.
        if (mState != State.RE_TRY) {
            mState = State.RE_TRY;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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

    //切换状态为打开
    private void changeStateOpen(boolean isAnimation) {
        // Same pill geometry as INSTALL, but ending on openColor.
        if (mState != State.OPEN) {
            mState = State.OPEN;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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
                // Unlike the other pill states, the colour animation is given progressColor as its
                // start rather than the current animStrokeColor.
                morphingAnimation.setStrokeFromColor(progressColor);
                morphingAnimation.setStrokeToColor(openColor);
                morphingAnimation.start();
            }
        }
    }


    //切换状态为waiting
    private void changeStateWait(boolean isAnimation) {
        // Ring transition: radius to half the height, horizontal inset to defaultCircleDistance,
        // vertical inset to 0 and colour to startStrokeColor; WAIT stays clickable.
        if (mState != State.WAIT) {
            mState = State.WAIT;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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

    //切换状态为解压
    private void changeStateUnzip(boolean isAnimation) {
        // Same pill transition as INSTALL, labelled with the unzip string.
        if (mState != State.UN_ZIP) {
            mState = State.UN_ZIP;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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

    //切换状态为更新
    private void changeStateUpdate(boolean isAnimation) {
        // Same pill transition as INSTALL, labelled with the update string.
        if (mState != State.UPDATE) {
            mState = State.UPDATE;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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
     * PAUSE uses the pill, so the arc is hidden and the resume label shows; the progress value set
     * by the caller is kept for when the ring returns.
     */
    private void changeStatePause(boolean isAnimation) {
        if (mState != State.PAUSE) {
            mState = State.PAUSE;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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
     * The only pill state that sets FILL here rather than STROKE; drawOvalToCircle forces FILL for
     * all pill states regardless.
     */
    private void changeStateDownload(boolean isAnimation) {
        if (mState != State.DOWNLOAD) {
            mState = State.DOWNLOAD;
            strokePaint.setStyle(Paint.Style.FILL);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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
     * Like LOADING, this always starts the animation, snapping to the ring first when isAnimation
     * is false; it also switches off the loading mode that changeStateLoading turns on.
     */
    private void changeStateLoadingToProgress(boolean isAnimation) {

        if (mState != State.PROGRESS) {
            mState = State.PROGRESS;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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

    }

    /**
     * Ring transition for ZIP_ING; drawOvalToCircle draws only its outline, so the unzip progress
     * set by the caller is not shown as an arc.
     */
    private void changeStateUnzipProgress(boolean isAnimation) {

        if (mState != State.ZIP_ING) {
            mState = State.ZIP_ING;
            strokePaint.setStyle(Paint.Style.STROKE);
            morphingAnimation.setLoading(false);
            morphingAnimation.stop();
            setRotation(0);
            setClickable(true);
            if (!isAnimation) {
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
     * The baseline comes from tipsPaint's font metrics and the horizontal offset from the width
     * measured with textPaint, while tipsPaint draws the string.
     */
    private void drawUnZip(Canvas canvas){
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = mWidth;
        rect.bottom = mHeight;
        String text = getResources().getString(R.string.download_button_status_unzipping);
        Paint.FontMetricsInt fontMetrics = tipsPaint.getFontMetricsInt();
        // 文字垂直居中的基线
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 文字水平居中
        float textWidth = textPaint.measureText(text);
        canvas.drawText(text, rect.centerX() - textWidth / 2, baseline, tipsPaint);

    }


    /**
     * Maps each pill state to its label string; any other state leaves downloadStatus null and
     * nothing is drawn.
     */
    private void drawText(Canvas canvas) {
        String downloadStatus = null;
        if (mState == State.INSTALL) {
            downloadStatus = getResources().getString(R.string.download_button_status_install);
        }else if (mState == State.OPEN) {
            downloadStatus = getResources().getString(R.string.download_button_status_open);
        }else if (mState == State.UN_ZIP) {
            downloadStatus = getResources().getString(R.string.download_button_status_unzip);
        }else if (mState == State.UPDATE) {
            downloadStatus = getResources().getString(R.string.download_button_status_update);
        }else if (mState == State.RE_TRY) {
            downloadStatus = getResources().getString(R.string.download_button_status_retry);
        }else if(mState == State.PAUSE){
            downloadStatus = getResources().getString(R.string.download_button_status_resume);
        }else if(mState == State.DOWNLOAD){
            downloadStatus = getResources().getString(R.string.download_button_status_get);
        }
        if (downloadStatus == null) {
            return;
        }
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = mWidth;
        rect.bottom = mHeight;
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // 文字垂直居中的基线
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 文字水平居中
        float textWidth = textPaint.measureText(downloadStatus);
        // Baseline example: height 60 with font top -30 and bottom 8 gives (60 + 0 - 8 + 30) / 2 =
        // 41, which puts the middle of the glyph box at the middle of the view.
        canvas.drawText(downloadStatus, rect.centerX() - textWidth / 2, baseline, textPaint);
    }


    /**
     * Uses the same inset rectangle as the shape, so the arc lies on the ring outline.
     */
    private void drawProgress(Canvas canvas) {
        RectF oval = new RectF();
        oval.left = circleDistance;
        oval.top = 0 + animOvalHeight;
        oval.right = mWidth - circleDistance;
        oval.bottom = mHeight - animOvalHeight;

        // Starts at the top (-90 degrees) and sweeps clockwise. The sweep is integer arithmetic:
        // progress 45 of 100 gives 16200 / 100 = 162 degrees, and maxProgress must not be zero.
        canvas.drawArc(oval, -90, 360 * currentProgress / maxProgress, false, progressPaint);
    }

    /**
     * 绘制解压图标
     */
    private void drawUnpackingIcon(Canvas canvas) {
        int contentWidth = unpackingBitmap.getWidth();
        int contentHeight = unpackingBitmap.getHeight();
        // The subtraction is divided as an int before conversion to float, so an odd difference
        // rounds toward zero.
        float game_width = (mWidth - contentWidth) / 2;
        float game_height = (mHeight - contentHeight) / 2;
        canvas.drawBitmap(unpackingBitmap, game_width, game_height, arrowsPaint);
    }

    /**
     * 绘制等待图标
     */
    private void drawWaitingIcon(Canvas canvas) {
        int contentWidth = waitingBitmap.getWidth();
        int contentHeight = waitingBitmap.getHeight();
        // Centred like drawUnpackingIcon; arrowsPaint's alpha, set by onValueUpdate, fades the
        // icon.
        float game_width = (mWidth - contentWidth) / 2;
        float game_height = (mHeight - contentHeight) / 2;
        canvas.drawBitmap(waitingBitmap, game_width, game_height, arrowsPaint);
    }

    /**
     * 绘制下载图标
     */
    private void drawDownloadingIcon(Canvas canvas) {
        int contentWidth = downloadingBitmap.getWidth();
        int contentHeight = downloadingBitmap.getHeight();
        // Centred the same way; shown only in PROGRESS.
        float game_width = (mWidth - contentWidth) / 2;
        float game_height = (mHeight - contentHeight) / 2;
        canvas.drawBitmap(downloadingBitmap, game_width, game_height, arrowsPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All drawing goes through drawOvalToCircle, which reads only fields, so every change to
        // geometry, colour or state needs an invalidate to appear.
        drawOvalToCircle(canvas);
    }

    @Override
    public void onValueUpdate(ValueAnimator animator) {
        try {
            // Icon alpha tracks the horizontal inset: at defaultCircleDistance 70 and value 35 it
            // is 35 * 255 / 70 = 127, so icons fade out as the ring widens into the pill. If
            // defaultCircleDistance is zero the division throws, the empty catch swallows it, and
            // circleDistance stays updated with no redraw requested.
            circleDistance = (int) animator.getAnimatedValue();
            int alpha = circleDistance * 255 / defaultCircleDistance;
            arrowsPaint.setAlpha(alpha);
            invalidate();
        } catch (Exception e) {
        }

    }

    @Override
    public void onRadiusUpdate(ValueAnimator animator) {
        // The corner radius comes straight from the animator and a redraw follows.
        animCircleAngle = (float) animator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onOvalHeightUpdate(ValueAnimator animator) {
        animOvalHeight = (float) animator.getAnimatedValue();
        // Text fades in and the arc fades out as the vertical inset grows: with defaultOvalHeight
        // 10 and value 5, alphaPrecent is 127.5, giving text alpha 127 and arc alpha 128.
        float alphaPrecent = (animOvalHeight * 255) / defaultOvalHeight;
        textPaint.setAlpha((int) alphaPrecent);
        progressPaint.setAlpha(255 - (int) alphaPrecent);
        invalidate();
    }

    @Override
    public void onStrokeColorUpdate(ValueAnimator animator) {
        // The colour is applied to strokePaint at draw time, not here.
        animStrokeColor = (int) animator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationOver() {
    }


    /**
     * Without a ListAppBean tag the button snaps to the DOWNLOAD pill; otherwise
     * onDownloadTaskEvent(null) rebuilds the state from stored download info without animation.
     */
    private void initStatus() {
        Object tag = getTag();
        if (tag == null || !(tag instanceof ListAppBean)) {
            changeStateDownload(false);
            return;
        }
        onDownloadTaskEvent(null);
        return;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent packageEvent) {
        // Events with an empty package name, or for a package other than the tag's, are ignored; a
        // match re-evaluates as if no event arrived, so the install status is read afresh.
        if(StringUtils.isEmpty(packageEvent.getPackageName())){
            return;
        }
        Object tag = getTag();
        if (tag == null || !(tag instanceof ListAppBean)) {
            return;
        }
        ListAppBean appBean = (ListAppBean) tag;
        if(!StringUtils.isEquals(packageEvent.getPackageName(),appBean.getPackageName())){
            return;
        }
        onDownloadTaskEvent(null);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent downloadTaskEvent) {

        Object tag = getTag();
        if (tag == null || !(tag instanceof ListAppBean)) {
            return;
        }

        ListAppBean appBean = (ListAppBean) tag;
        String downloadUrl = appBean.getGetUrl();
        // Install status is checked before any download info, and status 1 leads to OPEN whatever
        // the download state.
        int appInstallStatus = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(appBean.getPackageName(), appBean.getOfficialSign(), appBean.getAppSignature(), appBean.getVersionCode());
        if (appInstallStatus==1) {
            changeStateOpen(downloadTaskEvent != null ? downloadTaskEvent.isAnimChanged() : false);
            return;
        }

        DownloadAppInfo info ;
        // The info is looked up by URL, or by app id when the bean's URL is empty; getGetUrl must
        // not return null here.
        if(downloadUrl.isEmpty()){
            info= TutuDownloadTask.getDownloadTask().getDownloadInfoForId(appBean.getAppId());
        }else{
            info= TutuDownloadTask.getDownloadTask().getDownloadInfo(downloadUrl);
        }

        // With no stored info, progress resets to 0 and the button shows UPDATE when install
        // status is 2, else DOWNLOAD.
        if (info == null) {
            setProgress(0);
            if (appInstallStatus==2) {
                changeStateUpdate(downloadTaskEvent != null ? downloadTaskEvent.isAnimChanged() : false);
            } else {
                changeStateDownload(downloadTaskEvent != null ? downloadTaskEvent.isAnimChanged() : false);
            }
          return;
        }else if(downloadTaskEvent==null){
            // A null event, from initStatus or onPackageEvent, is replaced by one built from the
            // stored info with animation off, so the status switch below runs on stored data.
            downloadTaskEvent = new DownloadTaskEvent(info.getStatus(),info.getDownloadUrl(),info,false);
        }


        // Drops events for other tasks: with a URL, unless StringUtils.contains finds the event
        // tag in it; with an empty URL, unless the tag equals the stored info's app id.
        if (!StringUtils.contains(downloadUrl,(String)downloadTaskEvent.getTag()) && !downloadUrl.isEmpty()) {
            return;
        }

        if (!StringUtils.isEquals(info.getAppId(),(String)downloadTaskEvent.getTag()) && downloadUrl.isEmpty()) {
            return;
        }

        if (morphingAnimation != null) {
            // Stops any running morph before a new state is chosen.
            morphingAnimation.stop();
        }

        // The wait-for-wifi check comes first, so it overrides whatever status the event carries.
        if(TutuDownloadTask.getDownloadTask().isWaitWifiDownload(downloadUrl)){
            changeStateWait(downloadTaskEvent.isAnimChanged());
            setProgress(0);
        }else if (downloadTaskEvent.getStatus() == 6) {
            // Percent from bytes computed in float and truncated: 3,000,000 of 12,000,000 gives
            // 25. It is set before the switch, and PAUSE draws the pill, so it shows only when the
            // ring returns.
            setProgress((int) ((float) downloadTaskEvent.getAppInfo().getProgress() / downloadTaskEvent.getAppInfo().getFileLength() * 100));
            changeStatePause(downloadTaskEvent.isAnimChanged());
        } else if (downloadTaskEvent.getStatus() == 2 || downloadTaskEvent.getStatus() == 3) {
            changeStateLoading(downloadTaskEvent.isAnimChanged());
        } else if (downloadTaskEvent.getStatus() == 4) {
            // The state changes first and the progress follows; because of the same-state guard,
            // repeated status 4 events only update the progress.
            changeStateLoadingToProgress(downloadTaskEvent.isAnimChanged());
            setProgress((int) ((float) downloadTaskEvent.getAppInfo().getProgress() / downloadTaskEvent.getAppInfo().getFileLength() * 100));
        } else if (downloadTaskEvent.getStatus() == 5) {
            // Status 5 chooses INSTALL when the file type equals apk, and UN_ZIP otherwise.
            if(StringUtils.isEquals(downloadTaskEvent.getAppInfo().getFileType(),"apk")){
                changeStateInstall(downloadTaskEvent.isAnimChanged());
            }else{
                changeStateUnzip(downloadTaskEvent.isAnimChanged());
            }
        }else if (downloadTaskEvent.getStatus() == 1) {
            changeStateWait(downloadTaskEvent.isAnimChanged());
            setProgress(0);
        }else if (downloadTaskEvent.getStatus() == 7||downloadTaskEvent.getStatus() == 10||downloadTaskEvent.getStatus() == 11) {
            // Statuses 7, 10 and 11, like any status not listed here, fall back to the DOWNLOAD
            // pill.
            changeStateDownload(downloadTaskEvent.isAnimChanged());
        }else if (downloadTaskEvent.getStatus() == 15||downloadTaskEvent.getStatus() == 14||downloadTaskEvent.getStatus() == 13) {
            changeStateUnzipProgress(downloadTaskEvent.isAnimChanged());
            // Unzip progress is read from the stored info, not from the event.
            setProgress(info.getUnzipProgress());
        }else if (downloadTaskEvent.getStatus() == 16) {
            changeStateRetry(downloadTaskEvent.isAnimChanged());
        }else if (downloadTaskEvent.getStatus() == 17) {
            changeStateInstall(downloadTaskEvent.isAnimChanged());
        }else {
            changeStateDownload(downloadTaskEvent.isAnimChanged());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, the touch is consumed without reaching View's handling, so no click
        // or press feedback happens.
        if (this.isClickable()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribers receive events only while attached; registering here and unregistering on
        // detach must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private static final int DELAY = 2000;
    private long lastClickTime = 0;

    /**
     * Fallbacks for initAttributes; getDimension returns its default unchanged, so these are
     * pixels.
     */
    private static final float DEFAULT_STROKE_WIDTH = 4;
    private static final float DEFAULT_STROKE_RADIUS = 4;
    private static final float DEFAULT_OVAL_HEIGHT = 40;
    private static final float DEFAULT_TEXT_SIZE = 10;
    private static final float DEFAULT_TIPS_SIZE = 7;

    private static final float DEFAULT_ARROWS_HEIGHT = 20;
    /**
     * Fallback for animDuration, which init passes to the animation's setDuration.
     */
    private static final int DEFAULT_ANIM_DURATION = 300;
}
