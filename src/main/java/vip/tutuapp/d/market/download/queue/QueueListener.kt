/*
 * Mirrors okdownload callbacks for queued downloads into TutuDownloadManager records, writing a
 * numeric status code through changeDownloadStatus at each stage. taskStart marks the task's tag
 * as active in downloadList. For a Wi-Fi-only record on a non-Wi-Fi network with mobile data not
 * allowed, it stops the task and stores a wait-for-Wi-Fi entry. progress and infoReady read
 * downloadList so that callbacks arriving after a failure has marked the tag inactive do not
 * overwrite the stored status. taskEnd writes the completed status or passes every other cause to
 * downloadFiled, which picks a status, posts events and reports error counts by cause name.
 */
package vip.tutuapp.d.market.download.queue

import android.util.Log

import anet.channel.util.Utils

import com.welvelor.android.net.NetListener
import com.welvelor.android.tool.db.SystemShared
import com.welvelor.android.utils.StringUtils
import com.welvelor.android.utils.SystemNetWork
import com.welvelor.android.utils.ToastUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

import java.io.File
import java.io.FileInputStream
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException

import org.greenrobot.eventbus.EventBus

import vip.tutuapp.d.R
import vip.tutuapp.d.app.network.TutuNetApi
import vip.tutuapp.d.market.download.TutuDownloadManager
import vip.tutuapp.d.market.download.TutuDownloadTask
import vip.tutuapp.d.market.download.WaitWifiDownloadInfo
import vip.tutuapp.d.market.event.PermissionEvent

/**
 * Extends DownloadListener4WithSpeed, which supplies the SpeedCalculator that progress reads bytes
 * per second from.
 */
class QueueListener : DownloadListener4WithSpeed()
{
    /**
     * Keyed by the task tag cast to String: true once taskStart sees the tag, and false after
     * downloadFiled handles a failure that is neither a permission error nor SAME_TASK_BUSY.
     * progress treats a tag with no entry as inactive, but infoReady does not.
     */
    var downloadList: HashMap<String, Boolean> = HashMap()

    override fun taskStart(task: DownloadTask)
    {
        Log.e(TAG, "taskStart: ${task.info?.url ?: "null"}")
        // Tasks without a tag are never tracked, so their progress callbacks write nothing.
        if (task.tag != null)
        {
            downloadList.put(task.tag as String, true)
        }
        // The record is looked up by URL. With no record the Wi-Fi check is skipped, but the start
        // status below is still written.
        val downloadInfo = TutuDownloadManager.getDownloadManager().queryDownload(task.url)
        if (downloadInfo != null)
        {
            //只允许wifi环境下下载
            if (downloadInfo.isDownloadOnlyWifi
                && Utils.getAppContext() != null
                && !SystemNetWork.isCurrentWifiNetwork(Utils.getAppContext())
                && SystemShared.getValue(Utils.getAppContext(), "download_using_data", 0) == 0
            )
            {
                // The task leaves the queue before the wait entry is stored. The status write
                // after this block still runs afterwards.
                TutuDownloadTask.getDownloadTask()
                    .stopTask(downloadInfo.downloadUrl)//移除队列
                //增加等待wifi的下载任务
                TutuDownloadManager.getDownloadManager()
                    .insertWaitWifiDownload(
                        WaitWifiDownloadInfo(
                            downloadInfo.id,
                            downloadInfo.downloadUrl
                        )
                    )
            }
            else
            {
                // Any other start, including a Wi-Fi-only task that now runs on Wi-Fi or with
                // mobile data allowed, clears a leftover wait entry for this URL.
                TutuDownloadManager.getDownloadManager()
                    .removeWaitWifiDownload(downloadInfo.downloadUrl)
            }
        }
        // When task.info is null, both lengths fall back to 0L, so status 3 is still written with
        // zero total and offset and a speed of 0.
        val total = if (task.info?.totalLength != null) task.info?.totalLength else 0L
        val soFar = if (task.info?.totalOffset != null) task.info?.totalOffset else 0L
        if (soFar != null && total != null)
        {
            TutuDownloadManager.getDownloadManager()
                .changeDownloadStatus(
                    task.url,
                    task.filename,
                    total,
                    soFar,
                    3,
                    0
                )
        }
    }

    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        taskSpeed: SpeedCalculator
    )
    {
        Log.e(TAG, "taskEnd: ${task.info?.url ?: "null"}")
        // The cause name is saved before branching, so even causes that downloadFiled returns
        // early on, such as SAME_TASK_BUSY, leave a recorded status.
        TagUtil.saveStatus(task, cause.toString())
        val total = if (task.info?.totalLength != null) task.info?.totalLength else 0L
        val soFar = if (task.info?.totalOffset != null) task.info?.totalOffset else 0L
        // Only COMPLETED writes from the task's own lengths. Every other cause is written by
        // downloadFiled from the record's stored name, length and progress instead.
        when(cause)
        {
            EndCause.COMPLETED -> {
                if (soFar != null && total != null)
                {
                    TutuDownloadManager.getDownloadManager()
                        .changeDownloadStatus(
                            task.url,
                            task.filename,
                            total,
                            soFar,
                            5,
                            0
                        )
                }
            }
            else ->
                downloadFiled(task, cause, realCause)
        }
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator)
    {
        // An untagged task, a tag missing from downloadList and a tag marked false all give false,
        // so progress arriving after a failure writes nothing.
        val isContinue = if (task.tag == null) false else downloadList[task.tag as String] ?: false
        if (isContinue)
        {
            Log.e(TAG, "progress: ${task.info?.url ?: "null"}")
            TagUtil.saveStatus(task, "progress")
            TagUtil.saveOffset(task, currentOffset)
            val total = if (task.info?.totalLength != null) task.info?.totalLength else 0L
            // Unlike taskStart, the offset written here is the callback's currentOffset, paired
            // with the live speed under status 4.
            if (total != null)
            {
                TutuDownloadManager.getDownloadManager()
                    .changeDownloadStatus(
                        task.url,
                        task.filename,
                        total,
                        currentOffset,
                        4,
                        taskSpeed.bytesPerSecondAndFlush
                    )
            }
        }
    }

    override fun blockEnd(
        task: DownloadTask,
        blockIndex: Int,
        info: BlockInfo?,
        blockSpeed: SpeedCalculator
    )
    {
        Log.e(TAG, "blockEnd: ${task.info?.url ?: "null"}")
    }

    override fun connectEnd(
        task: DownloadTask,
        blockIndex: Int,
        responseCode: Int,
        responseHeaderFields: Map<String, List<String>>
    )
    {
        Log.e(TAG, "connectEnd: ${task.info?.url ?: "null"}")
    }

    override fun connectStart(
        task: DownloadTask,
        blockIndex: Int,
        requestHeaderFields: Map<String, List<String>>
    )
    {
        Log.e(TAG, "connectStart: ${task.info?.url ?: "null"}")
    }

    override fun infoReady(
        task: DownloadTask,
        info: BreakpointInfo,
        fromBreakpoint: Boolean,
        model: Listener4SpeedAssistExtend.Listener4SpeedModel
    )
    {
        Log.e(TAG, "infoReady: ${task.info?.url ?: "null"}")
        // As in progress: a late callback of a task already stopped must not overwrite its status.
        if (task.tag != null && downloadList[task.tag as String] == false) return
        // Status 2 is written from the breakpoint totals, with the same 0L fallback used in
        // taskStart when task.info is null.
        val total = if (task.info?.totalLength != null) task.info?.totalLength else 0L
        val soFar = if (task.info?.totalOffset != null) task.info?.totalOffset else 0L
        if (soFar != null && total != null)
        {
            TutuDownloadManager.getDownloadManager()
                .changeDownloadStatus(
                    task.url,
                    task.filename,
                    total,
                    soFar,
                    2,
                    0
                )
        }
    }

    override fun progressBlock(
        task: DownloadTask,
        blockIndex: Int,
        currentBlockOffset: Long,
        blockSpeed: SpeedCalculator
    )
    {
        Log.e(TAG, "progressBlock: ${task.info?.url ?: "null"}")
    }

    companion object
    {
        private const val TAG = "QueueListener"
    }

    /**
     * 下载失败、异常、停止的情况
     */
    private fun downloadFiled(task: DownloadTask, cause: EndCause, realCause: Exception?)
    {
        task.info?.let {
            Log.e(TAG, "taskEnd3: ${it.url}==========${realCause}")
        }
        // Without a stored record there is nothing to update, so the failure is neither written
        // nor counted, and downloadList keeps its entry.
        val downloadInfo = TutuDownloadManager.getDownloadManager().queryDownload(task.url) ?: return
        // A null realCause becomes the text "null" here, which never contains the permission
        // message, so it falls through to the cause checks below.
        if (!StringUtils.isBlank(realCause.toString())
            && realCause.toString().indexOf("EACCES (Permission denied)") != -1
        )//没有读取sdcard权限
        {
            // Permission failures keep the record's own name, length and progress under status 18,
            // post a PermissionEvent carrying the record on the default EventBus, and are counted.
            // This path does not set downloadList to false.
            TutuDownloadManager.getDownloadManager()
                .changeDownloadStatus(
                    task.url,
                    downloadInfo.fileName,
                    downloadInfo.fileLength,
                    downloadInfo.progress,
                    18,
                    0
                )
            val permissionEvent = PermissionEvent()
            permissionEvent.downloadAppInfo = downloadInfo
            EventBus.getDefault().post(permissionEvent)
            TutuNetApi.getTutuNetApi().countDownloadError(
                downloadInfo.appId,
                cause.name,
                NetListener()
            )
        }
        else if (cause == EndCause.SAME_TASK_BUSY)
        {
            // Another task with the same identity is already running, so this end writes nothing
            // and leaves downloadList as it was.
            return
        }
        else
        {
            if (task.tag != null)
            {
                // Marking the tag false makes later progress and infoReady calls for this tag skip
                // their writes.
                downloadList.put(task.tag as String, false)
            }
            // Cancel writes status 6 and, unlike the branches below, is not counted as a download
            // error.
            if (cause == EndCause.CANCELED)
            {
                TutuDownloadManager.getDownloadManager()
                    .changeDownloadStatus(
                        task.url,
                        downloadInfo.fileName,
                        downloadInfo.fileLength,
                        downloadInfo.progress,
                        6,
                        0
                    )
            }
            else if (cause == EndCause.ERROR && (realCause is SocketException || realCause is ProtocolException)
                && TagUtil.isRetrying(task))
            {
                // The queue enqueues the task again, so these errors write no status and send no
                // error count, and the record keeps its last value.
                return
            }
            else
            {
                // Every failure reaching this branch is counted once by cause name before its
                // specific status is chosen.
                TutuNetApi.getTutuNetApi().countDownloadError(
                    downloadInfo.appId,
                    cause.name,
                    NetListener()
                )
                // Only an UnknownHostException with exactly the message "network is not
                // available!" selects status 10. Other unknown-host errors fall through to status
                // 7.
                if (cause == EndCause.ERROR && realCause is UnknownHostException
                    && StringUtils.isEquals(realCause.message, "network is not available!")
                )
                {
                    task.info?.let {
                        Log.e(TAG, "downloadFiled: ${it.filename}==========${cause}")
                    }
                    TutuDownloadManager.getDownloadManager()
                        .changeDownloadStatus(
                            task.url,
                            downloadInfo.fileName,
                            downloadInfo.fileLength,
                            downloadInfo.progress,
                            10,
                            0
                        )
                }
                else if (cause == EndCause.FILE_BUSY)
                {
                    // FILE_BUSY is shown to the user with the storage-full text before status 11
                    // is written.
                    ToastUtils.createToast().show(Utils.getAppContext(), R.string.download_button_error_space_full)
                    TutuDownloadManager.getDownloadManager()
                        .changeDownloadStatus(
                            task.url,
                            downloadInfo.fileName,
                            downloadInfo.fileLength,
                            downloadInfo.progress,
                            11,
                            0
                        )
                }
                else
                {
                    val file = File(downloadInfo.apkFilePath)
                    if (file.exists())
                    {
                        try
                        {
                            FileInputStream(file).use { it.available() }
                        }
                        catch (e: Exception)
                        {
                            e.printStackTrace()
                        }
                    }
                    // Every remaining cause, including ERROR with any other exception, ends with
                    // status 7.
                    TutuDownloadManager.getDownloadManager()
                        .changeDownloadStatus(
                            task.url,
                            downloadInfo.fileName,
                            downloadInfo.fileLength,
                            downloadInfo.progress,
                            7,
                            0
                        )
                }
            }
        }
    }
}
