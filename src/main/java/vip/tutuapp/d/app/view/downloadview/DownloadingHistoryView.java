/*
 * Shows one download-history row for the DownloadHistoryHelper set as its tag: name, icon, sizes,
 * progress, speed and a status line. setTag binds the helper, hands it to the DownloadUpdateButton
 * and replays the task's current state by calling onDownloadTaskEvent directly. After that,
 * EventBus delivers live DownloadTaskEvents while the view is attached to a window. Each event is
 * filtered against the helper's URL or app id. The task held by TutuDownloadTask then decides
 * which of the error line, progress layout and finish status is visible, with setErrorMsg
 * switching between the first two.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.ActivityUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.DownloadHistoryHelper;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.download.TutuDownloadTask;

public class DownloadingHistoryView extends RelativeLayout {
    /**
     * Child views bound in initView. setTag writes to them at once, so it must not run before
     * onFinishInflate.
     */
    private TextView titleView;
    private ImageView iconView;
    private TextView speedView;
    private TextView currentSize;
    private TextView fileSize;
    private TextView errorMsgView;
    private DownloadUpdateButton downloadBtn;
    private TextView finishStatusView;
    private LinearLayout downloadingLayout;
    private TextView percentageView;


    /**
     * Every constructor funnels into the three-argument one with null attributes and style 0; the
     * views are bound later.
     */
    public DownloadingHistoryView(Context context) {
        this(context, null);
    }

    public DownloadingHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadingHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once the XML has been inflated, which is why lookup happens here and
        // not in a constructor.
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.tutu_manager_history_item_name);
        iconView = findViewById(R.id.tutu_manager_history_item_icon);
        speedView = findViewById(R.id.tutu_manager_history_item_speed);
        currentSize = findViewById(R.id.tutu_manager_history_item_finish_size);
        fileSize = findViewById(R.id.tutu_manager_history_item_size);
        errorMsgView = findViewById(R.id.tutu_manager_history_item_error);
        downloadBtn = findViewById(R.id.tutu_manager_history_item_button);
        finishStatusView = findViewById(R.id.tutu_download_finish_item_status);
        downloadingLayout = findViewById(R.id.tutu_manager_history_item_layout);
        percentageView = findViewById(R.id.tutu_manager_history_item_percentage);
    }

    @Override
    public void setTag(Object tag) {
        // The superclass stores the tag first, so the onDownloadTaskEvent call below reads this
        // helper through getTag. A tag of any other type is stored but changes nothing on screen.
        super.setTag(tag);
        if (tag != null && tag instanceof DownloadHistoryHelper) {
            DownloadHistoryHelper helper = (DownloadHistoryHelper) tag;
            titleView.setText(helper.getAppName());
            downloadBtn.setActivity(ActivityUtils.getCurrentActivity());
            downloadBtn.setTag(helper);
            downloadBtn.resetStatus();
            // The helper's URL is the key for the task. The task's state becomes a synthetic event
            // tagged with its download URL, or with its app id when that URL is empty, so it
            // passes the same filter as live events.
            DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(helper.getGetUrl());
            if (downloadAppInfo != null) {
                if(downloadAppInfo.getDownloadUrl().isEmpty()){
                    onDownloadTaskEvent(new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getAppId(), downloadAppInfo));
                }else {
                    onDownloadTaskEvent(new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getDownloadUrl(), downloadAppInfo));
                }
            } else {
                // With no task, the row shows only the file size in the default navigator color.
                // The progress layout is hidden again after setErrorMsg, so it stays gone even if
                // the size string is empty.
                setErrorMsg(StringUtils.bytes2kb(helper.getFileSize()));
                errorMsgView.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
                downloadingLayout.setVisibility(GONE);
                finishStatusView.setVisibility(GONE);
            }
            // The icon loads only when a cover URL exists and TutuConstants.isLoadImage allows it.
            // The rounded display runs inside the callback given to
            // ImageController.getImageStatus, and the corner radius comes from a dimension
            // resource.
            if (!StringUtils.isEmpty(helper.getIconCover()) && TutuConstants.isLoadImage(getContext())) {
                int corner = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
                ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay().displayRoundImage(iconView, corner, helper.getIconCover(), R.mipmap.list_default_icon));
            } else {
                iconView.setImageResource(R.mipmap.list_default_icon);
            }
        }
    }

    /**
     * 设置错误信息
     */
    private void setErrorMsg(String errorMsg) {
        // Null or empty text means no error: the error line hides and the progress layout shows,
        // while non-empty text does the reverse. The finish status is hidden in both cases, so a
        // caller that wants it shown must set it after this call.
        finishStatusView.setVisibility(GONE);
        errorMsgView.setVisibility(StringUtils.isEmpty(errorMsg) ? GONE : VISIBLE);
        downloadingLayout.setVisibility(StringUtils.isEmpty(errorMsg) ? VISIBLE : GONE);
        if (!StringUtils.isEmpty(errorMsg)) {
            errorMsgView.setText(errorMsg);
        }
    }

    /**
     * Bus events arrive on the main thread, so view changes are allowed here; setTag also calls
     * this directly on its caller's thread. The task is looked up again each time rather than read
     * from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent downloadTaskEvent) {
        Object tag = getTag();
        if (tag != null && tag instanceof DownloadHistoryHelper) {
            DownloadHistoryHelper helper = (DownloadHistoryHelper) tag;
            DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(helper.getGetUrl());
            // With a non-empty URL, the event tag must be non-empty, occur within that URL and, when
            // the task exists, equal the task's own tag; with an empty URL, it must equal the app
            // id. The tag is cast to String, so a tag of another type throws ClassCastException.
            if(!StringUtils.contains(helper.getGetUrl(), (String) downloadTaskEvent.getTag())&&!helper.getGetUrl().isEmpty()){
                return;
            }
            if (!helper.getGetUrl().isEmpty()) {
                String eventTag = (String) downloadTaskEvent.getTag();
                if (StringUtils.isEmpty(eventTag)) {
                    return;
                }
                if (downloadAppInfo != null && !StringUtils.isEquals(eventTag,
                        downloadAppInfo.getDownloadUrl().isEmpty() ? downloadAppInfo.getAppId() : downloadAppInfo.getDownloadUrl())) {
                    return;
                }
            }
            if(!StringUtils.isEquals(helper.getAppId(), (String) downloadTaskEvent.getTag())&&helper.getGetUrl().isEmpty()){
                return;
            }
            // A matching event whose task no longer exists falls back to the file-size display
            // that setTag uses.
            if (downloadAppInfo == null) {
                setErrorMsg(StringUtils.bytes2kb(helper.getFileSize()));
                errorMsgView.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
                downloadingLayout.setVisibility(GONE);
                return;
            }
            // The completion check sets the finish status visibility first. Branches below that
            // call setErrorMsg hide it again, while statuses 5, 6 and 13 to 17 keep it.
            if (TutuDownloadTask.getDownloadTask().isDownloadComplete(downloadAppInfo.getDownloadUrl())) {
                finishStatusView.setVisibility(VISIBLE);
            } else {
                finishStatusView.setVisibility(GONE);
            }
            currentSize.setText(StringUtils.bytes2kb(downloadAppInfo.getProgress()));
            fileSize.setText(StringUtils.bytes2kb(downloadAppInfo.getFileLength()));
            // A zero file length skips the percentage and leaves the old text. Otherwise progress
            // is multiplied by 100 before dividing: 1500 of 6000 gives 150000 / 6000 = 25, shown
            // as "25%".
            if (downloadAppInfo.getFileLength() != 0) {
                percentageView.setText(downloadAppInfo.getProgress() * 100 / downloadAppInfo.getFileLength() + "%");
            }
            // An install status of 1 overrides the download status. The row shows the task's size,
            // not the helper's file size, and hides the progress layout.
            if (TutuApplication.getInstance().getTutuModel().getAppInstallStatus(downloadAppInfo.getPackageName(), downloadAppInfo.getOfficialSign(), downloadAppInfo.getAppSign(), downloadAppInfo.getVersionCode()) == 1) {
                setErrorMsg(StringUtils.bytes2kb(downloadAppInfo.getSize()));
                errorMsgView.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
                downloadingLayout.setVisibility(GONE);
            } else {
                finishStatusView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                // Applies when not on Wi-Fi and the task is marked as waiting for Wi-Fi. The
                // checks run in order: no network at all, then a stored download_using_data of 1,
                // then event status 10, else the wait-for-Wi-Fi text.
                if (!SystemNetWork.isCurrentWifiNetwork(getContext())
                        && TutuDownloadTask.getDownloadTask().isWaitWifiDownload(downloadAppInfo.getDownloadUrl())) {
                    if (!SystemNetWork.isNetworkAvailable(getContext())) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else if ((int) SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                        setErrorMsg(getResources().getString(R.string.download_button_waiting));
                    } else if (downloadTaskEvent.getStatus() == 10) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else {
                        setErrorMsg(getResources().getString(R.string.download_button_error_wait_wifi));
                    }
                } else {
                    // Each status picks one display. A status matched by no branch leaves the view
                    // as set above.
                    if (downloadTaskEvent.getStatus() == 6) {
                        // status 6 leaves the current display as it is
                    } else if (downloadTaskEvent.getStatus() == 2
                            || downloadTaskEvent.getStatus() == 3) {
                        // The color is set before setErrorMsg because that method changes only
                        // visibility and text.
                        errorMsgView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                        setErrorMsg(getResources().getString(R.string.download_button_error_loading));
                    } else if (downloadTaskEvent.getStatus() == 4) {
                        setErrorMsg(null);
                        speedView.setText(StringUtils.bytes2kb(downloadAppInfo.getSpeed()) + "/s ");
                    } else if (downloadTaskEvent.getStatus() == 1) {
                        errorMsgView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                        setErrorMsg(getResources().getString(R.string.download_button_waiting));
                    } else if (downloadTaskEvent.getStatus() == 7) {
                        errorMsgView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                        setErrorMsg(getResources().getString(R.string.download_button_error));

                    } else if (downloadTaskEvent.getStatus() == 10) {
                        errorMsgView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else if (downloadTaskEvent.getStatus() == 11) {
                        errorMsgView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                        setErrorMsg(getResources().getString(R.string.download_button_error_space_full));
                    } else if (downloadTaskEvent.getStatus() == 5) {
                        // The file type of the event's own app info picks the text: "apk" shows
                        // completed, and any other type shows the wait-to-unzip text.
                        downloadingLayout.setVisibility(GONE);
                        errorMsgView.setVisibility(GONE);
                        if (StringUtils.isEquals(downloadTaskEvent.getAppInfo().getFileType(), "apk")) {
                            finishStatusView.setText(R.string.download_completed);
                        } else {
                            finishStatusView.setText(R.string.download_finish_error_wait_unzip);
                        }
                    } else if (downloadTaskEvent.getStatus() == 15
                            || downloadTaskEvent.getStatus() == 14
                            || downloadTaskEvent.getStatus() == 13) {
                        // Statuses 13, 14 and 15 share the unzipping text. Like 16 and 17, they
                        // hide only the progress layout and leave the error line as it was.
                        downloadingLayout.setVisibility(GONE);
                        finishStatusView.setText(R.string.unziping);
                    } else if (downloadTaskEvent.getStatus() == 16) {
                        downloadingLayout.setVisibility(GONE);
                        finishStatusView.setText(R.string.unzip_failed_exception);
                    } else if (downloadTaskEvent.getStatus() == 17) {
                        downloadingLayout.setVisibility(GONE);
                        finishStatusView.setText(R.string.unzip_success_install);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are delivered only while the row is on screen. Unregistering on detach stops
        // delivery and drops EventBus's reference to the view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
