/*
 * Runs the install of one XAPK on an IO coroutine and reports on the main thread. It unzips the
 * archive into a folder named after the file, copies any bundled Android/obb tree into shared
 * storage and picks an APK from the folder. It then updates the loading dialog held by XAPKUtil
 * and passes the APK to XApkTool.openApk.
 */
package vip.tutuapp.d.apk.util

import android.content.Context
import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vip.tutuapp.d.apk.XAPKUtil
import vip.tutuapp.d.apk.model.XApkFile
import java.io.File

/**
 * Installs one XAPK: unpacks it beside the file, moves its OBB data to the shared obb folder and
 * opens the package's APK with the system installer.
 */
class Core(private val xApkFile: XApkFile, private val context: Context) {

    fun execute() {
        GlobalScope.launch(Dispatchers.IO) {
            // The unpack folder is the path without its extension; for example, /sdcard/game.xapk
            // unpacks into /sdcard/game.
            val target = xApkFile.file.path.substringBeforeLast('.')
            var apk: File? = null
            if (XApkTool.unZip(xApkFile.file.path, target)) {
                val obb = File(target, "Android/obb")
                // An archive without an obb folder counts as copied. A copy that throws counts as
                // failed, so the APK is not opened without its data.
                val copied = !obb.isDirectory ||
                    runCatching { obb.copyRecursively(File(Environment.getExternalStorageDirectory(), "Android/obb"), true) }.getOrDefault(false)
                if (copied) {
                    // Only direct children are searched. A null from listFiles leaves apk null.
                    apk = File(target).listFiles()?.firstOrNull { it.name.endsWith(".apk") }
                }
            }
            // Dialog and installer calls must run on the main thread. A null apk here covers every
            // failed step.
            withContext(Dispatchers.Main) {
                if (apk == null) {
                    XAPKUtil.loadingDialog?.loadFailed()
                } else {
                    XAPKUtil.loadingDialog?.loadSuccess()
                    XApkTool.openApk(context, apk.path, true)
                }
            }
        }
    }
}
