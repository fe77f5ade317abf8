/*
 * Keeps a process-wide list of okdownload tasks and feeds them into one DownloadQueue, matched by
 * download URL. initTasks must run first: it stores the context, points the shared QueueSet at the
 * download directory with a 150 ms progress-callback interval, and creates the queue. The Builder
 * is committed from that set lazily, on the first bind. start, pause, reStart and deleteFile each
 * scan taskList for tasks whose URL matches the given one and act on every match, while status
 * listeners are attached to the queue itself.
 */
package com.liulishuo.okdownload.sample.util.queue

import android.content.Context
import android.util.Log
import com.welvelor.android.common.TutuConstants
import com.welvelor.android.utils.StringUtils
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import java.io.File
import java.util.ArrayList
import vip.tutuapp.d.market.download.DownloadAppInfo
import vip.tutuapp.d.market.download.queue.DownloadQueue
import vip.tutuapp.d.market.download.queue.QueueListener
import vip.tutuapp.d.market.download.queue.TagUtil

object QueueController {

    private const val TAG = "QueueController"
    private var queueDir: File? = null
    private val taskList: MutableList<DownloadTask> = ArrayList()
    private var serialQueue: DownloadQueue? = null
    private val listener = QueueListener()
    private var appinfos: List<DownloadAppInfo> = ArrayList()
    var hasAd:Boolean=false
    /**
     * Created once and shared; initTasks configures it and builder is committed from it, so its
     * settings must be in place before the first bind.
     */
    val set: DownloadContext.QueueSet  by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
        DownloadContext.QueueSet()
    }
    /**
     * Evaluated on first access, which is the first bind call; the SYNCHRONIZED mode means
     * set.commit() runs at most once even when two threads bind at the same time.
     */
    val builder: DownloadContext.Builder  by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
        set.commit()
    }
    lateinit var context:Context

    fun initTasks(context: Context) {
        var file = File(TutuConstants.DOWNLOAD_PATH)
        Log.e(TAG, "initTasks: "+TutuConstants.DOWNLOAD_PATH )
        this.context=context;
        queueDir = file

        set.setParentPathFile(file)
        set.setMinIntervalMillisCallbackProcess(150)

        // Until this runs serialQueue is null and every serialQueue?. call in this object does
        // nothing, though startDownload and reStart still add tasks to taskList.
        serialQueue = DownloadQueue(listener)

    }

    fun start(url:String,fileName:String) {
        startDownload(url,fileName)
    }

    private fun startDownload(url: String,fileName:String){
        // A URL without "http" anywhere in it is ignored, so no task is bound and nothing is
        // enqueued.
        if (!url.contains("http")){
            return
        }
        var found=false;
        taskList.forEach {// an already known task is enqueued again instead of binding a new one
           if (StringUtils.contains(url,it.url)){
               serialQueue?.enqueue(it)
               found=true;
           }
        }
        // Only a URL with no matching task gets a new one; its file name is kept both as the task
        // tag and through TagUtil.
        if (!found){
            val task: DownloadTask = bind(url)
          task.setTag(fileName);
            serialQueue?.enqueue(task)
            taskList.add(task)
            TagUtil.saveTaskName(task,fileName)
        }

    }

    fun deleteFile(appInfo: DownloadAppInfo){

        var delList= mutableListOf<DownloadTask>()
        // Matches are collected first and removed afterwards, because removing from taskList
        // inside its own forEach would throw ConcurrentModificationException.
        taskList.forEach {
            if (StringUtils.contains(appInfo.downloadUrl,it.url)){
                delList.add(it)
            }
        }
        delList.forEach{
            serialQueue?.delete(it)
            taskList.remove(it)
            TagUtil.clearProceedTask(it)
        }

    }

    fun deleteFiles() {
        queueDir?.run {
            list()?.let {
                for (s in it) {
                    val f = File(this, s)
                    if (!f.delete()) {
                        Log.w(TAG, "delete $s failed!")
                    }
                }
            }
            // Runs after the loop because File.delete removes a directory only when it is empty,
            // so any entry that failed above leaves the directory in place.
            if (!delete()) Log.w(TAG, "delete $this failed!")
        }

        // Clears TagUtil's record for every known task, whether or not its file was removed above.
        taskList.forEach {
            TagUtil.clearProceedTask(it)
        }
    }



    fun pause(url:String,fileName:String){
        taskList.forEach {
            if (StringUtils.contains(url,it.url)){
                serialQueue?.pause(it)
            }
        }

    }

    fun reStart(url: String,fileName:String){
        var del=mutableListOf<DownloadTask>()
        taskList.forEach {
            if (StringUtils.contains(url,it.url)){
                del.add(it)
            }
        }
        del.forEach {
            serialQueue?.delete(it)
            taskList.remove(it)
            TagUtil.clearProceedTask(it)
        }
        // Every matching task has already been deleted from the queue and dropped from taskList,
        // so the download starts again as a newly bound task instead of reusing the old task
        // object.
        var task = bind(url);
        TagUtil.saveTaskName(task,fileName)
        taskList.add(task)
        serialQueue?.enqueue(task)

    }

    /**
     * As builder.bind(url), on one connection: with several, okdownload 1.0.7 can miss waking the block that ends
     * last (MultiPointOutputStream.ensureSync) and the download then never ends.
     */
    private fun bind(url: String): DownloadTask =
        builder.bind(DownloadTask.Builder(url, set.dirUri).setFilenameFromResponse(true).setConnectionCount(1))

    fun size():Int{
        return taskList.size
    }

    /**
     * Delegates to the queue; a listener passed before initTasks is dropped.
     */
    fun registerDownloadStatusListener( listener: DownloadListener) {
        serialQueue?.setListener(listener)
    }

    fun unregisterDownloadStatusListener( listener: DownloadListener) {
        serialQueue?.removeListener(listener)
    }

}
