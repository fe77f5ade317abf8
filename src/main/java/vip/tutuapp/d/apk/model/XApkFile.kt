package vip.tutuapp.d.apk.model

import android.content.Context
import android.os.Build
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipFile

/**
 * A downloaded package file and what it holds. An .xapk is a zip with a "manifest.json" that names
 * the package, the app and its minimum SDK; anything the package manager can read as an archive is
 * a plain APK; everything else is UNKNOWN.
 */
class XApkFile(val file: File, context: Context) {

    companion object {
        enum class TYPE { XAPK, APK, UNKNOWN }
    }

    var type: TYPE = TYPE.UNKNOWN
        private set
    var packageName: String = ""
        private set
    var appName: String = ""
        private set
    var minSDKVersion: Int = 1
        private set

    init {
        if (!readXapkManifest()) {
            readApk(context)
        }
    }

    private fun readXapkManifest(): Boolean {
        return try {
            ZipFile(file).use { zip ->
                val entry = zip.getEntry("manifest.json") ?: return false
                val json = JSONObject(zip.getInputStream(entry).bufferedReader().use { it.readText() })
                packageName = json.optString("package_name")
                appName = json.optString("name", packageName)
                // Written as a number or as a string, depending on the packer.
                minSDKVersion = json.optString("min_sdk_version").toIntOrNull() ?: 1
                type = TYPE.XAPK
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun readApk(context: Context) {
        val info = context.packageManager.getPackageArchiveInfo(file.path, 0) ?: return
        val app = info.applicationInfo
        packageName = info.packageName
        if (app != null) {
            app.sourceDir = file.path
            app.publicSourceDir = file.path
            appName = app.loadLabel(context.packageManager).toString()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                minSDKVersion = app.minSdkVersion
            }
        }
        type = TYPE.APK
    }
}
