/*
 * Renders one row of the downloading list for the DownloadAppInfo bound through setTag. Child
 * views are looked up only once inflation finishes. Binding hands the info to the embedded
 * DownloadTaskButton, loads the icon, and replays the stored status through onDownloadTaskEvent,
 * so the row draws at once. While attached, the row listens on the default EventBus and keeps only
 * events whose tag matches its download URL, or its app id when the URL is empty. A selection mode
 * set by setShowSelectView hides the button and lets the user tick the row, which posts
 * DownloadItemSelectEvent.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.download.TutuDownloadTask;

/**
 * 下载中的游戏列表项的展示
 * @Title :DownloadingView
 */

public class DownloadingView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    private TextView speedView;
    private ProgressBar progressBar;
    private TextView currentSize, fileSize;
    private DownloadTaskButton downloadBtn;
    private View progressView;
    private TextView finishStatusView;
    private boolean isShowSelectView = false;
    private boolean isSelectDeleteView;
    private ImageView selectView;
    private LinearLayout downloadingLayout;
    private TextView percentageView; // 百分比
    private TextView errorMsgView; // 错误提示
    /**
     * Passed to the download button on every setTag, so setContext has to be called before binding
     * or the button gets whatever this holds (null at first).
     */
    private Activity context;

    /**
     * The other two constructors end up here; no child view is looked up yet, so every view field
     * stays null until onFinishInflate runs.
     */
    public DownloadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public DownloadingView(Context context) {
        this(context, null);
    }

    public DownloadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView needs the XML children to exist, which is why it runs here and not in a
        // constructor.
        initView();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tutu_downloading_item_name);
        iconView = (ImageView) findViewById(R.id.tutu_downloading_item_icon);
        speedView = (TextView) findViewById(R.id.tutu_downloading_item_speed);
        progressBar = (ProgressBar) findViewById(R.id.tutu_downloading_item_progressbar);
        currentSize = (TextView) findViewById(R.id.tutu_downloading_item_finish_size);
        fileSize = (TextView) findViewById(R.id.tutu_downloading_item_size);
        errorMsgView = (TextView) findViewById(R.id.tutu_downloading_item_error);
        downloadBtn = (DownloadTaskButton) findViewById(R.id.tutu_download_item_button);
        selectView = (ImageView) findViewById(R.id.tutu_downloading_item_selected_icon);
        progressView = findViewById(R.id.tutu_downloading_progress_layout);
        finishStatusView = (TextView) findViewById(R.id.tutu_download_finish_item_status);
        downloadingLayout = (LinearLayout) findViewById(R.id.tutu_downloading_item_layout);
        percentageView = (TextView) findViewById(R.id.tutu_downloading_item_percentage);
        // The tag is still null here, so setShowSelectView only hides and disables the select icon
        // and skips the tag-dependent branch.
        setShowSelectView(false);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the flag and posts it (isPost true), so listeners elsewhere can
                // track which rows are ticked.
                setSelectDeleteView(!isSelectDeleteView, true);
            }
        });
    }

    private List tagList = new ArrayList<>();

    @Override
    public void setTag(Object tag) {
        // The tag is stored first because onDownloadTaskEvent and setShowSelectView read it back
        // through getTag.
        super.setTag(tag);
        if (tag != null && tag instanceof DownloadAppInfo) {
            DownloadAppInfo downloadAppInfo = (DownloadAppInfo) tag;
            Log.e("TAGxxx", "setTag: " + downloadAppInfo.getDownloadUrl());
            // The button receives the activity and the same info before resetStatus, so a reused
            // row starts from the newly bound item.
            downloadBtn.setActivity(context);
            downloadBtn.setTag(downloadAppInfo);
            downloadBtn.resetStatus();
            if (StringUtils.isEquals(downloadAppInfo.getDownloadUrl(), "http://files.example/apps/3/002/58/22/10/94d177e87499c93dd2bb04b87ba43d17.apk")) {
                Log.e("TAGxxx", "setTag: " + downloadAppInfo.getDownloadUrl());

            }

            // With an empty URL the replayed event is tagged with the app id, which matches the
            // app-id branch of the filter in onDownloadTaskEvent; otherwise it carries the URL.
            if (downloadAppInfo.getDownloadUrl().isEmpty()) {
                onDownloadTaskEvent(new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getAppId(), downloadAppInfo));

            } else {
                onDownloadTaskEvent(new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getDownloadUrl(), downloadAppInfo));
            }
            // The cover is loaded only when it is non-empty and TutuConstants.isLoadImage allows
            // it. In every other case the default icon is set, which also replaces the icon a
            // reused row showed for an earlier item.
            if (!StringUtils.isEmpty(downloadAppInfo.getCover()) && TutuConstants.isLoadImage(getContext())) {
                int deafultCornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
                ImageController.getImageStatus(getContext(),
                        () -> ImageDisplay.getImageDisplay().displayRoundImage(iconView, deafultCornerRadius,
                                downloadAppInfo.getCover(), R.mipmap.list_default_icon));
            } else {
                iconView.setImageResource(R.mipmap.list_default_icon);
            }
        }
    }

    public void setShowSelectView(boolean isShowSelectView) {
        this.isShowSelectView = isShowSelectView;
        // Both visibility and clickability follow the flag, so a hidden icon cannot take taps.
        selectView.setVisibility(isShowSelectView ? View.VISIBLE : View.GONE);
        selectView.setClickable(isShowSelectView);

        Object tag = getTag();
        DownloadAppInfo downloadAppInfo = (DownloadAppInfo) tag;
        if (tag != null && tag instanceof DownloadAppInfo) {
            // Finished downloads show the status text in place of the progress block; the same
            // check is repeated on every task event.
            if (TutuDownloadTask.getDownloadTask().
                    isDownloadComplete(downloadAppInfo.getDownloadUrl())) {
                progressView.setVisibility(GONE);
                finishStatusView.setVisibility(VISIBLE);
            } else {
                progressView.setVisibility(VISIBLE);
                finishStatusView.setVisibility(GONE);
            }
            // INVISIBLE, not GONE, keeps the button's space, so the row does not reflow when
            // select mode toggles.
            downloadBtn.setVisibility(isShowSelectView ? View.INVISIBLE : View.VISIBLE);
            downloadBtn.setClickable(!isShowSelectView);
            if (!isShowSelectView) {
                // Leaving select mode clears the tick without posting an event.
                setSelectDeleteView(false, false);
            }
        }
    }


    /**
     * isPost is true only for user taps; resets triggered by code pass false, so no
     * DownloadItemSelectEvent is sent for them. The flag is written both to this field and to the
     * bound info.
     */
    public void setSelectDeleteView(boolean isSelectDeleteView, boolean isPost) {
        this.isSelectDeleteView = isSelectDeleteView;
        Object tag = getTag();
        if (tag != null && tag instanceof DownloadAppInfo) {
            DownloadAppInfo habitInfo = (DownloadAppInfo) tag;
            habitInfo.setDeleteSelect(isSelectDeleteView);
            if (isPost) {
                EventBus.getDefault().post(new DownloadItemSelectEvent(habitInfo));
            }
        }
        // Runs even when no info is bound, so the icon always matches the field.
        invalidateDeleteView();
    }

    public void invalidateDeleteView() {
        selectView.setImageResource(isSelectDeleteView ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    public boolean isSelectDeleteView() {
        return isSelectDeleteView;
    }

    /**
     * Null and "" both count as no message: the error text is hidden and the download layout
     * shown. Any other text swaps the two views.
     */
    private void setErrorMsg(String msg) {
        errorMsgView.setVisibility(!StringUtils.isEmpty(msg) ? VISIBLE : GONE);
        downloadingLayout.setVisibility(!StringUtils.isEmpty(msg) ? GONE : VISIBLE);
        if (!StringUtils.isEmpty(msg)) {
            errorMsgView.setText(msg);
        }
    }

    /**
     * Runs on the main thread for bus events, and is also called directly from setTag with a
     * synthetic event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent downloadTaskEvent) {
        Object tag = getTag();
        if (tag != null && tag instanceof DownloadAppInfo) {
            DownloadAppInfo tagInfo = (DownloadAppInfo) tag;
            // Row with a URL: the event tag must equal that URL. Row without one: it must equal
            // the app id. For example, a row for "a.apk" returns at once on an event tagged
            // "b.apk".
            if (!StringUtils.isEquals(tagInfo.getDownloadUrl(), (String) downloadTaskEvent.getTag())
                    && !tagInfo.getDownloadUrl().isEmpty()) {
                return;
            }
            if (!StringUtils.isEquals(tagInfo.getAppId(), (String) downloadTaskEvent.getTag())
                    && tagInfo.getDownloadUrl().isEmpty()) {
                return;
            }

            // Sizes and progress come from the bound info, not from the event's info; the event
            // only chooses the status branch below.
            if (TutuDownloadTask.getDownloadTask()
                    .isDownloadComplete(tagInfo.getDownloadUrl())) {
                progressView.setVisibility(GONE);
                finishStatusView.setVisibility(VISIBLE);
            } else {
                progressView.setVisibility(VISIBLE);
                finishStatusView.setVisibility(GONE);
            }

            // Float division gives the bar a percentage: progress 512 of length 2048 gives 0.25 ×
            // 100 = 25.
            progressBar.setProgress((int) ((((float) tagInfo.getProgress()) / tagInfo.getFileLength()) * 100));
            titleView.setText(tagInfo.getAppLabel());
            currentSize.setText(StringUtils.bytes2kb(tagInfo.getProgress()));
            fileSize.setText(StringUtils.bytes2kb(tagInfo.getFileLength()));
            // Integer arithmetic truncates: 1023 × 100 / 2048 = 102300 / 2048 = 49, shown as
            // "49%". A zero length is caught first and shows "0%".
            if (tagInfo.getFileLength() != 0) {
                percentageView.setText(tagInfo.getProgress() * 100 / tagInfo.getFileLength() + "%");
            } else {
                percentageView.setText("0%");
            }

            // An install status of 1 turns the finish text into the app size in the navigator
            // color. Any other status uses the main color and runs the status branches below.
            if (TutuApplication.getInstance().getTutuModel().getAppInstallStatus(
                    tagInfo.getPackageName(), tagInfo.getOfficialSign(), tagInfo.getAppSign(), tagInfo.getVersionCode()) == 1) {
                finishStatusView.setText(StringUtils.bytes2kb(tagInfo.getSize()));
                finishStatusView.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            } else {
                finishStatusView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                // The Wi-Fi wait check comes before all status codes. No network gives the
                // no-network text. A "download_using_data" setting of 1 gives the waiting text.
                // Otherwise status 10 gives no-network and any other status gives the
                // wait-for-Wi-Fi text.
                if (!SystemNetWork.isCurrentWifiNetwork(getContext()) && TutuDownloadTask.getDownloadTask().isWaitWifiDownload(tagInfo.getDownloadUrl())) {
                    if (!SystemNetWork.isNetworkAvailable(getContext())) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else if (SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                        setErrorMsg(getResources().getString(R.string.download_button_waiting));
                    } else {
                        if (downloadTaskEvent.getStatus() == 10) {
                            setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                        } else {
                            setErrorMsg(getResources().getString(R.string.download_button_error_wait_wifi));
                        }
                    }
                } else if (downloadTaskEvent.getStatus() == 6) {
                    // Both "" here and null under status 4 clear the message through setErrorMsg's
                    // empty check.
                    setErrorMsg("");
                } else if (downloadTaskEvent.getStatus() == 2
                        || downloadTaskEvent.getStatus() == 3) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_loading));
                } else if (downloadTaskEvent.getStatus() == 4) {
                    setErrorMsg(null);
                    // Only this branch fills the speed text, formatted by bytes2kb plus "/s ".
                    progressBar.setProgress((int) ((((float) tagInfo.getProgress()) / tagInfo.getFileLength()) * 100));
                    speedView.setText(StringUtils.bytes2kb(tagInfo.getSpeed()) + "/s ");
                } else if (downloadTaskEvent.getStatus() == 1
                        || downloadTaskEvent.getStatus() == 19) {
                    setErrorMsg(getResources().getString(R.string.download_button_waiting));
                } else if (downloadTaskEvent.getStatus() == 7) {
                    setErrorMsg(getResources().getString(R.string.download_button_error));
                } else if (downloadTaskEvent.getStatus() == 10) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                } else if (downloadTaskEvent.getStatus() == 11) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_space_full));
                } else if (downloadTaskEvent.getStatus() == 5) {
                    // The file type of the event's info chooses the text: "apk" shows completed,
                    // anything else shows the wait-to-unzip text. Statuses matched by no branch
                    // leave the message and finish text as they were.
                    String fileTypes = downloadTaskEvent.getAppInfo().getFileType();
                    if (StringUtils.isEquals(fileTypes, "apk")) {
                        finishStatusView.setText(R.string.download_completed);
                    } else {
                        finishStatusView.setText(R.string.download_finish_error_wait_unzip);
                    }
                } else if (downloadTaskEvent.getStatus() == 15
                        || downloadTaskEvent.getStatus() == 14
                        || downloadTaskEvent.getStatus() == 13) {
                    finishStatusView.setText(R.string.unziping);
                } else if (downloadTaskEvent.getStatus() == 16) {
                    finishStatusView.setText(R.string.unzip_failed_exception);
                } else if (downloadTaskEvent.getStatus() == 17) {
                    finishStatusView.setText(R.string.unzip_success_install);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so a detached row gets no events and can be
        // released.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
