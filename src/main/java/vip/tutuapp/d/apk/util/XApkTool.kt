/*
 * Unpacks zip archives into a folder, deletes files and folder trees, and hands an APK file to the
 * system installer. unZip and the delete helpers take plain paths and report success as a Boolean,
 * and unZip also shows any failure message as a toast on the main thread. openApk needs a Context
 * that can start activities and, from Android 7.0 on, a FileProvider registered under the
 * authority string it passes.
 */
package vip.tutuapp.d.apk.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.welvelor.android.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vip.tutuapp.d.app.TutuApplication
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

object XApkTool {
    /**
     * Returns false at once for an empty archive path, true once the entry loop finishes, and
     * false after any exception, including a missing or corrupt archive.
     */
    fun unZip(zipFile: String, targetPath: String): Boolean {
        Log.e("xApk", "unZip: " + targetPath)
        if (zipFile.isEmpty()) {
            return false
        }
        val sourceZip = zipFile
        val targetDir = targetPath
        return try {
            val dest = File(targetDir)
            // 创建解压目标目录
            dest.mkdir()
            println("$targetDir created")

            // 打开压缩文件
            val zFile = ZipFile(File(sourceZip))
            try {
            // The trailing separator stops a sibling folder from passing the prefix test: with
            // target /data/x, an entry resolving to /data/xy/a starts with /data/x but not with
            // /data/x/, so it is skipped, and an entry named ../a is skipped the same way.
            val targetCanonicalPath = dest.canonicalPath + File.separator
            // 开始解压
            val entries = zFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val currentFile = File(targetDir, entry.name)
                // 跳过解压后会落在目标目录之外的条目
                if (!currentFile.canonicalPath.startsWith(targetCanonicalPath)) {
                    continue
                }
                val currentDir = currentFile.parentFile
                // 创建该文件可能不存在的父目录，也能够执行成功
                currentDir.mkdirs()
                // 解压此文件；如果是目录，不需任何额外的工作，因为之前已经创建成功了
                if (!entry.isDirectory) {
                    // The use blocks close both streams even if copying throws, and an existing
                    // file at currentFile is overwritten.
                    BufferedInputStream(zFile.getInputStream(entry)).use { input ->
                        // 写入文件
                        BufferedOutputStream(FileOutputStream(currentFile), 1024).use { output ->
                            input.copyTo(output)
                            output.flush()
                        }
                    }
                }
            }
            } finally {
                // Closing in finally releases the archive whether extraction finishes or throws
                // midway.
                zFile.close()
            }
            true
        } catch (e: Exception) {
            // Posting to the main thread lets the toast appear whatever thread called unZip, and
            // the method returns false without waiting for it.
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtils.createToast().show(TutuApplication.getStaticContext(), e.message)
            }
            println("IOError :$e")
            false
        }
    }

    /**
     * 递归删除文件夹及其下的文件
     *
     * @param path 需要删除的路径
     */
    fun deleteDir(path: String): Boolean {
        val dir = File(path)
        if (dir.exists()) {
            // If listFiles yields null, as for a path that is a file rather than a folder, the
            // method returns true without deleting it.
            val files = dir.listFiles() ?: return true
            for (s in files) {
                if (s.isDirectory) {
                    deleteDir(s.absolutePath)
                } else {
                    s.delete()
                }
            }
        }
        // Children are removed depth-first above, so this final delete succeeds only when they are
        // all gone, and for a missing path it returns false.
        return dir.delete()
    }

    /**
     * 删除单个文件
     *
     * @param path 被删除文件的文件名
     * @return 如果删除成功，则返回true，否则返回false
     */
    fun deleteFile(path: String): Boolean {
        return File(path).delete()
    }

    /**
     * 开启程序
     */
    fun openApk(context: Context, apk: String, isXAPK: Boolean = false) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer. From API 24 the
        // file is wrapped in a content URI with read permission granted, because a file URI passed
        // to another app there throws.
        val startIntent: Intent

        //初始化安装APK文件
        val newApkFile = File(apk)

        // 初始化一个意图，准备开始安装
        startIntent = Intent(Intent.ACTION_VIEW)
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        //判断安卓版本，注意
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // 获取兼容的URI
            val installApkUri = FileProvider.getUriForFile(
                context,
                "com.tutuapp.tutu.mm.TutuInstall",
                newApkFile
            )

            // 加入访问权限
            startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // 设置安装的类型
            startIntent.setDataAndType(installApkUri, "application/vnd.android.package-archive")
        } else {
            // 只需要设置当前APK存在的Uri和类型就可以了
            startIntent.setDataAndType(
                Uri.fromFile(newApkFile),
                "application/vnd.android.package-archive"
            )
        }

        // 开始安装
        context.startActivity(startIntent)
    }

}
