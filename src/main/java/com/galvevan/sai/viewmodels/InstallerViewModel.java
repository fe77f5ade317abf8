/*
 * Turns picked content Uris into install sessions. A zip is first copied to a cache file; then
 * either kind of input is wrapped in an ApkSource, given a session on the shared installer and
 * enqueued at once. Results are not returned here; they reach the installer's observers.
 */
package com.galvevan.sai.viewmodels;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.galvevan.sai.installer.ApkSourceBuilder;
import com.galvevan.sai.installer2.base.model.SaiPiSessionParams;
import com.galvevan.sai.installer2.impl.FlexSaiPackageInstaller;
import com.galvevan.sai.utils.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Starts installs of APKs picked through content Uris.
 */
public class InstallerViewModel extends AndroidViewModel {

    public InstallerViewModel(Application application) {
        super(application);
    }

    /** Copies the archive to the cache (ZipFile needs a file) and installs its APKs. */
    public void installPackagesFromContentProviderZip(final Uri zipUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A millisecond timestamp keeps copies from successive picks apart in the cache.
                File copy = new File(getApplication().getCacheDir(), "sai_" + System.currentTimeMillis() + ".apks");
                try (InputStream in = getApplication().getContentResolver().openInputStream(zipUri);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    // A null stream skips the loop and leaves an empty file, so the failure
                    // appears only when the installer tries to open it.
                    while (in != null && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    Log.w("InstallerViewModel", "Unable to copy picked archive", e);
                    // The partial copy is deleted and no session is created, so a failed copy is
                    // visible only in the log.
                    copy.delete();
                    return;
                }
                // Runs on this background thread after the copy is complete.
                install(new ApkSourceBuilder(getApplication()).fromZipFile(copy));
            }
        }).start();
    }

    public void installPackagesFromContentProviderUris(List<Uri> apkUris) {
        // Runs on the caller's thread. The Uris are read later on the installer's worker, so they
        // must stay readable until then.
        install(new ApkSourceBuilder(getApplication()).fromApkContentUris(apkUris));
    }

    private void install(ApkSourceBuilder builder) {
        FlexSaiPackageInstaller installer = FlexSaiPackageInstaller.getInstance(getApplication());
        int installerId = PreferencesHelper.getInstance(getApplication()).getInstaller();
        // build() runs before the session exists, so a builder with no source throws before any
        // state is published.
        installer.enqueueSession(installer.createSessionOnInstaller(installerId, new SaiPiSessionParams(builder.build())));
    }
}
