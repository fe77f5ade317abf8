/*
 * Shows a list item's download state on a ProgressBar: an arrow icon in the initial "get" state,
 * otherwise a centered label whose part over the filled area turns white. State comes from the
 * view tag. setTag with a ListAppBean installs the click listener. Size changes, resetStatus,
 * package events and download task events all rebuild state through onDownloadTaskEvent, which
 * reads install status and the download task registry. Events arrive only while the view is
 * attached, because EventBus registration follows attach and detach. Call setActivity before
 * setTag, since the listener takes the activity field at that moment.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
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

/**
 * 首页列表展示进度条
 */

public class InsertDownloadView extends ProgressBar {
    /**
     * Decoded again on every draw and shown only while the label equals the "get" string.
     */
    private Bitmap arrowsBitmap;//箭头资源文件
    private static final float DEFAULT_TEXT_SIZE = 10;
    /**
     * Current label, which also acts as the state marker: onDraw picks arrow or text by comparing
     * it with the "get" string.
     */
    private String progressText;
    /**
     * Used only while drawing the progress rectangle, so it paints only where text pixels already
     * exist in the offscreen bitmap.
     */
    private PorterDuffXfermode mPorterDuffXfermode;
    /**
     * Fill width in pixels, recomputed each draw as width*progress/100 in int arithmetic, so it
     * assumes a max of 100; width 201 at progress 33 gives 6633/100 = 66.
     */
    private float mWidth;
    private Rect textRect;//绘制文本的矩形框
    private Paint mPaint;
    private float textSize;
    private int textColor;
    /**
     * Handed to the click listener built in setTag; it stays null until setActivity is called.
     */
    private Activity context;

    /**
     * Only listeners created by later setTag calls see this activity.
     */
    public void setActivity(Activity context) {
        this.context = context;
    }

    public InsertDownloadView(Context context) {
        this(context, null);
    }

    public InsertDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so attributes and paint are always set up before first layout.
     */
    public InsertDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * Attributes must be read before init(), because init copies textColor and textSize into the
     * paint. If no TypedArray comes back, both stay 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.AppDetailDownloadView);
        if (typedArray != null) {
            try {
                // getDimension returns pixels, so the fallback of 10 is 10 px, not 10 sp.
                textColor = typedArray.getColor(R.styleable.AppDetailDownloadView_adv_textColor, Color.GREEN);
                textSize = typedArray.getDimension(R.styleable.AppDetailDownloadView_adv_textSize, DEFAULT_TEXT_SIZE);
            } finally {
                // Recycled in finally, so the array is returned even if a lookup throws.
                typedArray.recycle();
            }
        }
        init();
    }


    /**
     * Protected so a subclass can supply attributes another way.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    /**
     * Calling this again rebuilds the paint and resets the label to "get".
     */
    public void init() {
        textRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        mPaint.setAntiAlias(true);
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Normal drawing uses no transfer mode; drawProgressText sets SRC_IN only around the
        // rectangle.
        mPaint.setXfermode(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        mPaint.setTypeface(font);
        // Starting on the "get" label makes the first draw show the arrow.
        progressText = getString(R.string.download_button_status_get);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the state on every size change, including the first layout, so a tag set
        // before layout is reflected.
        initStatus();
    }

    private String getString(int id) {
        return getResources().getString(id);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth() * getProgress() / 100;
        //精确获得文本的宽高
        mPaint.getTextBounds(progressText, 0, progressText.length(), textRect);

        //计算居中绘制时的起始坐标点
        int startX = getWidth() / 2 - textRect.centerX();
        // Text bounds are relative to the baseline, so centerY is negative. Height 40 with bounds
        // top -10 and bottom 2 gives centerY -4 and baseline 24.
        int startY = getHeight() / 2 - textRect.centerY();
        //创建一个和控件一样大小的画布
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);

        //启用内置的箭头资源文件
        arrowsBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);

        // The choice rests on string equality with the resource, not on any state field.
        if (progressText.equals(getString(R.string.download_button_status_get))) {
            canvas.drawBitmap(arrowsBitmap, (getWidth() - arrowsBitmap.getWidth()) / 2, (getHeight() - arrowsBitmap.getHeight()) / 2, mPaint);
        } else
            //在画布上绘制文本及进度区域
            drawProgressText(canvas, startX, startY, progressText, bitmap, bitmapCanvas);

    }

    /**
     * 绘制文本及进度
     *
     * @param progressText 进度内容
     */
    private void drawProgressText(Canvas canvas, int startX, int startY, String progressText, Bitmap bitmap, Canvas bitmapCanvas) {
        // The label is drawn twice, once on the real canvas in textColor and once on the offscreen
        // bitmap. The white SRC_IN rectangle keeps only the bitmap copy's glyph pixels left of
        // mWidth and whitens them. Compositing the bitmap then shows white text over the fill and
        // textColor elsewhere.
        mPaint.setColor(textColor);
        canvas.drawText(progressText, startX, startY, mPaint);
        //在另一层画布上绘制文本
        bitmapCanvas.drawText(progressText, startX, startY, mPaint);
        //画表示进度的矩形框
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(Color.WHITE);
        bitmapCanvas.drawRect(new RectF(0, 0, mWidth, getHeight()), mPaint);
        //将前面绘制好的带有文本的画布绘制到主画布上
        canvas.drawBitmap(bitmap, 0, 0, null);
        //清除混合模式
        mPaint.setXfermode(null);
        mPaint.setColor(textColor);
    }

    /**
     * Without a ListAppBean tag there is nothing to look up, so the view falls back to "get".
     */
    private void initStatus() {
        Object object = getTag();
        if (object == null || !(object instanceof ListAppBean)) {
            changeStateDownload();
            return;
        }
        onDownloadTaskEvent(null);
    }

    /**
     * Public entry to recompute the state, for example after the tag changes on a reused view.
     */
    public void resetStatus() {
        initStatus();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null && tag instanceof ListAppBean) {
            ListAppBean listAppBean = (ListAppBean) tag;
            setOnClickListener(new OnDownloadButtonClickListener(context, TutuApplication.getInstance().getTutuModel(), listAppBean));
        }
    }

    private enum State {
        UN_KNOW,
        LOADING,
        WAIT,
        PROGRESS,
        DOWNLOAD,
        INSTALL,
        UN_ZIP,
        OPEN,
        UPDATE,
        PAUSE,
        ERROR
    }

    /**
     * Terminal states fill the bar to max. Waiting and progress states keep the progress already
     * set by the caller.
     */
    private void changeStateDownload() {

        setProgress(getMax());
        progressText = getString(R.string.download_button_status_get);
        invalidate();
    }

    private void changeStateOpen() {

        setProgress(getMax());
        progressText = getString(R.string.download_button_status_open);
        invalidate();
    }

    private void changeStateUpdate() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_update);
        invalidate();
    }

    /**
     * Progress is left unchanged, so a partly filled bar keeps its fill.
     */
    private void changeStateWait() {
        progressText = getString(R.string.download_button_status_wait);
        invalidate();
    }

    private void changeStatePause() {
        progressText = getString(R.string.download_button_status_resume);
        invalidate();
    }

    private void changeStateLoading() {
        progressText = getString(R.string.download_button_status_loading);
        invalidate();
    }

    private void changeStateLoadingToProgress() {
        progressText = getString(R.string.download_button_status_pause);
        invalidate();
    }

    private void changeStateInstall() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_install);
        invalidate();
    }

    private void changeStateUnzip() {
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_unzip);
        invalidate();
    }

    private void changeStateUnzipProgress() {
        progressText = getString(R.string.download_button_status_unzipping);
        invalidate();
    }

    private void changeStateRetry() {
        progressText = getString(R.string.download_button_status_retry);
        invalidate();
    }


    /**
     * Recomputes only when the event names this item's package; an empty package name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        if (!StringUtils.isEmpty(event.getPackageName())) {
            Object object = getTag();
            if (object != null && object instanceof ListAppBean) {
                ListAppBean appBeans = (ListAppBean) object;
                if (StringUtils.isEquals(event.getPackageName(), appBeans.getPackageName())) {
                    onDownloadTaskEvent(null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent downTaskEvent) {
        Object tag = getTag();
        Log.e("TAG", "onDownloadTaskEvent: " + (!(tag instanceof ListAppBean)));
        if (tag == null || !(tag instanceof ListAppBean)) {
            changeStateDownload();
            return;
        }
        ListAppBean listAppBean = (ListAppBean) tag;
        DownloadAppInfo downloadInfo = null;
        String url = listAppBean.getGetUrl();
        int status = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(listAppBean.getPackageName(),
                listAppBean.getOfficialSign(),
                listAppBean.getAppSignature(),
                listAppBean.getVersionCode());
        if (status == 1) {
            changeStateOpen();
            return;
        }
        if (url.isEmpty()) {
            downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfoForId(listAppBean.getAppId());
        } else {
            downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(url);
        }
        if (downloadInfo == null) {
            setProgress(0);
            if (status == 2) {
                changeStateUpdate();
                return;
            }
            changeStateDownload();
            return;
        }
        // Builds the event from the stored record so the same branches below serve refreshes. Its
        // tag is the app id when the record has no URL and the URL otherwise, which matches the
        // checks below.
        if (downTaskEvent == null) {
            if (downloadInfo.getDownloadUrl().isEmpty()) {
                downTaskEvent = new DownloadTaskEvent(downloadInfo.getStatus(), downloadInfo.getAppId()
                        , downloadInfo, false);
            } else {
                downTaskEvent = new DownloadTaskEvent(downloadInfo.getStatus(), downloadInfo.getDownloadUrl()
                        , downloadInfo, false);
            }
        }
        // Events for other items are dropped. A record without a URL needs the tag to equal the
        // app id; a record with a URL needs this item's URL to contain the tag.
        if (!StringUtils.isEquals(listAppBean.getAppId(), (String) downTaskEvent.getTag())) {
            if (downloadInfo.getDownloadUrl().isEmpty()) {
                return;
            }
        }
        if (!downloadInfo.getDownloadUrl().isEmpty() && !StringUtils.contains(url, (String) downTaskEvent.getTag())) {
            return;
        }
        // A wait for Wi-Fi on this URL wins over whatever status the event carries.
        if (TutuDownloadTask.getDownloadTask().isWaitWifiDownload(url)) {
            changeStateWait();
        } else if (downTaskEvent.getStatus() == 6) {
            // Float division comes before the scaling, so 3,000,000 of 12,000,000 bytes gives
            // 0.25*100 = 25 instead of an integer 0.
            setProgress((int) (((float) downTaskEvent.getAppInfo().getProgress()
                    / downTaskEvent.getAppInfo().getFileLength()) * 100));
            changeStatePause();
        } else if (downTaskEvent.getStatus() == 2
                || downTaskEvent.getStatus() == 3) {
            changeStateLoading();
        } else if (downTaskEvent.getStatus() == 4) {
            setProgress((int) (((float) downTaskEvent.getAppInfo().getProgress()
                    / downTaskEvent.getAppInfo().getFileLength()) * 100));
            changeStateLoadingToProgress();
        } else if (downTaskEvent.getStatus() == 5) {
            // Only the file type "apk" gets the install label; any other type shows the unzip
            // label.
            if (StringUtils.isEquals(downTaskEvent.getAppInfo().getFileType(), "apk")) {
                changeStateInstall();
            } else {
                changeStateUnzip();
            }
        } else if (downTaskEvent.getStatus() == 1) {
            changeStateWait();
        } else if (downTaskEvent.getStatus() == 7
                || downTaskEvent.getStatus() == 10
                || downTaskEvent.getStatus() == 11) {
            changeStateDownload();
        } else if (downTaskEvent.getStatus() == 15
                || downTaskEvent.getStatus() == 14
                || downTaskEvent.getStatus() == 13) {
            // Unzip progress comes from the looked-up record, not from the event's app info.
            changeStateUnzipProgress();
            setProgress(downloadInfo.getUnzipProgress());
        } else if (downTaskEvent.getStatus() == 16) {
            changeStateRetry();
        } else if (downTaskEvent.getStatus() == 17) {
            changeStateInstall();
        } else {
            // Unlisted statuses fall back to the "get" label.
            changeStateDownload();
        }
    }

    /**
     * Android N 及以上使用动画更新进度
     */
    @Override
    public synchronized void setProgress(int progress) {
        // On API 24 and above the change animates, so onDraw may read intermediate progress
        // values.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes onDownloadTaskEvent and onPackageEvent for as long as the view is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detached views stop receiving events, so removed rows are not updated.
        EventBus.getDefault().unregister(this);
    }
}
