/*
 * Shows a non-cancelable dialog that downloads an app update through QueueController and reports
 * its progress. newInstance stores the new dialog in the static currentDialog, so dismissDialog
 * can close it from elsewhere. onCreate sizes the window from the screen width captured in the
 * constructor, then initView registers UpdateListener and starts the task keyed by the bean's URL
 * and version. Progress callbacks move the bar directly and post the percentage text through a
 * Handler. taskEnd installs the file on success, restarts the task if the file is absent, or
 * reports the error and dismisses.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import com.liulishuo.okdownload.sample.util.queue.QueueController;

import java.util.List;
import java.util.Map;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.market.update.bean.TutuUpdateBean;

public class TutuUpdateDownloadDialog extends AlertDialog {


    private TutuUpdateBean update;
    private int screenWidth;

    private Button cancelBtn;
    private TextView updateProgressView;
    private ProgressBar downloadProgress;

    private UpdateListener updateListener;

    /**
     * Holds the last dialog built by newInstance; onDismiss clears it only while it still points
     * to the closing instance, so a newer dialog is kept.
     */
    private static TutuUpdateDownloadDialog currentDialog;

    /**
     * Does nothing when no dialog exists or the current one is not showing.
     */
    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width is 80% of the screen width, so a 1080 px screen gives 864 px; height wraps the
        // content.
        getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().dimAmount = 0.4f;
        // The back key and outside touches cannot close the dialog, which leaves cancelBtn and
        // dismissDialog as the ways out.
        setCancelable(false);
        setContentView(R.layout.tutu_update_download_dialog);
        initView();
    }

    /**
     * The screen width is read here because onCreate sizes the window from it before any view
     * exists.
     */
    protected TutuUpdateDownloadDialog(Context context, TutuUpdateBean updateBean) {
        super(context, R.style.UpdateDialogTheme);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        this.update = updateBean;
    }


    public static TutuUpdateDownloadDialog newInstance(Context context, TutuUpdateBean updateBean) {
        currentDialog = new TutuUpdateDownloadDialog(context, updateBean);
        return currentDialog;
    }

    /**
     * Runs from onCreate after setContentView, since findViewById needs the inflated layout.
     */
    public void initView() {
        updateListener = new UpdateListener();
        updateProgressView = (TextView) findViewById(R.id.app_update_dialog_content);
        downloadProgress = (ProgressBar) findViewById(R.id.app_update_progressing_progressbar);
        downloadProgress.setProgress(0);
        updateProgressView.setText("0%");
        cancelBtn = (Button) findViewById(R.id.app_update_dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the queued task under the same URL and version it was started with; the
                // dismiss that follows triggers the listener cleanup.
                QueueController.INSTANCE.pause(update.getUpdateUrl(),update.getUpdateVersion());
                dismiss();
            }
        });


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unregistering stops later download callbacks from reaching this closed dialog's
                // views.
                QueueController.INSTANCE.unregisterDownloadStatusListener(updateListener);
                if (currentDialog == TutuUpdateDownloadDialog.this) {
                    currentDialog = null;
                }
            }
        });

        setCancelable(false);
        // The listener is registered before start so the earliest callbacks are not missed.
        QueueController.INSTANCE.registerDownloadStatusListener(updateListener);
        QueueController.INSTANCE.start(update.getUpdateUrl(), update.getUpdateVersion());
    }

    /**
     * Acts only in progress and taskEnd; the remaining callbacks are left empty.
     */
    class UpdateListener extends DownloadListener4 {

        @Override
        public void taskStart(DownloadTask task) {

        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                              Listener4Assist.Listener4Model model) {
        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes) {

        }

        @Override
        public void progress(DownloadTask task, long currentOffset) {
            Log.e("TutuUpdateDownload", "progress: ");
            // Ignores callbacks for any task whose URL is not exactly the update URL.
            if (task != null && task.getUrl().equals(update.getUpdateUrl())) {
                // Divides the offset by the total length, so 3,000,000 of 12,000,000 bytes gives
                // 0.25 and 25%; the result is clamped at 100 if the offset passes the total.
                float score = (float) currentOffset / task.getInfo().getTotalLength();
                int percent = (int) (score * 100);
                if (percent > 100) {
                    percent = 100;
                }
                downloadProgress.setProgress(percent);

                // The text is posted through handler, so setText runs on that handler's looper
                // thread.
                sendProgressStatus(percent + "%");
            }
        }

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {

        }

        /**
         * Three outcomes by cause: COMPLETED installs or restarts the task, SAME_TASK_BUSY does
         * nothing and keeps the dialog open, and any other cause reports the error and closes.
         */
        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener4Assist.Listener4Model model) {
            /**
             * Finish with success.
             */
            if (cause == EndCause.COMPLETED) {
                // Uses contains rather than equals, so a task URL that extends the update URL also
                // matches here.
                if (task != null && task.getUrl().contains(update.getUpdateUrl())) {
                    // A completed task whose file is missing is restarted under the same URL and
                    // version instead of being installed.
                    if (FileUtils.isFileExist(task.getFile().getPath())) {
                        AppUtils.installApk(getContext(), task.getFile().getPath());
                        // Any exception from dismiss is swallowed so it cannot escape the callback
                        // after the install has been launched.
                        try {
                            dismiss();
                        } catch (Exception e) {

                        }
                    } else {
                        QueueController.INSTANCE.reStart(update.getUpdateUrl(), update.getUpdateVersion());
                    }
                }

                /**
                 * Finish with busy case.
                 */
            } else if (cause == EndCause.SAME_TASK_BUSY) {
            } else {
                // The message comes from realCause; a null cause or a blank message is replaced by
                // a fixed text before it is uploaded.
                String s = null;
                if (realCause != null) {
                    s = realCause.getMessage();
                }
                if (StringUtils.isBlank(s)) {//未知错误
                    s = "Update failed,unknown reason!";
                }

                // Sends the failure text to the server, then shows a toast and closes the dialog.
                TutuNetApi.getTutuNetApi().uploadTutuAppUpdateFailed(s, new NetListener());

                ToastUtils.createToast().show(getContext(), R.string.update_error);
                dismiss();
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is set as a String by sendProgressStatus, so a non-null value is cast and shown
            // directly.
            if (msg.obj != null)
                updateProgressView.setText((String) msg.obj);
        }
    };

    /**
     * Wraps the text in a new Message, so each call queues one separate label update.
     */
    void sendProgressStatus(String progress) {
        Message msg = new Message();
        msg.obj = progress;
        handler.sendMessage(msg);
    }


}
