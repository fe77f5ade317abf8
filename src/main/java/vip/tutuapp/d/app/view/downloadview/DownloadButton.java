/*
 * Draws a download button whose shape, icon and label follow one app's install and download
 * status. The app comes from a ListAppBean stored as the view tag, and onDownloadTaskEvent maps
 * that bean to one State. To do so it asks the app model for the install status and the download
 * task for the download record. The same method is the EventBus handler for download events while
 * the view is attached, and onPackageEvent also leads into it. Each changeState method gives
 * morphingAnimation start and end values, and the animation callbacks write circleDistance,
 * animCircleAngle, animOvalHeight and animStrokeColor. onDraw reads those fields to paint either a
 * small circle with a progress arc and icon or a wide rounded bar with centered text, using
 * defaults that onSizeChanged computes.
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
 * Implements OnAnimationListener so that morphingAnimation, which gets this view as its listener
 * in init, can push each animated value back into the fields that onDraw reads.
 */
public class DownloadButton extends View implements OnAnimationListener {


    private static final int DEFAULT_ANIM_DURATION = 300;//默认动画时间

    private static final float DEFAULT_STROKE_WIDTH = 4;//默认画笔宽

    private static final float DEFAULT_OVAL_HEIGHT = 40;    //默认第一阶段刷新的高度
    private static final float DEFAULT_STROKE_RADIUS = 4;   //默认圆角的弧度
    private static final float DEFAULT_ARROWS_HEIGHT = 20;  //默认下载中箭头的高度
    private static final float DEFAULT_TEXT_SIZE = 10;      //默认的字体大小
    private static final float DEFAULT_TIPS_SIZE = 7;      //默认提示的字体大小
    private static final int DELAY = 2000;
    private float strokeWidth;                           //画笔宽度
    private float circleAngle;                            //圆角弧度
    private float ovalHeight;                            //默认第一阶段刷新的高度
    private int downloadStrokeColor;                     //下载按钮背景色
    private int startStrokeColor;                        //按钮刚开始点击的背景色
    private int progressColor;                           //下载的进度颜色
    private int animDuration;                            //动画时间
    private float arrowsHeight;                          //箭头的高度
    private int maxProgress;                             //默认最大的进度
    private int currentProgress = 90;                            //当前的进度

    private float textSize;                             //Text字体大小
    private float tipTextSize;                             //提示字体大小
    private int textColor;                              //Text字体颜色

    private Paint strokePaint;
    private Paint textPaint;
    private Paint arrowsPaint;
    private Paint progressPaint;
    private Paint tipsPaint;


    /**
     * Each changeState method returns early when mState already equals its target state, so
     * putting mState back to UN_KNOW is what lets the next call reapply a state.
     */
    private State mState;                               //当前状态

    //圆角 左右 上下
    private float animCircleAngle;            //绘制圆弧的弧度
    private int animStrokeColor;             //绘制边框的颜色
    /**
     * Drives the shape changes; its setters take from/to pairs for radius, horizontal inset,
     * vertical inset and stroke color, and start() runs them with the duration set in init.
     */
    private MorphingAnimation morphingAnimation;
    private int mWidth;                                 //控件宽度
    private int mHeight;                                //控件高度
    /**
     * Which bitmap is drawn in which state is decided in drawOvalToCircle and the draw*Icon
     * methods, not by these field names.
     */
    private Bitmap arrowsBitmap;               //下载icon
    private Bitmap downloadingBitmap;               //下载中icon
    private Bitmap pauseBitmap;                //暂停icon
    private Bitmap unpackingBitmap;                //解压缩icon

    //矩形横纵坐标
    private float animOvalHeight;
    /**
     * Horizontal inset of the shape from each side: defaultCircleDistance turns it into a circle
     * whose diameter is the view height, and 0 makes it span the full width.
     */
    private int circleDistance;          //圆角两个圆心的间距
    private float defaultCircleAngle;  //圆角的弧度
    private int defaultCircleDistance; //圆角两个圆心的间距
    private float defaultOvalHeight;//初始的上下间距
    /**
     * Handed to the click listener that setTag creates.
     */
    private Activity context;

    /**
     * Call this before setTag, because setTag passes whatever activity is held at that moment to
     * the new OnDownloadButtonClickListener.
     */
    public void setActivity(Activity context) {
        this.context = context;

    }

    /**
     * 枚举所有的状态
     */
    private enum State {
        UN_KNOW,//初始状态
        LOADING,  //等待下载 进度条
        WAIT,  //等待状态
        PROGRESS,  //下载进度条
        DOWNLOAD,  //点击初始状态
        PAUSE,  //暂停状态
        INSTALL,//安装按钮
        UN_ZIP,//解压按钮
        ZIP_ING,//正在解压
        OPEN,//打开状态
        UPDATE,//更新状态
        RE_TRY,// 重试
    }



    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read before the paints and the animation are built, because initPaint and
     * setDuration use the colors, sizes and animDuration stored here.
     */
    private void init(Context context, AttributeSet attrs) {
        mState = State.UN_KNOW;
        initAttributes(context, attrs);
        initPaint();

        morphingAnimation = new MorphingAnimation();
        morphingAnimation.setOnAnimationListener(this);
        morphingAnimation.setDuration(animDuration);

        arrowsBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);
        downloadingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_pause);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // All size attributes come back through getDimension, so the numeric defaults above are
        // used as pixel values when an attribute is absent.
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.DownloadButton);
        if (typedArray != null) {
            try {
                strokeWidth = typedArray.getDimension(R.styleable.DownloadButton_cbv_strokeWidth, DEFAULT_STROKE_WIDTH);

                circleAngle = typedArray.getDimension(R.styleable.DownloadButton_cbv_circleAngle, DEFAULT_STROKE_RADIUS);

                ovalHeight = typedArray.getDimension(R.styleable.DownloadButton_cbv_ovalHeight, DEFAULT_OVAL_HEIGHT);

                downloadStrokeColor = typedArray.getColor(R.styleable.DownloadButton_cbv_downloadStrokeColor,
                        0xFF00FF00);

                startStrokeColor = typedArray.getColor(R.styleable.DownloadButton_cbv_startStrokeColor,
                        0xFF00FF00);
                textColor = typedArray.getColor(R.styleable.DownloadButton_cbv_textColor,
                        0xFF00FF00);
                progressColor = typedArray.getColor(R.styleable.DownloadButton_cbv_progressColor,
                        0xFF00FF00);
                textSize = typedArray.getDimension(R.styleable.DownloadButton_cbv_textSize, DEFAULT_TEXT_SIZE);
                tipTextSize = typedArray.getDimension(R.styleable.DownloadButton_cbv_tipTextSize, DEFAULT_TIPS_SIZE);
                animDuration = typedArray.getInt(R.styleable.DownloadButton_cbv_animDuration, DEFAULT_ANIM_DURATION);
                arrowsHeight = typedArray.getDimension(R.styleable.DownloadButton_cbv_arrowsHeight, DEFAULT_ARROWS_HEIGHT);
                maxProgress = typedArray.getInteger(R.styleable.DownloadButton_cbv_maxProgress, 100);

                // The animated stroke color starts at the download color, so a frame drawn before
                // any animation matches the filled DOWNLOAD look.
                animStrokeColor = downloadStrokeColor;
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Protected so a subclass can supply the styled attributes in another way; no default style
     * attribute or resource is applied.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // With false this sets the FILL style and downloadStrokeColor; only true selects STROKE
        // with startStrokeColor.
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
        // Text starts fully transparent; it becomes visible when a text state snaps its alpha to
        // 255 or when onOvalHeightUpdate raises it.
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

    /**
     *
     * @param isFill 设置Paint样式
     */
    private void setDownloadState(boolean isFill) {
        strokePaint.setStyle(isFill ? Paint.Style.STROKE : Paint.Style.FILL);
        strokePaint.setColor(isFill ? startStrokeColor : downloadStrokeColor);
    }

    private long lastClickTime = 0;

    /**
     * Rebuilds each frame from the animated fields: a rounded rect inset by circleDistance
     * sideways and animOvalHeight vertically, then the icon and arc of the circle states, then the
     * label of the text states. With w=200 and h=60, an inset of 70 with radius 30 gives a 60x60
     * circle, while an inset of 0, a vertical inset of 10 and radius circleAngle give a 200x40
     * bar.
     */
    private void drawOvalToCircle(Canvas canvas) {

        RectF rectStroke = new RectF();
        rectStroke.left = circleDistance;
        rectStroke.top = 0 + animOvalHeight;
        rectStroke.right = mWidth - circleDistance;
        rectStroke.bottom = mHeight - animOvalHeight;
        // The color is set on every frame because onStrokeColorUpdate changes animStrokeColor
        // during an animation.
        strokePaint.setColor(animStrokeColor);
        canvas.drawRoundRect(rectStroke, animCircleAngle, animCircleAngle, strokePaint);

        if (mState == State.DOWNLOAD) {
            // Centers the bitmap, for example (200 - 48) / 2 = 76 from the left; arrowsPaint
            // carries the alpha that onValueUpdate fades with circleDistance.
            float left = (mWidth - arrowsBitmap.getWidth()) / 2;
            float top = (mHeight - arrowsBitmap.getHeight()) / 2;
            canvas.drawBitmap(arrowsBitmap, left, top, arrowsPaint);
        }

        // In these three states the progress arc is drawn first, so the state icon sits on top of
        // it.
        if (mState == State.PROGRESS || mState == State.ZIP_ING||mState == State.PAUSE) {

            drawProgress(canvas);

            if (mState == State.PROGRESS) {
                drawDownloadingIcon(canvas);
            } else if (mState == State.ZIP_ING) {
                drawUnpackingIcon(canvas);
            }else if(mState == State.PAUSE) {
                drawPauseIcon(canvas);
            }

        }
        // drawText returns without drawing unless the state is one of the text states.
        drawText(canvas);

    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

        // Only a ListAppBean tag installs a click listener; other tags leave any existing listener
        // in place.
        if (tag != null && tag instanceof ListAppBean) {
            ListAppBean bean = (ListAppBean) tag;
            this.setOnClickListener(new OnDownloadButtonClickListener(context, TutuApplication.getInstance().getTutuModel(), bean));
        }
    }

    /**
     * Synchronized, and it uses postInvalidate rather than invalidate, so progress can be pushed
     * from a thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {
        currentProgress = progress;
        postInvalidate();
    }

    /**
     * No redraw is requested here; the new maximum is used by drawProgress on the next frame.
     */
    public synchronized void setProgressMax(int max) {
        maxProgress = max;
    }

    public synchronized int getProgress(){
        return currentProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // Half the height becomes the default corner radius and (w - h) >> 1 the default side
        // inset, so the default shape is a circle; for w=200 and h=60 that gives radius 30 and
        // inset 70.
        defaultCircleAngle = animCircleAngle = h / 2; //初始角度
        defaultCircleDistance = circleDistance = (w - h) >> 1; //最大距离

        // Vertical inset that leaves a band ovalHeight tall, for example (60 - 40) / 2 = 10.
        defaultOvalHeight = (h - ovalHeight) / 2;

        animOvalHeight = 0;

        // The state can only be chosen once the sizes are known, because every state change
        // animates toward these defaults.
        initStatus();
    }

    /**
     * Clearing mState to UN_KNOW lets the next changeState call pass its guard even if the target
     * state was already shown.
     */
    public void resetStatus() {

        mState = State.UN_KNOW;
        // defaultCircleDistance is still 0 before the first onSizeChanged, or when (w - h) >> 1 is
        // 0; in that case only the state is cleared and onSizeChanged picks the state later.
        if (defaultCircleDistance != 0) {
            initStatus();
        }
    }

    /**
     * The text states LOADING, INSTALL, RE_TRY, OPEN, WAIT, UN_ZIP and UPDATE all use this same
     * body, differing only in the target state and in clickability. Each animates toward radius
     * circleAngle, side inset 0, vertical inset defaultOvalHeight and progressColor.
     */
    private void changeStateLoading(boolean isAnimationRefresh) {

        if (mState != State.LOADING) {
            mState = State.LOADING;
            strokePaint.setStyle(Paint.Style.STROKE);
            // LOADING is the only state that disables clicks; onTouchEvent then consumes touches
            // without acting on them.
            setClickable(false);
            // Without animation, the fields are set straight to the end values first, so every
            // from value equals its to value and the change appears at once.
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    private void changeStateInstall(boolean isAnimationRefresh) {
        if (mState != State.INSTALL) {
            mState = State.INSTALL;
            strokePaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    private void changeStateRetry(boolean isAnimationRefresh) {
        if (mState != State.RE_TRY) {
            mState = State.RE_TRY;
            strokePaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    private void changeStateOpen(boolean isAnimationRefresh) {
        if (mState != State.OPEN) {
            mState = State.OPEN;
            strokePaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    private void changeStateWait(boolean isAnimationRefresh) {
        if (mState != State.WAIT) {
            mState = State.WAIT;
            strokePaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    private void changeStateUnzip(boolean isAnimationRefresh) {
        if (mState != State.UN_ZIP) {
            mState = State.UN_ZIP;
            strokePaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    private void changeStateUpdate(boolean isAnimationRefresh) {
        if (mState != State.UPDATE) {
            mState = State.UPDATE;
            strokePaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
            if (isAnimationRefresh == false) {
                animCircleAngle = circleAngle;
                circleDistance = 0;
                animOvalHeight = defaultOvalHeight;
                animStrokeColor = progressColor;
                textPaint.setAlpha(255);
            }
            morphingAnimation.setFromRadius(animCircleAngle);
            morphingAnimation.setToRadius(circleAngle);
            morphingAnimation.setFromValue(circleDistance);
            morphingAnimation.setToValue(0);
            morphingAnimation.setFromOval(animOvalHeight);
            morphingAnimation.setToOval(defaultOvalHeight);
            morphingAnimation.setStrokeFromColor(animStrokeColor);
            morphingAnimation.setStrokeToColor(progressColor);
            morphingAnimation.start();

            invalidate();

        }
    }

    /**
     * 暂停下载。（对应PAUSE）
     *
     * @param isAnimationRefresh boolean
     */
    private void changeStatePause(boolean isAnimationRefresh) {
        // The circle states PAUSE, DOWNLOAD, PROGRESS and ZIP_ING animate back to radius
        // defaultCircleAngle, side inset defaultCircleDistance and vertical inset 0. All of them
        // use a STROKE outline in startStrokeColor except DOWNLOAD, which uses a filled
        // downloadStrokeColor.
        if (mState == State.PAUSE) {
            return;
        }
        mState = State.PAUSE;
        strokePaint.setStyle(Paint.Style.STROKE);
        setClickable(true);

        if (isAnimationRefresh == false) {
            animCircleAngle = defaultCircleAngle;
            circleDistance = defaultCircleDistance;
            animStrokeColor = startStrokeColor;
            animOvalHeight = 0;
            // Restores the icon's alpha, which onValueUpdate lowers as circleDistance shrinks,
            // since the snapped inset is already the full default.
            arrowsPaint.setAlpha(255);
        }
        morphingAnimation.setFromRadius(animCircleAngle);
        morphingAnimation.setToRadius(defaultCircleAngle);
        morphingAnimation.setFromValue(circleDistance);
        morphingAnimation.setToValue(defaultCircleDistance);

        morphingAnimation.setFromOval(animOvalHeight);
        morphingAnimation.setToOval(0);

        morphingAnimation.setStrokeFromColor(animStrokeColor);
        morphingAnimation.setStrokeToColor(startStrokeColor);
        morphingAnimation.start();

        invalidate();
    }

    private void changeStateDownload(boolean isAnimationRefresh) {
        if (mState == State.DOWNLOAD) {
            return;
        }
        mState = State.DOWNLOAD;
        // DOWNLOAD is the only circle state drawn filled, matching setDownloadState(false) in
        // initPaint.
        strokePaint.setStyle(Paint.Style.FILL);
        setClickable(true);

        if (isAnimationRefresh == false) {
            animCircleAngle = defaultCircleAngle;
            circleDistance = defaultCircleDistance;
            animStrokeColor = downloadStrokeColor;
            animOvalHeight = 0;
            arrowsPaint.setAlpha(255);
        }

        morphingAnimation.setFromRadius(animCircleAngle);
        morphingAnimation.setToRadius(defaultCircleAngle);
        morphingAnimation.setFromValue(circleDistance);
        morphingAnimation.setToValue(defaultCircleDistance);

        morphingAnimation.setFromOval(animOvalHeight);
        morphingAnimation.setToOval(0);

        morphingAnimation.setStrokeFromColor(animStrokeColor);
        morphingAnimation.setStrokeToColor(downloadStrokeColor);
        morphingAnimation.start();

        invalidate();
    }

    private void changeStateLoadingToProgress(boolean isAnimationRefresh) {

        if (mState == State.PROGRESS) {
            return;
        }
        mState = State.PROGRESS;
        // Progress is drawn as an arc on top of this outlined circle, so the outline uses the
        // start color instead of a fill.
        strokePaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (isAnimationRefresh == false) {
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
        morphingAnimation.setStrokeFromColor(animStrokeColor);
        morphingAnimation.setStrokeToColor(startStrokeColor);
        morphingAnimation.start();

        invalidate();
    }

    private void changeStateUnzipProgress(boolean isAnimationRefresh) {

        if (mState == State.ZIP_ING) {
            return;
        }
        mState = State.ZIP_ING;
        strokePaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (isAnimationRefresh == false) {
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
        morphingAnimation.setStrokeFromColor(animStrokeColor);
        morphingAnimation.setStrokeToColor(startStrokeColor);
        morphingAnimation.start();

        invalidate();
    }

    private void drawUnZip(Canvas canvas) {
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = mWidth;
        bounds.bottom = mHeight;

        String text = getResources().getString(R.string.download_button_status_unzipping);
        Paint.FontMetricsInt fontMetrics = tipsPaint.getFontMetricsInt();
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        float mTextWidth = textPaint.measureText(text);
        canvas.drawText(text, bounds.centerX() - mTextWidth / 2, baseline, tipsPaint);
    }

    /**
     * Picks a label only for the text states; every other state leaves text null and nothing is
     * drawn.
     */
    private void drawText(Canvas canvas) {
        String text = null;
        if (mState == State.LOADING) {
            text = getResources().getString(R.string.download_button_status_loading);
        } else if (mState == State.INSTALL) {
            text = getResources().getString(R.string.download_button_status_install);
        } else if (mState == State.OPEN) {
            text = getResources().getString(R.string.download_button_status_open);
        } else if (mState == State.UN_ZIP) {
            text = getResources().getString(R.string.download_button_status_unzip);
        } else if (mState == State.WAIT) {
            text = getResources().getString(R.string.download_button_status_wait);
        } else if (mState == State.UPDATE) {
            text = getResources().getString(R.string.download_button_status_update);
        } else if (mState == State.RE_TRY) {
            text = getResources().getString(R.string.download_button_status_retry);
        }

        if (text == null) {
            return;
        }
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = mWidth;
        bounds.bottom = mHeight;

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Puts the middle of the font's top-to-bottom box at the view's middle. With h=60, top=-30
        // and bottom=8, (60 - 8 + 30) / 2 gives baseline 41.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        float mTextWidth = textPaint.measureText(text);
        canvas.drawText(text, bounds.centerX() - mTextWidth / 2, baseline, textPaint);
    }

    /**
     * Uses the same inset rect as the outline, so the arc traces the shape drawn beneath it.
     */
    private void drawProgress(Canvas canvas) {
        RectF rectStroke = new RectF();
        rectStroke.left = circleDistance;
        rectStroke.top = 0 + animOvalHeight;
        rectStroke.right = mWidth - circleDistance;
        rectStroke.bottom = mHeight - animOvalHeight;
        // The product and division are done in ints before the cast, so 45 of 100 gives 45 * 360 /
        // 100 = 162 degrees, and fractions of a degree are dropped.
        float percent = (float) (currentProgress * 360 / maxProgress);

        // Starts at -90, which is the top of the oval, and sweeps clockwise by the computed angle
        // without connecting to the center.
        canvas.drawArc(rectStroke, -90, percent, false, progressPaint);
    }

    private void drawUnpackingIcon(Canvas canvas) {
        float left = (mWidth - unpackingBitmap.getWidth()) / 2;
        float top = (mHeight - unpackingBitmap.getHeight()) / 2;
        canvas.drawBitmap(unpackingBitmap, left, top, arrowsPaint);
    }
    private void drawPauseIcon(Canvas canvas) {
        float left = (mWidth - pauseBitmap.getWidth()) / 2;
        float top = (mHeight - pauseBitmap.getHeight()) / 2;
        canvas.drawBitmap(pauseBitmap, left, top, arrowsPaint);
    }

    private void drawDownloadingIcon(Canvas canvas) {
        float left = (mWidth - downloadingBitmap.getWidth()) / 2;
        float top = (mHeight - downloadingBitmap.getHeight()) / 2;
        canvas.drawBitmap(downloadingBitmap, left, top, arrowsPaint);
    }


    /**
     * All drawing goes through drawOvalToCircle, so the state and the animated fields fully decide
     * each frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOvalToCircle(canvas);
    }



    /**
     * Receives the animated side inset; icon alpha follows it, so with defaultCircleDistance 70 an
     * inset of 35 gives alpha 35 * 255 / 70 = 127, and at full inset the icon is opaque.
     */
    @Override
    public void onValueUpdate(ValueAnimator animation) {
        try {
            circleDistance = (int) animation.getAnimatedValue();
            arrowsPaint.setAlpha(circleDistance * 255 / defaultCircleDistance);
            invalidate();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRadiusUpdate(ValueAnimator animation) {
        // Receives the animated corner radius.
        animCircleAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onOvalHeightUpdate(ValueAnimator animation) {
        animOvalHeight = (float) animation.getAnimatedValue();
        // Text alpha rises with the vertical inset and progress alpha falls with it. At
        // animOvalHeight 5 of 10 the text gets 127 and the arc gets 128, so the label fades in as
        // the bar forms and the arc fades in as the circle returns.
        textPaint.setAlpha((int) (animOvalHeight * 255 / defaultOvalHeight));
        progressPaint.setAlpha(255 - (int) (animOvalHeight * 255 / defaultOvalHeight));
        invalidate();
    }

    @Override
    public void onStrokeColorUpdate(ValueAnimator animation) {
        // Receives the animated stroke color, which drawOvalToCircle applies to strokePaint on
        // every frame.
        animStrokeColor = (int) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationOver() {

    }

    /**
     * 初始化状态
     */
    private void initStatus() {
        // Without a ListAppBean tag the button shows the plain download state; with one, a null
        // event makes onDownloadTaskEvent derive the state from the current install status and
        // download record.
        Object tag = this.getTag();

        if (tag == null || !(tag instanceof ListAppBean)) {
            changeStateDownload(false);
        }else {
            onDownloadTaskEvent(null);
        }
    }


    /**
     * 包安装事件监听【安装】【卸载】
     * @param event PackageChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(final PackageChangeEvent event) {
        // Only a package change whose name matches the tagged bean triggers a full recompute,
        // passed as a null event so the current records are read again.
        if (!StringUtils.isEmpty(event.getPackageName())) {

            Object tag = this.getTag();
            if (tag != null && tag instanceof ListAppBean) {
                ListAppBean bean = (ListAppBean) tag;
                if (StringUtils.isEquals(event.getPackageName(),bean.getPackageName())) {
                    onDownloadTaskEvent(null);
                }
            }
        }
    }

    /**
     * 下载事件监听
     * @param event 下载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent event) {

        // The event argument may be null, as initStatus and onPackageEvent pass it. In that case
        // no animation is requested, and the state is derived from stored data instead of from the
        // event.
        Object tag = this.getTag();
        if (tag == null || !(tag instanceof ListAppBean)) {
            // Each state call passes the event's animation flag, and false when there is no event,
            // which makes the change immediate.
            changeStateDownload(event != null ? event.isAnimChanged() : false);
            return;
        }
        ListAppBean bean = (ListAppBean) tag;

        // 下载地址
        String downloadUrl = bean.getGetUrl();

        //应用安装状态：1，表示已安装；2，表示有更新
        int status = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(bean.getPackageName(),
                bean.getOfficialSign(), bean.getAppSignature(), bean.getVersionCode());
        // The installed case wins over any download record, so an installed app shows OPEN even
        // while a record still exists.
        if(status == 1) {
            changeStateOpen(event != null ? event.isAnimChanged() : false);
            return;
        }

        DownloadAppInfo downloadAppInfo = null;
        // An empty URL selects the lookup by app id; any other value, null included, goes to the
        // lookup by URL.
        if (downloadUrl!= null && downloadUrl.isEmpty()) {
            //下载地址为空，根据ID获取下载信息
            downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfoForId(bean.getAppId());
        }else {
            downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(downloadUrl);
        }

        // Without a download record the progress is cleared, and the install status alone chooses
        // UPDATE or DOWNLOAD.
        if (downloadAppInfo == null) {
            setProgress(0);
            if(status == 2) {
                changeStateUpdate(event != null ? event.isAnimChanged() : false);
            } else {
                changeStateDownload(event != null ? event.isAnimChanged() : false);
            }
        } else {

            // A null event is replaced by one built from the stored record, tagged with the app id
            // or the URL, so the filtering and status mapping below are the same as for a real
            // event.
            if (event == null) {
                if (downloadAppInfo.getDownloadUrl().isEmpty()){
                    event = new DownloadTaskEvent(downloadAppInfo.getStatus(),downloadAppInfo.getAppId(),
                            downloadAppInfo,false);
                }else {
                    event = new DownloadTaskEvent(downloadAppInfo.getStatus(),downloadAppInfo.getDownloadUrl(),
                            downloadAppInfo,false);
                }
            }

            // Events for other apps are dropped. A record without a URL needs the tag to equal this
            // bean's app id; a record with a URL needs the tag to be part of this bean's URL.
            if (!StringUtils.isEquals(bean.getAppId(),(String)event.getTag())) {
                if (downloadAppInfo.getDownloadUrl().isEmpty()) {
                    return;
                }
            }
            if (!downloadAppInfo.getDownloadUrl().isEmpty() && !StringUtils.contains(downloadUrl,(String)event.getTag())) {
                return;
            }

            // The running animation is stopped before the next state change starts a new one.
            if(morphingAnimation != null) {
                morphingAnimation.stop();
            }

            // A pending wait-for-Wi-Fi download shows WAIT whatever the record's status is,
            // because this check comes before the status branches.
            if(TutuDownloadTask.getDownloadTask().isWaitWifiDownload(downloadUrl)) {
                changeStateWait(event.isAnimChanged());
            } else if(event.getStatus() == 6) {
                // Percent from bytes in float before truncation, for example 30 of 120 gives (int)
                // (0.25 * 100) = 25, set before the PAUSE shape appears.
                int progress = (int) ((float) event.getAppInfo().getProgress() / event.getAppInfo().getFileLength() * 100);
                setProgress(progress);
                changeStatePause(event.isAnimChanged());
            } else if(event.getStatus() == 2
                    || event.getStatus() == 3
                    || event.getStatus() == 19) {
                changeStateLoading(event.isAnimChanged());
            } else if(event.getStatus() == 4) {
                changeStateLoadingToProgress(event.isAnimChanged());
                int progress = (int) ((float) event.getAppInfo().getProgress() / event.getAppInfo().getFileLength() * 100);
                setProgress(progress);
            } else if(event.getStatus() == 5) {
                // A finished file of type apk offers install; any other file type offers unzip
                // first.
                if(StringUtils.isEquals(event.getAppInfo().getFileType(), "apk")){
                    changeStateInstall(event.isAnimChanged());

                }else {
                    changeStateUnzip(event.isAnimChanged());
                }
            } else if(event.getStatus() == 1) {
                changeStateWait(event.isAnimChanged());
            } else if(event.getStatus() == 7
                    || event.getStatus() == 10
                    || event.getStatus() == 11) {
                changeStateDownload(event.isAnimChanged());
            } else if(event.getStatus() == 15
                    || event.getStatus() == 14
                    || event.getStatus() == 13) {
                // Unzip progress is taken from the download record, not from the event, and is
                // passed on directly as the value drawProgress reads against maxProgress.
                changeStateUnzipProgress(event.isAnimChanged());
                setProgress(downloadAppInfo.getUnzipProgress());
            } else if(event.getStatus() == 16) {
                changeStateRetry(event.isAnimChanged());
            } else if(event.getStatus() == 17) {
                changeStateInstall(event.isAnimChanged());
            } else {
                changeStateDownload(event.isAnimChanged());
            }
        }

    }

    /**
     * 操作事件拦截
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable the touch is reported as handled, so no click fires and the event
        // goes no further.
        if (isClickable()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * 注册下载监听
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering on attach lets both @Subscribe handlers receive events on the main thread
        // while the view is on screen.
        EventBus.getDefault().register(this);
    }

    /**
     * 反注册下载监听
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops events reaching a view that is no longer shown.
        EventBus.getDefault().unregister(this);
    }
}
