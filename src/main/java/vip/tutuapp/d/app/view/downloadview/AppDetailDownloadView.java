/*
 * Renders a progress bar that doubles as an app's download button: the label is drawn centred, and
 * the filled part of it is recoloured white. The label and progress track the app stored in the
 * view tag. onDownloadTaskEvent works out the state by combining the app's install status from the
 * app model with the download record found by URL or app id. It then calls one of the changeState
 * methods, which set progressText (and often progress) before invalidating. EventBus delivers
 * download and package events on the main thread only while the view is attached, and setActivity
 * should precede setTag because the click listener is built from the stored activity.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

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

public class AppDetailDownloadView extends ProgressBar {

    /**
     * Fallback passed to getDimension, so it is used as 10 raw pixels without any density scaling.
     */
    private static final float DEFAULT_TEXT_SIZE = 10;

    private Paint mPaint;
    private PorterDuffXfermode mPorterDuffXfermode;//干涉效果
    private int textColor;
    private float textSize;
    private String progressText;
    /**
     * Filled width in pixels, recomputed in each onDraw from progress and read by
     * drawProgressText.
     */
    private float mWidth;// 进度的宽度
    /**
     * Activity handed to the click listener in setTag; it is null until setActivity is called.
     */
    private Activity context;
    /**
     * Reused bounds of the current label, refilled by getTextBounds in every onDraw.
     */
    private Rect textRect;

    public AppDetailDownloadView(Context context) {
        this(context, null);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init runs, because init copies textColor and textSize into
        // the paint.
        initAttributes(context, attrs);
    }

    public void setActivity(Activity context) {
        this.context = context;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.AppDetailDownloadView);
        // If no typed array is returned, textColor and textSize stay 0 and the paint receives
        // those values.
        if (typedArray != null) {
            try {
                textColor = typedArray.getColor(R.styleable.AppDetailDownloadView_adv_textColor, Color.GREEN);
                textSize = typedArray.getDimension(R.styleable.AppDetailDownloadView_adv_textSize, DEFAULT_TEXT_SIZE);
            } finally {
                // Recycled in finally so the array is released even if reading a value throws.
                typedArray.recycle();
            }
        }
        init();
    }

    /**
     * Protected so a subclass can supply attributes another way; the default passes no default
     * style attribute or resource.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    /**
     * 初始化
     *
     */
    public void init() {
        textRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);

        // SRC_IN draws the source only where the destination already has pixels, which later
        // limits the white fill to the letters.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Starts with no transfer mode; drawProgressText sets one only while drawing the fill
        // rectangle.
        mPaint.setXfermode(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        mPaint.setTypeface(tf);
        // Default label until initStatus picks a state, which differs only if the tag already
        // holds a ListAppBean.
        progressText = getString(R.string.download_button_status_get);
        initStatus();
    }

    private String getString(int id) {
        return getResources().getString(id);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progress = getProgress();
        // Integer math treats progress as a percentage: a width of 300 with progress 40 gives 120
        // pixels.
        mWidth = getWidth() * progress / 100;
        mPaint.getTextBounds(progressText, 0, progressText.length(), textRect);
        // Text bounds are relative to the baseline origin, so subtracting their centre puts the
        // text centre on the view centre; with a top of -14 and a bottom of 2 in a 40-pixel-high
        // view, centerY is -6 and the baseline y is 26.
        int x = getWidth() / 2 - textRect.centerX();
        int y = getHeight() / 2 - textRect.centerY();
        // Offscreen bitmap the size of the view, so the fill can be clipped to the text shape
        // without touching what is already on the canvas.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        drawProgressText(canvas, x, y, progressText, bitmap, bitmapCanvas);
    }

    /**
     * 绘制进度文本
     */
    private void drawProgressText(Canvas canvas, int x, int y, String progressText, Bitmap bitmap, Canvas bitmapCanvas) {
        // 画字
        mPaint.setColor(textColor);
        // The full label is drawn in textColor first, so the part beyond the fill keeps that
        // colour.
        canvas.drawText(progressText, x, y, mPaint);
        // The same label is drawn into the bitmap, where it becomes the destination that SRC_IN
        // keeps.
        bitmapCanvas.drawText(progressText, x, y, mPaint);
        // 画进度
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(Color.WHITE);
        // White rectangle from the left edge to mWidth; under SRC_IN only its overlap with the
        // letters survives, so the covered letters turn white.
        bitmapCanvas.drawRect(new RectF(0, 0, mWidth, getHeight()), mPaint);
        // The bitmap, now holding only the white letter parts, is laid over the coloured label.
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Reset so the next draw starts with a plain paint in textColor.
        mPaint.setXfermode(null);
        mPaint.setColor(textColor);
    }

    /*
     * 初始化按钮状态
     */
    private void initStatus() {
        Object obj = getTag();
        // instanceof is already false for null, so any tag that is not a ListAppBean shows the
        // default label.
        if (obj == null || !(obj instanceof ListAppBean)) {
            changeStateDownload();
            return;
        }
        // A null event makes onDownloadTaskEvent build one from the stored download record.
        onDownloadTaskEvent(null);
    }

    /**
     * setTag only installs the click listener, so callers use this to refresh the label for a new
     * item.
     */
    public void resetStatus() {
        initStatus();
    }

    /*
     * 设置按钮数据
     */
    @Override
    public void setTag(Object obj) {
        // The tag is stored first so the listener and later status lookups read the new item; the
        // displayed state is not refreshed here.
        super.setTag(obj);

        if (obj == null || !(obj instanceof ListAppBean)) return;

        ListAppBean item = (ListAppBean) obj;
        // Uses the activity from setActivity; if that has not been called yet, the listener
        // receives null.
        setOnClickListener(new OnDownloadButtonClickListener(context, TutuApplication.getInstance().getTutuModel(), item));
    }

    /**
     * 改变状态:下载
     */
    private void changeStateDownload() {
        // Finished states fill the bar to max, so the whole label is drawn white.
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_get);
        invalidate();
    }

    /**
     * 改变状态:安装完成
     */
    private void changeStateOpen() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_open);
        invalidate();
    }

    /**
     * 改变状态:更新
     */
    private void changeStateUpdate() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_update);
        invalidate();
    }

    /**
     * 改变状态:等待中
     */
    private void changeStateWait() {
        // Progress is left as it is, so the fill keeps showing the last known amount.
        progressText = getString(R.string.download_button_status_wait);
        invalidate();
    }

    /**
     * 改变状态:暂停
     */
    private void changeStatePause() {
        progressText = getString(R.string.download_button_status_resume);
        invalidate();
    }

    /**
     * 改变状态:准备下载
     */
    private void changeStateLoading() {
        progressText = getString(R.string.download_button_status_loading);
        invalidate();
    }

    /**
     * 改变状态:下载中
     */
    private void changeStateLoadingToProgress() {
        progressText = getString(R.string.download_button_status_pause);
        invalidate();
    }

    /**
     * 改变状态:安装
     */
    private void changeStateInstall() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_install);
        invalidate();
    }

    /**
     * 改变状态:解压
     */
    private void changeStateUnzip() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_unzip);
        invalidate();
    }

    /**
     * 改变状态:解压中
     */
    private void changeStateUnzipProgress() {
        progressText = getString(R.string.download_button_status_unzipping);
        invalidate();
    }

    /**
     * 改变状态:重试下载
     */
    private void changeStateRetry() {
        progressText = getString(R.string.download_button_status_retry);
        invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        // Events without a package name are dropped before any tag checks.
        if (StringUtils.isEmpty(event.getPackageName())) return;

        Object obj = getTag();
        if (obj == null || !(obj instanceof ListAppBean)) return;

        ListAppBean item = (ListAppBean) obj;
        // Only a change to this item's own package triggers a refresh.
        if (!StringUtils.isEquals(event.getPackageName(), item.getPackageName())) return;

        // A null event rebuilds the state from the install status and the stored record, for
        // example showing open after an install.
        onDownloadTaskEvent(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent event) {
        Object obj = getTag();
        if (obj == null || !(obj instanceof ListAppBean)) {
            changeStateDownload();
            return;
        }
        ListAppBean item = (ListAppBean) obj;
        String url = item.getGetUrl();

        // Status 1 shows open. Status 2 shows update only when no download record exists. Any
        // other value is decided by the download record.
        int status = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(item.getPackageName(), item.getOfficialSign(), item.getAppSignature(), item.getVersionCode());
        if (status == 1) {
            changeStateOpen();
        } else {
            DownloadAppInfo mInfo;
            // Items without a get URL are tracked by app id, and all others by URL.
            if (url.isEmpty()) {
                mInfo = TutuDownloadTask.getDownloadTask().getDownloadInfoForId(item.getAppId());
            } else {
                mInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(url);
            }

            if (mInfo == null) {
                // With no record, progress is first cleared and then set back to max by the chosen
                // state method.
                setProgress(0);
                if (status == 2) {
                    changeStateUpdate();
                } else {
                    changeStateDownload();
                }
            } else {
                // A synthesized event is tagged with the record's own id or URL, matching the keys
                // checked below.
                if (event == null) {
                    if (mInfo.getDownloadUrl().isEmpty()) {
                        event = new DownloadTaskEvent(mInfo.getStatus(), mInfo.getAppId(), mInfo, false);
                    } else {
                        event = new DownloadTaskEvent(mInfo.getStatus(), mInfo.getDownloadUrl(), mInfo, false);
                    }
                }

                // Events for other downloads stop here and leave the display unchanged. A record
                // without a URL compares the item's app id with the tag; otherwise the item URL
                // must contain the tag.
                if (!StringUtils.isEquals(item.getAppId(), (String) event.getTag()) && mInfo.getDownloadUrl().isEmpty()) {//是否为同一id
                    return;
                } else if (!mInfo.getDownloadUrl().isEmpty() && !StringUtils.contains(url, (String) event.getTag())) {//是否为同一链接
                    return;
                }

                // A pending wifi wait for this URL overrides whatever status the event carries.
                if (TutuDownloadTask.getDownloadTask().isWaitWifiDownload(url)) {
                    changeStateWait();
                } else if (event.getStatus() == 6) {
                    // Downloaded bytes over file length, as a percentage: 512 of 2048 gives 0.25,
                    // so progress becomes 25.
                    setProgress((int) ((float) event.getAppInfo().getProgress() / (float) event.getAppInfo().getFileLength() * 100));
                    changeStatePause();
                } else if (event.getStatus() == 2 ||
                        event.getStatus() == 3) {
                    changeStateLoading();
                } else if (event.getStatus() == 4) {
                    setProgress((int) ((float) event.getAppInfo().getProgress() / (float) event.getAppInfo().getFileLength() * 100));
                    changeStateLoadingToProgress();
                } else if (event.getStatus() == 5) {
                    // Finished downloads of type apk show install, and other file types show
                    // unzip.
                    if (StringUtils.isEquals(event.getAppInfo().getFileType(), "apk")) {
                        changeStateInstall();
                    } else {
                        changeStateUnzip();
                    }
                } else if (event.getStatus() == 1) {
                    changeStateWait();
                } else if (event.getStatus() == 7 ||
                        event.getStatus() == 10 ||
                        event.getStatus() == 11) {
                    changeStateDownload();
                } else if (event.getStatus() == 15 ||
                        event.getStatus() == 14 ||
                        event.getStatus() == 13) {
                    // Unzip statuses take their progress from the stored record rather than from
                    // the event.
                    changeStateUnzipProgress();
                    setProgress(mInfo.getUnzipProgress());
                } else if (event.getStatus() == 16) {
                    changeStateRetry();
                } else if (event.getStatus() == 17) {
                    changeStateInstall();
                } else {
                    // Any status not listed above falls back to the download label.
                    changeStateDownload();
                }
            }
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The animated setProgress overload exists only from API 24; older versions jump straight
        // to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached so the @Subscribe handlers run for views on screen;
        // paired with unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private enum State {
        UN_KNOW, // 未知
        LOADING, // 获取中
        WAIT, // 等待中
        PROGRESS, // 下载进度
        DOWNLOAD, // 下载
        INSTALL, // 下载安装
        UN_ZIP, // 解压
        OPEN, // 打开
        UPDATE, // 更新
        PAUSE, // 暂停
        ERROR;
    }

}
