/*
 * Installs APK files and archives through the SAI installer library and reports how the installs
 * end. installAPK reads an archive file into an ApkSource using the user's extraction, zip-reading
 * and signing preferences, then creates a session on the installer chosen in preferences and
 * enqueues it. The object registers itself as session observer when constructed, so state changes
 * come back to onSessionStateChanged. That method turns success and failure into events and
 * refreshes the session list. onConfirmed handles a content URI picked by the user and chooses a
 * zip or single-file install from its extension.
 */
package vip.tutuapp.d.apk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.galvevan.sai.adapters.SaiPiSessionsAdapter
import com.galvevan.sai.installer.ApkSourceBuilder
import com.galvevan.sai.installer2.base.SaiPiSessionObserver
import com.galvevan.sai.installer2.base.model.SaiPiSessionParams
import com.galvevan.sai.installer2.base.model.SaiPiSessionState
import com.galvevan.sai.installer2.base.model.SaiPiSessionStatus
import com.galvevan.sai.installer2.impl.FlexSaiPackageInstaller
import com.galvevan.sai.model.apksource.ApkSource
import com.galvevan.sai.ui.dialogs.InstallationConfirmationDialogFragment
import com.galvevan.sai.utils.Event2
import com.galvevan.sai.utils.PreferencesHelper
import com.galvevan.sai.utils.Utils
import com.galvevan.sai.utils.saf.SafUtils
import com.galvevan.sai.viewmodels.InstallerViewModel
import com.welvelor.android.utils.ToastUtils
import java.io.File
import java.util.Locale
import java.util.Objects
import vip.tutuapp.d.R

class SAIUtils(public val context: Context) : InstallationConfirmationDialogFragment.ConfirmationListener, SaiPiSessionsAdapter.ActionDelegate, SaiPiSessionObserver{
   private var mHelper = PreferencesHelper.getInstance(context)
   private var mPrefsHelper = PreferencesHelper.getInstance(context)
   private var mInstaller= FlexSaiPackageInstaller.getInstance(context)
   /**
    * Built directly from the Application with no ViewModelProvider; onConfirmed routes all of its
    * installs through this instance.
    */
   private var  mViewModel: InstallerViewModel? = InstallerViewModel(context.applicationContext as Application)
   private val mEvents: MutableLiveData<Event2> = MutableLiveData<Event2>()
   private val mSessions: MutableLiveData<List<SaiPiSessionState>> = MutableLiveData()
   /**
    * Registered at construction so state changes of sessions enqueued by install reach
    * onSessionStateChanged.
    */
   init {
      mInstaller.registerSessionObserver(this)
   }
  public fun installAPK(file: File) {
     // The file is always read as a zip archive, whatever its extension.
     val apkSource: ApkSource = ApkSourceBuilder(context)
        .fromZipFile(file)
        .setZipExtractionEnabled(mPrefsHelper.shouldExtractArchives())
        .setReadZipViaZipFileEnabled(mPrefsHelper.shouldUseZipFileApi())
        .setSigningEnabled(mPrefsHelper.shouldSignApks())
        .build()
      install(apkSource)
   }
   private fun install(apkSource: ApkSource) {
         // Creating and enqueuing the session happen in one step, and the installer backend that
         // runs it is read from preferences at call time.
         mInstaller.enqueueSession(mInstaller.createSessionOnInstaller(mPrefsHelper.getInstaller(), SaiPiSessionParams(apkSource)))

   }

   override fun launchApp(packageName: String?) {
      try {
         // A null packageName (through !!) and a package with no launch intent both throw here;
         // the catch turns either case into a log line and a short toast.
         val intent =
            Objects.requireNonNull(context.packageManager.getLaunchIntentForPackage(packageName!!))
         // Needed because context may not be an Activity, and starting an activity from a
         // non-Activity context requires a new task.
         intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
         context.startActivity(intent)
      }catch (e:Exception){
         Log.w("SAI", e)
         Toast.makeText(context, R.string.installer_unable_to_launch_app, Toast.LENGTH_SHORT).show();
      }
   }

   override fun showError(shortError: String?, fullError: String?) {
      // Shows a fixed localized failure message; shortError and fullError are not displayed.
      ToastUtils.createToast().show(context,context.getString(R.string.installer_installation_failed));

   }

   override fun onConfirmed(apksFileUri: Uri) {
      val apksFileName: String? = SafUtils.getFileNameFromContentUri(context, apksFileUri)
      // A URI whose name cannot be resolved falls back to the zip (.apks) path, the same default
      // used below for a missing or unknown extension.
      if (apksFileName == null) {
         val message = String.format(
            "Unable to get file name from uri %s, assuming it's a .apks file",
            apksFileUri
         )
         Log.w("SAIUtils", message)
         mViewModel!!.installPackagesFromContentProviderZip(apksFileUri)
         return
      }
      val apksFileExt = Utils.getExtension(apksFileName) ?: run {
                  val message = String.format(
                     "Unable to get extension from uri %s, assuming it's a .apks file",
                     apksFileUri
                  )
                  Log.w("SAIUtils", message)
                  mViewModel!!.installPackagesFromContentProviderZip(apksFileUri)
                  return
               }
          // Compared in lowercase, so "Game.APKS" goes to the zip install, "tool.apk" is installed
          // as a one-item URI list, and "pack.xapk" falls to the else branch and is also tried as
          // a zip.
          when (apksFileExt.lowercase(Locale.getDefault())) {
         "apks" -> mViewModel!!.installPackagesFromContentProviderZip(apksFileUri)
         "apk" -> mViewModel!!.installPackagesFromContentProviderUris(
            listOf(
               apksFileUri
            )
         )
         else -> {
            val message = String.format(
               "Uri %s has unexpected extension - %s, assuming it's a .apks file",
               apksFileUri,
               apksFileExt
            )
            Log.w("SAIUtils", message)
            mViewModel!!.installPackagesFromContentProviderZip(apksFileUri)
         }
      }
   }

   override fun onSessionStateChanged(state: SaiPiSessionState) {
      // Only success and failure publish an event: success carries the package name, and failure
      // carries an array of the short and full error.
      when (state.status()) {
         SaiPiSessionStatus.INSTALLATION_SUCCEED -> mEvents.setValue(Event2("package_installed", state.packageName()))
         SaiPiSessionStatus.INSTALLATION_FAILED -> mEvents.setValue(Event2("installation_failed", arrayOf(state.shortError(), state.fullError())))
         else -> {}
      }
      // Runs for every state, intermediate ones included, and replaces the list with the
      // installer's current sessions; setting a LiveData value this way requires the main thread.
      mSessions.value = mInstaller.sessions
   }
}
