package vip.tutuapp.d.market.download.queue

import android.util.Log
import com.welvelor.android.utils.StringUtils
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch
import java.net.ProtocolException
import java.net.SocketException
import vip.tutuapp.d.market.download.TutuDownloadManager

/**
 * Runs at most 3 tasks at once and keeps the rest waiting. It listens to its own tasks so that a
 * finished task makes room for the next one.
 */
class DownloadQueue(listener: DownloadListener?, taskList: ArrayList<DownloadTask>) : DownloadListener2() {

    /**
     * Listeners notified of task events: this queue first, then the outside listener.
     */
    var listenerBunch: DownloadListenerBunch.Builder? = null

    var runningTasks: ArrayList<DownloadTask> = ArrayList()
    var taskList: ArrayList<DownloadTask> = ArrayList()


    @Volatile
    var paused: Boolean = false
    @Volatile
    var shutedDown: Boolean = false

    val TAG = "DownloadQueue"

    val ID_INVALID = 0


    /**
     * @see .setListener
     */
    constructor() : this(null) {}

    /**
     * Creates a queue with an empty waiting list.
     */
    constructor(listener: DownloadListener?) : this(listener, ArrayList()) {

    }

    /**
     * @param listener     Invoked on the events of every task in this queue.
     * @param taskList When init，we will assign Queue’s inner list of task by this argument.
     * @see .setListener
     */
    init {
        // This queue is appended before the outside listener, so its taskEnd updates the lists
        // before the outside listener sees the same event.
        this.listenerBunch = DownloadListenerBunch.Builder()
            .append(this).append(listener)
        this.taskList = taskList
    }

    /**
     * Replace the outside listener that is invoked on the events of every task.
     */
    fun setListener(listener: DownloadListener?) {
        this.listenerBunch = DownloadListenerBunch.Builder()
            .append(this)
            .append(listener)
    }

    /**
     * @param listener remove the listener from the listeners list
     */
    fun removeListener(listener: DownloadListener) {
        if (this.listenerBunch != null)
            this.listenerBunch!!.remove(listener)
    }

    /**
     * Enqueue tasks.
     *
     * @param task The tasks will be enqueued.
     */
    fun enqueue(task: DownloadTask) {
        enqueue(task, if (listenerBunch != null) listenerBunch!!.build() else null)
    }

    /**
     * Only runningTasks counts toward the limit; the waiting list has no limit.
     */
    fun enqueue(task: DownloadTask, combinedListener: DownloadListenerBunch?) {

        // at most 3 tasks run at once, the rest wait
        if (runningTasks.size < 3) {
            addRunList(task, combinedListener)
        } else {

            // The waiting task is recorded with zero length and zero offset, with status 1.
            addTaskList(task)
            TutuDownloadManager.getDownloadManager()
                .changeDownloadStatus(
                    task.url,
                    task.filename,
                    0L,
                    0L,
                    1,
                    0L
                )
        }
    }

    @Synchronized
    fun pause() {
        if (paused) {
            Util.w(TAG, "require pause this queue(remain " + taskList.size + "), butit has already been paused")
            return
        }
        paused = true

        // Iterates over a copy because addTaskList removes from runningTasks; changing the list
        // being looped would throw ConcurrentModificationException.
        for (task in ArrayList(runningTasks)) {
            if (task != null) {
                addTaskList(task)
            }
        }
    }


    /**
     * A waiting task gets its status updated first, with 0 for any length or offset it lacks. A
     * running task is only cancelled and dropped from the run list.
     */
    fun pause(task: DownloadTask) {
        if (taskList.contains(task)) {
            taskList.remove(task)
            val totalLength =
                if (task.info != null && task.info?.totalLength != null) task.info?.totalLength else 0L

            val totalOffset =
                if (task.info != null && task.info?.getTotalOffset() != null) task.info?.getTotalOffset() else 0L

                if (totalLength != null && totalOffset != null) {
                    TutuDownloadManager.getDownloadManager().changeDownloadStatus(
                        task.url,
                        task.filename,
                        totalLength,
                        totalOffset,
                        6,
                        0L
                    )
                }


        }
        task.cancel()
        runningTasks.remove(task)
    }


    @Synchronized
    fun resume() {
        if (!paused) {
            Util.w(TAG, "require resume this queue(remain " + taskList.size + "), " +
                    "but it is still running")
            return
        }
        paused = false
        if (taskList.isEmpty()) {
            return
        }

        startAll()
    }

    /**
     * Add task to the running list and enqueue it, cancelling running tasks with the same url
     */
    fun addRunList(task: DownloadTask, combinedListener: DownloadListenerBunch?) {

        // Matches are collected first and removed afterwards, for the same reason: runningTasks
        // cannot change while it is being iterated.
        val deleteList = ArrayList<DownloadTask>()
        for (currentTask in runningTasks) {
            if (currentTask != null && StringUtils.isEquals(task.url, currentTask.url)) {
                deleteList.add(currentTask)
            }
        }

        for(value in deleteList){
            runningTasks.remove(value)
            taskList.remove(value)
            if (value != null) {
                value.cancel()
            }
        }

        // Guards against enqueuing a task that is already running, which would start it twice. Compared by
        // identity: okdownload gives a finished task's id to the next task bound, and tasks are equal by id.
        if (runningTasks.none { it === task }) {
            runningTasks.add(task)
            task.enqueue(combinedListener)
        }

        if (taskList.contains(task)) {
            taskList.remove(task)
        }
    }

    /**
     * Add task to the end of the waiting list and stop it if it is running
     */
    fun addTaskList(task: DownloadTask) {
        if (taskList.contains(task).not()) {
            taskList.add(task)
        }

        if (runningTasks.contains(task)) {
            runningTasks.remove(task)
            task.cancel()
        }
    }

    /**
     * @return The count of waiting tasks.
     */
    fun getWaitingTaskCount(): Int {
        return taskList.size
    }

    /**
     * Disable this {@link DownloadQueue}, once a {@link DownloadQueue} has been shutdown, you need
     * create a new one and enqueue the tasks again if need.
     *
     * @return The waiting tasks in this queue.
     */
    fun shutdown(): Array<DownloadTask?> {
        shutedDown = true
        for (task in runningTasks) {
            task?.cancel()
        }

        // Only waiting tasks are returned. Running tasks are cancelled but stay in runningTasks.
        val left = arrayOfNulls<DownloadTask>(taskList.size)
        taskList.toArray(left)
        taskList.clear()
        return left
    }


    fun startAll() {
        for (task in ArrayList(taskList)) {
            // Stops early and empties the run list once nothing is waiting or the queue is paused.
            synchronized(this) {
                if (taskList.isEmpty() || paused) {
                    runningTasks.clear()
                    return@startAll
                }

                if (task != null)
                    enqueue(task)
            }

        }

    }

    fun delete(task: DownloadTask) {
        task.cancel()
        runningTasks.remove(task)
        taskList.remove(task)

    }

    override fun taskStart(task: DownloadTask) {

    }

    override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
        TagUtil.clearRetries(task)
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        Log.e(TAG, "taskEnd: ${task.url}")
        if(task.info != null){
            Log.e(TAG, "taskEnd: ${task.info!!.filename}==================${realCause}")
            Log.e(TAG, "taskEnd2: ${taskList.size}")
        }
        // Socket and protocol errors re-enqueue the same task, up to TagUtil's limit in a row; it
        // stays in runningTasks, so it keeps its slot. Past the limit it ends as any other failure.
        if(cause == EndCause.ERROR &&  (realCause is SocketException ||realCause is ProtocolException) && TagUtil.retry(task)){
            task.enqueue(if(listenerBunch != null) listenerBunch!!.build() else null)
        }else if(cause == EndCause.SAME_TASK_BUSY){
            // Another task with the same url is busy. All running tasks with that url are
            // cancelled, then this task is put back on the run list, which enqueues it again.
            val deleteList = ArrayList<DownloadTask>()
            for (currentTask in runningTasks) {
                if (currentTask != null && StringUtils.isEquals(task.url, currentTask.url)) {
                    deleteList.add(currentTask)
                }
            }

            for(value in deleteList){
                runningTasks.remove(value)
                taskList.remove(value)
                if (value != null) {
                    value.cancel()
                }
            }
            //把当前的再重新加一次
            runningTasks.remove(task)
            taskList.remove(task)
            addRunList(task,if(listenerBunch != null) listenerBunch!!.build() else null)
        } else if (paused && cause == EndCause.CANCELED) {
            // Cancelled by pause(): the task stays in the waiting list until resume().
            runningTasks.remove(task)
        } else{
            // Any other end cause, including completion and cancel, frees a slot, so the head of
            // the waiting list is started unless the queue is paused.
            runningTasks.remove(task)
            taskList.remove(task)

            if (taskList.size > 0 && !paused) {
                val willRun = taskList.get(0)
                //to run
                addRunList(willRun!!, if (listenerBunch != null) listenerBunch!!.build() else null)
            }
        }


    }

}
