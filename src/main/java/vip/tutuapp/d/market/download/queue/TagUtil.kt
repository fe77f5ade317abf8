package vip.tutuapp.d.market.download.queue

import com.liulishuo.okdownload.DownloadTask

/**
 * Keeps a queued task's name, last status and offset in the task's keyed tags (the plain tag
 * holds the file name the listener looks tasks up by, so it is left alone).
 */
object TagUtil {
    private const val KEY_STATUS = 0
    private const val KEY_OFFSET = 1
    private const val KEY_TASK_NAME = 2
    private const val KEY_RETRIES = 3
    /** Socket and protocol errors a task is re-enqueued for in a row, with no bytes fetched between. */
    private const val MAX_RETRIES = 3

    fun saveTaskName(task: DownloadTask, name: String) {
        task.addTag(KEY_TASK_NAME, name)
    }

    fun saveStatus(task: DownloadTask, status: String) {
        task.addTag(KEY_STATUS, status)
    }

    fun saveOffset(task: DownloadTask, offset: Long) {
        task.addTag(KEY_OFFSET, offset)
    }

    /**
     * Counts one more socket or protocol error; true while the task may be re-enqueued for it.
     */
    fun retry(task: DownloadTask): Boolean {
        task.addTag(KEY_RETRIES, (task.getTag(KEY_RETRIES) as Int? ?: 0) + 1)
        return isRetrying(task)
    }

    fun isRetrying(task: DownloadTask): Boolean {
        return (task.getTag(KEY_RETRIES) as Int? ?: 0) <= MAX_RETRIES
    }

    /**
     * Bytes arrived, so the errors counted by retry start again from none.
     */
    fun clearRetries(task: DownloadTask) {
        task.removeTag(KEY_RETRIES)
    }

    /**
     * Forgets the progress of a task that was deleted or restarted; its name stays.
     */
    fun clearProceedTask(task: DownloadTask) {
        task.removeTag(KEY_STATUS)
        task.removeTag(KEY_OFFSET)
    }
}
