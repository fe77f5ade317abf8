/*
 * Installs an XApkFile: it checks the device API level against the file's minimum, shows a loading
 * dialog on the main thread, checks free external storage and then acts on the file type. XAPK
 * files are passed to a Core instance and executed, plain APKs get a confirmation alert that opens
 * the file through XApkTool, and other types get a toast. The loading dialog lives in the
 * companion object, so all instances share it, and the out-of-space path marks it as failed.
 */
package vip.tutuapp.d.apk

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast

import com.welvelor.android.utils.ToastUtils
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert

import vip.tutuapp.d.R
import vip.tutuapp.d.apk.model.XApkFile
import vip.tutuapp.d.apk.util.Core
import vip.tutuapp.d.apk.util.XApkTool

class XAPKUtil {
    /**
     * Set by startWork to a new Core for each XAPK-type file, replacing any earlier one.
     */
    var coreInstance: Core? = null

    companion object {
        var isWorking = false
        /** A newLoadingDialog object */
        var loadingDialog: LoadingDialog? = null
        /** xApk File List list */
        private var xApkFileList = ArrayList<XApkFile>()
    }
    /**
     * Installation entry point
     * @param xApkFile xApkFile
     */
    fun installXapk(context: Context, xApkFile: XApkFile) {
        // Proceeds only when the running API level is at least the file's minimum; for example,
        // API 30 with minSDKVersion 21 proceeds, while API 19 gets the error toast below.
        if (Build.VERSION.SDK_INT >= xApkFile.minSDKVersion) {
            // launch returns at once, so the dialog is built and shown on the main thread while
            // the space check below runs without waiting for it.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    XAPKUtil.loadingDialog = LoadingDialog(context)
                            .setLoadingText(context.resources.getString(R.string.unziping))
                            .setSuccessText(context.resources.getString(R.string.unzip_success_install))
                            .setFailedText(context.resources.getString(R.string.unzip_failed_exception))
                    Log.e("xApk", "installXapk: $context", )
                    XAPKUtil.loadingDialog?.show()
                } catch (e: Exception) {
                }
            }

            // Free space on the external storage root must exceed twice the file size; for
            // example, a 100 MB file needs more than 200 MB free.
            if (Environment.getExternalStorageDirectory().freeSpace > xApkFile.file.length() * 2) {
                if (!isPackageExist(context, xApkFile.packageName)) {
                    startWork(context, xApkFile)
                } else {
                    startWork(context, xApkFile)
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    // Queued after the coroutine above, so the dialog it creates is the one failed.
                    loadingDialog?.loadFailed()
                    val toastUtils = ToastUtils.createToast()
                    toastUtils.show(context, context.getString(R.string.error))
                }
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtils.createToast().show(context, context.getString(R.string.error))
            }
        }
    }

    /**
     * Real execute installation
     * @param context
     * @param xApkFile xApkFile
     */
    private fun startWork(context: Context, xApkFile: XApkFile) {
        if (xApkFile.type == XApkFile.Companion.TYPE.XAPK) {
            coreInstance = Core(xApkFile,context)
            coreInstance?.execute()
        } else if (xApkFile.type == XApkFile.Companion.TYPE.APK) {
            val message = String.format(
                    context.getString(R.string.install_message),
                    xApkFile.appName
            )

            // The negative button only dismisses the alert; the positive button opens the APK by
            // its path string.
            context.alert(message) {
                negativeButton(android.R.string.no) {
                }

                positiveButton(R.string.install) {
                    XApkTool.openApk(context,xApkFile.file.toString())
                }
            }.show()
        } else {
            Toast.makeText(context, R.string.unknown_xapk_file, Toast.LENGTH_SHORT).apply {
                show()
            }
        }
    }

    /**Detect if an app exists
     * @param context context
     * @param packageName package name
     */
    private fun isPackageExist(context: Context, packageName: String): Boolean {
        // Flags 0 asks for basic PackageInfo; the scan returns true on the first exact package
        // name match and false if none match or the list is empty.
        val installedPackages = context.packageManager.getInstalledPackages(0)
        installedPackages.forEach { packageInfo ->
            if (packageInfo.packageName == packageName) {
                return true
            }
        }
        return false
    }
}
