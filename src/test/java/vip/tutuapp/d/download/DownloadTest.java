/*
 * Runs downloads end to end. Each test starts the app on Wi-Fi through DownloadSteps.startApp and
 * clicks a download view on the home feed. DownloadSteps.await then runs the DownloadService
 * commands and the main looper until the task's status, its files, the backend's requests or the
 * count of installer launches match what the test expects. The tests cover a plain APK, three
 * packaging kinds, full storage followed by a retry, a refused connection, and a package file
 * deleted after its download and fetched again. Storage stats and the backend's app record are
 * changed inside tests; the app record is restored in finally.
 */
package vip.tutuapp.d.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInstaller;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import stub.backend.Store;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuDialogActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadButtonOnTheHomeFeedDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Activity main = DownloadSteps.startApp(true);
        DownloadSteps.clickDownload(main, "Star Racer");
        assertTrue(DownloadSteps.await(() -> DownloadSteps.status("Star Racer", 5)));
        DownloadAppInfo task = DownloadSteps.task("Star Racer");
        // Opening the saved file as a zip and finding AndroidManifest.xml shows that a whole APK
        // arrived; a truncated or non-archive file would throw here.
        try (ZipFile apk = new ZipFile(new File(task.getFileSavePath()))) {
            assertTrue(apk.getEntry("AndroidManifest.xml") != null);
        }
        // The success log can arrive after the status changes, so it is awaited on its own.
        assertTrue(DownloadSteps.await(() -> TestApp.backend().requests().contains("log-android.market.example log/download_success_log")));
        String requests = String.join(",", TestApp.backend().requests());
        // The request log must hold the download-URL request, the file fetch from the backend
        // itself and the user-app record.
        assertTrue(requests.contains("requestApk") && requests.contains("GET /file/101.apk") && requests.contains("recordUserApp"));
        // installs() counts started intents whose type is the APK MIME type, so exactly one
        // installer launch is expected.
        assertEquals(1, DownloadSteps.installs());
    }

    @Test
    public void eachPackageTypeIsUnpackedAndInstalledItsOwnWay() throws Exception {
        Activity main = DownloadSteps.startApp(true);
        // All three downloads are started before any wait, so the single await below covers them
        // together.
        for (String name : new String[]{"Puzzle Garden", "Dungeon Knight", "Sky Tower"}) DownloadSteps.clickDownload(main, name);
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb");
        PackageInstaller installer = TestApp.app().getPackageManager().getPackageInstaller();
        // xapk: unpacked, its OBB moved to the shared folder; apks: its APKs in a package installer session;
        // tpk: unpacked with its encoded config, the data moved where the config says.
        assertTrue(DownloadSteps.await(() -> new File(obb, "com.example.puzzlegarden/main.com.example.puzzlegarden.obb").exists()
                && !installer.getAllSessions().isEmpty() && DownloadSteps.status("Sky Tower", 17)));
        assertTrue(new File(obb, "com.example.skytower/main.com.example.skytower.obb").exists());
        // The downloaded Sky Tower archive itself is deleted once it has been unpacked.
        assertFalse(new File(DownloadSteps.task("Sky Tower").getFileSavePath()).exists());
        // Two of the three packages reach the system installer through an APK intent; the apks
        // package uses the session instead.
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 2));
        // The unpacking dialog closes once the installer is open.
        TestApp.idle(2000);
        List<String> unzipping = List.of(main.getString(R.string.unziping), main.getString(R.string.unzip_success_install));
        // No dialog that is still showing may contain either the unzipping text or the
        // unzip-then-install text.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && !Collections.disjoint(TestApp.texts(d.getWindow().getDecorView()), unzipping)));
    }

    @Test
    public void aFullStorageFailsTheDownloadAndRetryingFinishesIt() throws Exception {
        Activity main = DownloadSteps.startApp(true);
        // With zero blocks free the download cannot be stored; it ends in status 7 and the error
        // log is sent.
        DownloadSteps.freeSpace(0);
        DownloadSteps.clickDownload(main, "Star Racer");
        assertTrue(DownloadSteps.await(() -> DownloadSteps.status("Star Racer", 7)));
        assertTrue(DownloadSteps.await(() -> TestApp.backend().requests().contains("log-android.market.example log/download_err_log")));
        // Space is restored before the retry, so the second tap can complete the download and open
        // the installer once.
        DownloadSteps.freeSpace(100000);
        TestApp.settle(600); // a second tap within half a second is taken for a double tap and dropped
        DownloadSteps.clickDownload(main, "Star Racer");
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 1));
    }

    @Test
    public void aServerThatRefusesTheConnectionFailsTheDownloadAfterAFewTries() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TestApp.backend();
        JSONObject app = Store.app("101");
        // The app's record in the store is edited in place to point at the closed port; finally
        // resets the field so later tests do not use it.
        app.put("app_download_url", "http://127.0.0.1:" + closedPort + "/file/101.apk");
        try {
            Activity main = DownloadSteps.startApp(true);
            DownloadSteps.clickDownload(main, "Star Racer");
            assertTrue(DownloadSteps.await(() -> DownloadSteps.status("Star Racer", 7)));
        } finally {
            app.put("app_download_url", "");
        }
    }

    @Test
    public void aMissingPackageFileIsDownloadedAgainAfterAsking() throws Exception {
        Activity main = DownloadSteps.startApp(true);
        DownloadSteps.clickDownload(main, "Star Racer");
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 1));
        File apk = new File(DownloadSteps.task("Star Racer").getFileSavePath());
        // The package file is deleted behind the app's back, so the next tap finds the download
        // complete but its file missing.
        assertTrue(apk.delete());
        TestApp.settle(600); // past the double-tap guard
        DownloadSteps.clickDownload(main, "Star Racer");
        assertTrue(DownloadSteps.await(() -> DownloadSteps.started().size() > 1));
        // The first download's installer launch is started intent 0, so the app's next request,
        // the missing-file dialog, is intent 1.
        Activity dialog = TestApp.launch(TutuDialogActivity.class, DownloadSteps.started().get(1));
        assertTrue(TestApp.screen(dialog).contains(dialog.getString(R.string.tutu_download_file_not_exist_dialog_title)));
        // The right button accepts downloading again, which must bring the file back and open the
        // installer a second time.
        dialog.findViewById(R.id.tutu_activity_dialog_right_button).performClick();
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 2 && apk.exists()));
    }
}
