/*
 * Shows one row of the update list for the ListUpdateHelper set as its tag: name, icon,
 * new-feature tips, progress and a status line. setTag binds the helper, passes it to the
 * DownloadUpdateButton and replays the task's current state through onDownloadTaskEvent. EventBus
 * then delivers live events while the view is attached. Events are matched against the task found
 * by the helper's URL. A missing task resets the row to the helper's file size before any matching
 * happens.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.download.TutuDownloadTask;

public class DownloadingUpdateView extends LinearLayout {
    /**
     * Child views bound in initView. setTag writes to them at once, so it must follow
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
    private ImageView expandView;
    private TextView tipsView;

    /**
     * Every constructor funnels into the three-argument one with null attributes and style 0.
     */
    public DownloadingUpdateView(Context context) {
        this(context, null);
    }

    public DownloadingUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadingUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookup waits for inflation because the children do not exist before it.
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.tutu_manager_update_item_name);
        iconView = findViewById(R.id.tutu_manager_update_item_icon);
        speedView = findViewById(R.id.tutu_manager_update_item_speed);
        currentSize = findViewById(R.id.tutu_manager_update_item_finish_size);
        fileSize = findViewById(R.id.tutu_manager_update_download_item_size);
        errorMsgView = findViewById(R.id.tutu_manager_update_item_error);
        downloadBtn = findViewById(R.id.tutu_manager_update_item_button);
        finishStatusView = findViewById(R.id.tutu_download_finish_item_status);
        downloadingLayout = findViewById(R.id.tutu_manager_update_item_layout);
        percentageView = findViewById(R.id.tutu_manager_update_item_percentage);
        tipsView = findViewById(R.id.tutu_manager_update_item_tips);
    }

    @Override
    public void setTag(Object tag) {
        // Storing the tag first lets the onDownloadTaskEvent call below find this helper through
        // getTag.
        super.setTag(tag);
        Log.e("TAG", "setTag: " + tag);
        if (tag != null && tag instanceof ListUpdateHelper) {
            ListUpdateHelper helper = (ListUpdateHelper) tag;
            titleView.setText(helper.getAppName());
            tipsView.setText(helper.getNewFeature());
            // The tips show the new-feature text only while the helper is marked expanded, so
            // binding a helper also restores that state.
            tipsView.setVisibility(helper.isExpand() ? VISIBLE : GONE);
            downloadBtn.setActivity(ActivityUtils.getCurrentActivity());
            downloadBtn.setTag(helper);
            Log.e("TAG", "setTagx: " + ActivityUtils.getCurrentActivity());
            // The button receives the current activity and the helper, and is reset before the row
            // state is replayed.
            downloadBtn.resetStatus();
            // The task's state becomes a synthetic event tagged with its download URL, or with its
            // app id when that URL is empty. That is exactly what the filter in
            // onDownloadTaskEvent expects.
            DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(helper.getGetUrl());
            if (downloadAppInfo != null) {
                if(downloadAppInfo.getDownloadUrl().isEmpty()){
                    onDownloadTaskEvent(new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getAppId(), downloadAppInfo));
                }else {
                    onDownloadTaskEvent(new DownloadTaskEvent(downloadAppInfo.getStatus(), downloadAppInfo.getDownloadUrl(), downloadAppInfo));
                }
            } else {
                // Without a task, only the file size is shown through setErrorMsg.
                setErrorMsg(StringUtils.bytes2kb(helper.getFileSize()));
            }
            // The icon loads only when a cover URL exists and TutuConstants.isLoadImage allows it;
            // otherwise the default icon is used.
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
        // Null or empty text shows the progress layout and hides the error line, and non-empty
        // text does the reverse. The finish status is hidden either way.
        finishStatusView.setVisibility(GONE);
        errorMsgView.setVisibility(StringUtils.isEmpty(errorMsg) ? GONE : VISIBLE);
        downloadingLayout.setVisibility(StringUtils.isEmpty(errorMsg) ? VISIBLE : GONE);
        if (!StringUtils.isEmpty(errorMsg)) {
            errorMsgView.setText(errorMsg);
        }
    }

    /**
     * Bus events run on the main thread, and setTag also calls this method directly. The task is
     * looked up again for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent downloadTaskEvent) {
        Object tag = getTag();
        if (tag != null && tag instanceof ListUpdateHelper) {
            ListUpdateHelper helper = (ListUpdateHelper) tag;
            DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(helper.getGetUrl());
            // Any event reaching a row without a task resets it to the file size, before the
            // event's tag is checked.
            if (downloadAppInfo == null) {
                setErrorMsg(StringUtils.bytes2kb(helper.getFileSize()));
                return;
            }
            // The task's download URL decides the match. If it is non-empty, the event tag must
            // equal that URL; if it is empty, the tag must equal the task's app id.
            // A tag that is not a String throws ClassCastException.
            if(!StringUtils.isEquals(downloadAppInfo.getDownloadUrl(), (String) downloadTaskEvent.getTag())&&!downloadAppInfo.getDownloadUrl().isEmpty()){
                return;
            }
            if(!StringUtils.isEquals(downloadAppInfo.getAppId(), (String) downloadTaskEvent.getTag())&&downloadAppInfo.getDownloadUrl().isEmpty()){
                return;
            }
            // Completion sets the finish status visibility up front. Later branches that call
            // setErrorMsg hide it again.
            if (TutuDownloadTask.getDownloadTask().isDownloadComplete(downloadAppInfo.getDownloadUrl())) {
                finishStatusView.setVisibility(VISIBLE);
            } else {
                finishStatusView.setVisibility(GONE);
            }
            currentSize.setText(StringUtils.bytes2kb(downloadAppInfo.getProgress()));
            fileSize.setText(StringUtils.bytes2kb(downloadAppInfo.getFileLength()));
            // A zero file length skips the percentage and keeps the old text. Otherwise progress
            // is multiplied by 100 before dividing: 400 of 1000 gives 40000 / 1000 = 40, shown as
            // "40%".
            if (downloadAppInfo.getFileLength() != 0) {
                percentageView.setText(downloadAppInfo.getProgress() * 100 / downloadAppInfo.getFileLength() + "%");
            }
            int appInstallStatus = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(downloadAppInfo.getPackageName(), downloadAppInfo.getOfficialSign(), downloadAppInfo.getAppSign(), downloadAppInfo.getVersionCode());
            // The error line's color is reset on every event, then switched to the main color in
            // the branch below, so the color never carries over from an earlier event.
            errorMsgView.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            // With install status 1, the task's size goes into the finish status text. Its
            // visibility stays as the completion check left it, and the error line and progress
            // layout keep their previous state.
            if (appInstallStatus == 1) {
                finishStatusView.setText(StringUtils.bytes2kb(downloadAppInfo.getSize()));
                finishStatusView.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            } else {
                finishStatusView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                errorMsgView.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                // Applies when not on Wi-Fi and the task is marked as waiting for Wi-Fi. The order
                // is no network, then a stored download_using_data of 1, then event status 10,
                // else the wait-for-Wi-Fi text.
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
                    // Status 6 shows the progress layout with no error or finish text, keeping the
                    // sizes and percentage already written above.
                    if (downloadTaskEvent.getStatus() == 6) {
                        downloadingLayout.setVisibility(VISIBLE);
                        finishStatusView.setVisibility(GONE);
                        errorMsgView.setVisibility(GONE);
                    } else if (downloadTaskEvent.getStatus() == 2
                            || downloadTaskEvent.getStatus() == 3) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_loading));
                    } else if (downloadTaskEvent.getStatus() == 4) {
                        // Clearing the error shows the progress layout, where the speed appears as
                        // the bytes2kb text followed by "/s ".
                        setErrorMsg(null);
                        speedView.setText(StringUtils.bytes2kb(downloadAppInfo.getSpeed()) + "/s ");
                    } else if (downloadTaskEvent.getStatus() == 1) {
                        setErrorMsg(getResources().getString(R.string.download_button_waiting));
                    } else if (downloadTaskEvent.getStatus() == 7) {
                        setErrorMsg(getResources().getString(R.string.download_button_error));

                    } else if (downloadTaskEvent.getStatus() == 10) {

                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else if (downloadTaskEvent.getStatus() == 11) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_space_full));
                    } else if (downloadTaskEvent.getStatus() == 5) {
                        // These statuses skip setErrorMsg, so the finish status keeps the
                        // visibility set by the completion check. Here the file type of the
                        // event's app info chooses between the completed and wait-to-unzip texts.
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
                        // Statuses 13, 14 and 15 share the unzipping text.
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
        // Registering on attach and unregistering on detach keeps events flowing only to rows on
        // screen. It also stops EventBus from holding detached views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
