/*
 * A ProgressBar drawn as a button for one gacha game item. It paints its own label, and the part
 * of the label over the filled width is repainted white. setTag with a GameGachaItemHelper
 * installs the click listener. State comes from the app's install status and from
 * TutuDownloadTask's stored info for the item's get URL, and is re-checked on DownloadTaskEvent
 * and PackageChangeEvent while the view is attached. Each changeState method sets the progress and
 * the label text and then invalidates. The idle "get" state swaps in a download image and starts a
 * pulsing scale; every other state calls reset to undo both.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvelor.android.utils.StringUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.GameGachaItemHelper;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.PackageChangeEvent;

public class GameGachaDownloadView extends ProgressBar {

    private enum State {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, INSTALL, UN_ZIP, OPEN, UPDATE, PAUSE, ERROR
    }

    /**
     * Used when the attribute is missing; getDimension returns pixels, so this default is 10 px,
     * not 10 sp.
     */
    private static final float DEFAULT_TEXT_SIZE = 10;
    private Paint mPaint;
    private PorterDuffXfermode mPorterDuffXfermode;
    private float textSize;
    private int textColor;
    private String progressText;
    private Rect textRect;
    private float mWidth;
    private AnimatorSet animatorSet;
    /**
     * The original progress drawable, saved the first time the "get" state replaces it; reset puts
     * it back.
     */
    private Drawable drawable;
    /**
     * Given to the click listener in setTag, so setActivity has to come before binding.
     */
    private Activity context;
    /**
     * Set to 3 dp in init; onDraw lifts the label by this much above the vertical center.
     */
    private int textMargin;

    public void setActivity(Activity context) {
        this.context = context;
    }

    public GameGachaDownloadView(Context context) {
        this(context, null);
    }

    public GameGachaDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameGachaDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init because init copies textColor and textSize into the
        // paint.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads the AppDetailDownloadView styleable, falling back to green text and
        // DEFAULT_TEXT_SIZE.
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.AppDetailDownloadView);
        if (typedArray != null) {
            try {
                textColor = typedArray.getColor(R.styleable.AppDetailDownloadView_adv_textColor, Color.GREEN);
                textSize = typedArray.getDimension(R.styleable.AppDetailDownloadView_adv_textSize, DEFAULT_TEXT_SIZE);
            } finally {
                typedArray.recycle();
            }
        }
        init();
    }

    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    public void init() {
        // Each axis scales 1 → 1.1 → 1 over 1200 ms and repeats without end, so the pulse runs
        // until reset cancels it.
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX",
                new float[]{1f, 1.1f, 1f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY",
                new float[]{1f, 1.1f, 1f});

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setDuration(1200).play(scaleXAnimator).with(scaleYAnimator);

        textRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        // SRC_IN keeps the drawn source only where the destination already has pixels;
        // drawProgressText relies on this.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setXfermode(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        mPaint.setTypeface(typeface);

        progressText = getString(R.string.download_button_status_get);
        textMargin = UIUtil.dip2px(getContext(), 3);
        // At construction the tag is still null, so initStatus goes to changeStateDownload, which
        // fills the bar and starts the pulse.
        initStatus();
        setPadding(UIUtil.dip2px(getContext(), 2), UIUtil.dip2px(getContext(), 2),
                UIUtil.dip2px(getContext(), 2), UIUtil.dip2px(getContext(), 7));
        setBackground(getResources().getDrawable(R.drawable.tutu_game_gacha_background_dark));
    }

    private String getString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制文字
        mWidth = getWidth() * getProgress() / 100;
        mPaint.getTextBounds(progressText, 0, progressText.length(), textRect);
        // The bounds are measured from the text origin, so subtracting their center puts the
        // label's middle at the view's middle.
        int textX = getWidth() / 2 - textRect.centerX();
        int textY = getHeight() / 2 - textRect.centerY() - textMargin;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        drawProgressText(canvas, textX, textY, progressText, bitmap, bitmapCanvas);
    }


    /**
     * The order matters. The label is drawn on the canvas and onto the bitmap. A white rect from 0
     * to mWidth, drawn with SRC_IN, turns white only the bitmap pixels that hold text. The bitmap
     * then covers the canvas, so at 40% the left 40% of the label is white. The mode is cleared
     * and the color restored so later draws use the plain paint.
     */
    private void drawProgressText(Canvas canvas, int textX, int textY, String text, Bitmap bitmap, Canvas bitmapCanvas) {
        mPaint.setColor(textColor);
        canvas.drawText(text, textX, textY, mPaint);
        bitmapCanvas.drawText(text, textX, textY, mPaint);
        // 设置混合模式
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(Color.WHITE);
        // 绘制目标图
        bitmapCanvas.drawRect(new RectF(0, 0, mWidth, getHeight()), mPaint);
        // 绘制源图形
        canvas.drawBitmap(bitmap, 0, 0, null);
        // 清除混合模式
        mPaint.setXfermode(null);
        mPaint.setColor(textColor);
    }

    private void initStatus() {
        Object tag = getTag();
        // With a helper bound, the state comes from stored download info through a null event;
        // otherwise the "get" state is shown.
        if (tag != null && tag instanceof GameGachaItemHelper) {
            onDownloadTaskEvent(null);
        } else {
            changeStateDownload();
        }
    }

    public void resetStatus() {
        initStatus();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // A new listener is built on every bind, using whatever activity setActivity set last.
        if (tag != null && tag instanceof GameGachaItemHelper) {
            GameGachaItemHelper appInfo = (GameGachaItemHelper) tag;
            OnDownloadButtonClickListener onClickListener = new OnDownloadButtonClickListener(
                    context, TutuApplication.getInstance().getTutuModel(), appInfo);
            setOnClickListener(onClickListener);
        }
    }

    public void reset() {
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
        // Every state except "get" passes through here, so the pulse stops as soon as any other
        // state is entered.
        animatorSet.cancel();
    }

    private void changeStateDownload() {
        // A full bar makes the whole label white.
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_get);
        // Saved only while empty, so a later reset restores the original drawable and never the
        // download image.
        if (drawable == null) {
            drawable = getProgressDrawable();
        }
        setProgressDrawable(getResources().getDrawable(R.mipmap.gacha_btn_download));
        animatorSet.start();
        invalidate();
    }

    private void changeStateOpen() {
        reset();
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_open);
        invalidate();
    }


    private void changeStateUpdate() {
        reset();
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_update);
        invalidate();
    }


    /**
     * Wait, pause and the in-progress state keep the current progress; loading resets it to 0.
     */
    private void changeStateWait() {
        reset();
        progressText = getString(R.string.download_button_status_wait);
        invalidate();
    }

    private void changeStatePause() {
        reset();
        progressText = getString(R.string.download_button_status_resume);
        invalidate();
    }

    private void changeStateLoading() {
        reset();
        setProgress(0);
        progressText = getString(R.string.download_button_status_loading);
        invalidate();
    }

    private void changeStateLoadingToProgress() {
        reset();
        progressText = getString(R.string.download_button_status_pause);
        invalidate();
    }

    private void changeStateInstall() {
        reset();
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_install);
        invalidate();
    }

    private void changeStateUnzip() {
        reset();
        setProgress(getMax());
        progressText = getString(R.string.download_button_status_unzip);
        invalidate();
    }


    private void changeStateUnzipProgress() {
        reset();
        progressText = getString(R.string.download_button_status_unzipping);
        invalidate();
    }

    private void changeStateRetry() {
        reset();
        progressText = getString(R.string.download_button_status_retry);
        invalidate();
    }

    /**
     * 载App卸载，进行状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent packageChangeEvent) {
        // Only a change to this item's own package name triggers a re-evaluation, using stored
        // info.
        if (!StringUtils.isEmpty(packageChangeEvent.getPackageName())) {
            Object tag = getTag();
            if (tag != null && tag instanceof GameGachaItemHelper) {
                GameGachaItemHelper habitInfo = (GameGachaItemHelper) tag;
                if (StringUtils.isEquals(packageChangeEvent.getPackageName(), habitInfo.getPackageName())) {
                    onDownloadTaskEvent(null);
                }
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent downloadTaskEvent) {
        Object tag = getTag();
        // An unbound view, or one bound to something else, falls back to "get".
        if (tag == null || !(tag instanceof GameGachaItemHelper)) {
            changeStateDownload();
            return;
        }
        GameGachaItemHelper tagInfo = (GameGachaItemHelper) tag;
        String downloadUrl = tagInfo.getGetUrl();
        int installState = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(tagInfo.getPackageName(), tagInfo.getOfficialSign(), tagInfo.getAppSignature(), tagInfo.getVersionCode());
        // An install status of 1 shows "open" whatever the download state. A status of 2 shows
        // "update", but only when no download info exists.
        if (installState == 1) {
            changeStateOpen();
        } else {
            DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask()
                    .getDownloadInfo(downloadUrl);
            if (downloadAppInfo == null) {
                setProgress(0);
                if (installState == 2) {
                    changeStateUpdate();
                } else {
                    changeStateDownload();
                }
            } else {
                // A null event, as passed from initStatus and onPackageEvent, is rebuilt from the
                // stored info so the same branches apply.
                if (downloadTaskEvent == null) {
                    downloadTaskEvent = new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getDownloadUrl(), downloadAppInfo, false);
                }

                // A containment test, not equality: the event tag only has to appear inside the
                // item's get URL.
                if (!StringUtils.contains(downloadUrl, (String) downloadTaskEvent.getTag())) {
                    return;
                }

                // Waiting for Wi-Fi takes precedence over every status code.
                if (TutuDownloadTask.getDownloadTask().
                        isWaitWifiDownload(downloadUrl)) {
                    changeStateWait();
                } else if (downloadTaskEvent.getStatus() == 6) {
                    // The progress is taken from the event's info as a percentage, the same
                    // formula DownloadingView uses.
                    setProgress((int) ((((float) downloadTaskEvent.getAppInfo().getProgress())
                            / downloadTaskEvent.getAppInfo().getFileLength()) * 100));
                    changeStatePause();
                } else if (downloadTaskEvent.getStatus() == 2
                        || downloadTaskEvent.getStatus() == 3) {
                    changeStateLoading();
                } else if (downloadTaskEvent.getStatus() == 4) {
                    setProgress((int) ((((float) downloadTaskEvent.getAppInfo().getProgress())
                            / downloadTaskEvent.getAppInfo().getFileLength()) * 100));
                    changeStateLoadingToProgress();
                } else if (downloadTaskEvent.getStatus() == 5) {
                    String fileTypes = downloadTaskEvent.getAppInfo().getFileType();
                    if (StringUtils.isEquals(fileTypes, "apk")) {
                        changeStateInstall();
                    } else {
                        changeStateUnzip();
                    }

                } else if (downloadTaskEvent.getStatus() == 1) {
                    changeStateWait();
                } else if (downloadTaskEvent.getStatus() == 7
                        || downloadTaskEvent.getStatus() == 10
                        || downloadTaskEvent.getStatus() == 11) {
                    changeStateDownload();
                } else if (downloadTaskEvent.getStatus() == 15
                        || downloadTaskEvent.getStatus() == 14
                        || downloadTaskEvent.getStatus() == 13) {
                    // changeStateUnzipProgress leaves the progress alone, so the unzip progress
                    // from the stored info is applied after it.
                    changeStateUnzipProgress();
                    setProgress(downloadAppInfo.getUnzipProgress());
                } else if (downloadTaskEvent.getStatus() == 16) {
                    changeStateRetry();
                } else if (downloadTaskEvent.getStatus() == 17) {
                    changeStateInstall();
                } else {
                    // Any status not listed shows "get".
                    changeStateDownload();
                }
            }
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // On API 24 and up the bar animates to the new value; older versions jump to it. Because
        // this overrides setProgress, every progress set in this class goes through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening only while attached keeps detached views from reacting to download and package
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

}
