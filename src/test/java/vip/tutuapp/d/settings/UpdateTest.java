/*
 * Tests the app-update flow started from the drawer, in which the installed versionCode decides
 * between a latest-version toast and TutuNewVersionActivity with a notification. check writes that
 * versionCode into Robolectric's package info, sets up the okdownload provider and the download
 * service as the system would, taps the drawer entry and then runs the queued TutuUpdateService by
 * hand. newVersion waits for an activity start to be queued and launches it. The static main field
 * holds the main activity from the latest check, so the last test can see it finishing.
 */
package vip.tutuapp.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.view.View;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuNewVersionActivity;
import vip.tutuapp.d.market.download.DownloadService;
import vip.tutuapp.d.market.notify.NotifyManager;
import vip.tutuapp.d.market.update.TutuUpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static Activity main;

    /** Checks for an update from the drawer, the installed app being of this version code. */
    private static void check(int installed) {
        // The versionCode is written straight into the package info the app reads for its own
        // package, so the update check sees the given code.
        shadowOf(TestApp.app().getPackageManager()).getInternalMutablePackageInfo(TestApp.app().getPackageName()).versionCode = installed;
        main = TestApp.main().get();
        // What the system does for the app: its okdownload provider and the download service it starts once.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // create runs only onCreate; no start command is sent to this instance.
        Robolectric.buildService(DownloadService.class).create();
        TestApp.drawer(main, R.id.menu_update);
        // The drawer only queues the service start; runService builds the service from the queued
        // intent and calls onStartCommand.
        Flow.runService(TutuUpdateService.class);
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotifyManager.UPDATE_TUTU_UPDATE_NOTIFY_ID);
    }

    private static TutuNewVersionActivity newVersion() {
        // The update service answers asynchronously, so the started-activity queue is polled
        // before anything is launched.
        assertTrue(TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null, 10000));
        return (TutuNewVersionActivity) TestApp.launchNext();
    }

    @Test
    public void theSameVersionIsTheLatest() {
        // Installed code 1 is treated as up to date: a toast instead of a new-version screen, and
        // the server's top version, 1 with name 1.0, stored in SystemShared.
        check(1);
        assertTrue(TestApp.waitFor(() -> "You already have the latest version".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals(1, SystemShared.getValue(TestApp.app(), "tutu_top_version", 0));
        assertEquals("1.0", SystemShared.getValue(TestApp.app(), "tutu_top_versionname", ""));
    }

    @Test
    public void anOlderInstallIsToldToUpdateDownloadsThePackageAndInstallsIt() throws Exception {
        // The app's folders were fixed when its classes first loaded, maybe in an earlier test: the storage is there.
        ShadowEnvironment.setExternalStorageDirectory(new File(TutuConstants.DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
        // Installed code 0 is older than the stored top version of 1, so the new-version screen
        // opens.
        check(0);
        TutuNewVersionActivity screen = newVersion();
        assertTrue(TestApp.screen(screen).contains("Faster downloads"));
        // The forced-update view is shown; the last test relies on a forced update to make back
        // close the app.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tutu_forcibly_update_view).getVisibility());
        assertEquals("TutuApp update available", shadowOf(notification()).getContentTitle().toString());
        screen.findViewById(R.id.tutu_update_now_button).performClick();
        // Download and install may take longer, so this wait allows 20 seconds for the installer
        // intent.
        assertTrue(TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null, 20000));
        Intent install = TestApp.nextStarted();
        // The install intent carries the APK MIME type, and the downloaded package under
        // DOWNLOAD_PATH is not empty.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(TutuConstants.DOWNLOAD_PATH, "tutuapp.apk").length() > 0);
        // The two services it runs in the foreground declare their type, as Android 14 asks.
        for (Class<?> service : new Class<?>[]{TutuUpdateService.class, DownloadService.class}) {
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, TestApp.app().getPackageManager()
                    .getServiceInfo(new ComponentName(TestApp.app(), service), 0).getForegroundServiceType());
        }
    }

    @Test
    public void aFailedDownloadIsReportedToTheServer() throws Exception {
        check(0);
        TutuNewVersionActivity screen = newVersion();
        // Nowhere to save the package: a file stands where the download folder goes.
        File dir = new File(TutuConstants.DOWNLOAD_PATH);
        // listFiles returns null when the folder is absent, so an empty array is used then; the
        // folder has to be emptied before delete can remove it.
        for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) f.delete();
        dir.delete();
        // createNewFile returns false if anything is still at that path, so this also asserts the
        // folder really went.
        assertTrue(dir.createNewFile());
        // The request count is taken first, so only a recordUpdateFailed call caused by this tap
        // can raise it.
        int before = TestApp.asked("recordUpdateFailed");
        try {
            screen.findViewById(R.id.tutu_update_now_button).performClick();
            assertTrue(TestApp.waitFor(() -> TestApp.asked("recordUpdateFailed") > before, 20000));
            assertEquals("Update failed", String.valueOf(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The blocking file is removed and the folder recreated whether or not the assertions
            // passed, so later tests still have a download folder.
            dir.delete();
            dir.mkdirs();
        }
    }

    @Test
    public void theNotificationOpensTheUpdateAndLeavingAForcedUpdateClosesTheApp() throws Exception {
        check(0);
        // The first new-version screen is closed, so the one launched from the notification is
        // known to be a new one.
        newVersion().finish();
        // The notification's PendingIntent starts the update service again; it is run by hand
        // before the next activity is launched.
        notification().contentIntent.send();
        Flow.runService(TutuUpdateService.class);
        TutuNewVersionActivity screen = (TutuNewVersionActivity) TestApp.launchNext();
        assertTrue(TestApp.screen(screen).contains("Faster downloads"));
        // Back on a forced update ends the process, which Flow.exits catches and reports as true.
        assertTrue(Flow.exits(screen::onBackPressed));
        assertTrue(main.isFinishing());
    }
}
