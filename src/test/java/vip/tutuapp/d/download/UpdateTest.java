/*
 * Drives the update flow from start to finish under Robolectric. An installed app is seeded
 * through DownloadSteps and the app is started. The test then checks that the main screen's badge,
 * the update notification and the manager screen's update page all report that app. Robolectric
 * runs no pending intents, so the notification tap is replayed by hand: the saved intent starts
 * the update service, and the last intent that service started is fed back to the main screen
 * through onNewIntent. A second test stores a "connect_wifi" value before start and expects the
 * update file to be fetched and installed with no tap at all.
 */
package vip.tutuapp.d.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.view.downloadview.DownloadingUpdateView;
import vip.tutuapp.d.market.activity.TutuManagerActivity;
import vip.tutuapp.d.market.update.TutuUpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void anOlderInstalledAppIsOfferedAsAnUpdateOnTheMainScreenAndFromItsNotification() throws Exception {
        DownloadSteps.install("com.example.starracer", "Star Racer", 10, false);
        Activity main = DownloadSteps.startApp(true);
        View badge = main.findViewById(R.id.tutu_main_widget_download_notify);
        // The badge appears only after the update check replies, so the test polls rather than
        // asserting at once.
        assertTrue(DownloadSteps.await(() -> badge.getVisibility() == View.VISIBLE));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Picks the update notification by its title among all posted ones; get() fails the test
        // if none matches.
        Notification update = shadowOf(notifications).getAllNotifications().stream().filter(n -> main.getString(R.string.tutu_install_update_tip)
                .equals(n.extras.getCharSequence(Notification.EXTRA_TITLE))).findFirst().get();
        // The notification text is expected to carry the number of updates, one seeded app here.
        assertTrue(update.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1"));
        // The person taps the notification: the system runs its service, which brings the main screen back.
        Intent tap = shadowOf(update.contentIntent).getSavedIntent();
        // startCommand(0, 1) passes no flags and start id 1; what the service starts is read back
        // from DownloadSteps.started(), not returned.
        Robolectric.buildService(TutuUpdateService.class, tap).create().startCommand(0, 1);
        Intent back = DownloadSteps.started().get(DownloadSteps.started().size() - 1);
        // onNewIntent is protected, so reflection calls it directly, as the system would for an
        // activity that is already running.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        TutuManagerActivity manager = DownloadSteps.launchLast(TutuManagerActivity.class);
        // The intent must open the manager screen on pager index 1 rather than on its first page.
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.tutu_manager_pager_viewpager)).getCurrentItem());
        assertTrue(DownloadSteps.await(() -> !DownloadSteps.find(manager.getWindow().getDecorView(),
                v -> v instanceof DownloadingUpdateView && TestApp.texts(v).contains("Star Racer")).isEmpty()));
        assertTrue(TestApp.screen(manager).contains(manager.getString(R.string.download_button_status_all_update) + "(1)"));
        View button = manager.findViewById(R.id.tutu_manager_update_item_button);
        // Both colour fields are private, so reflection reads them; the test requires the button's
        // text colour to differ from its progress colour.
        assertNotEquals((int) ReflectionHelpers.getField(button, "textColor"), (int) ReflectionHelpers.getField(button, "progressColor"));
        // An update found while the page is open shows its row at once.
        DownloadSteps.install("com.example.driftking", "Drift King", 14, true);
        // Both the count in the update-all label and the new row must appear, with the count going
        // from "(1)" to "(2)" without reopening the page.
        assertTrue(DownloadSteps.await(() -> TestApp.screen(manager).contains(manager.getString(R.string.download_button_status_all_update) + "(2)")
                && !DownloadSteps.find(manager.getWindow().getDecorView(), v -> v instanceof DownloadingUpdateView && TestApp.texts(v).contains("Drift King")).isEmpty()));
    }

    @Test
    public void withAutoUpdateOnWiFiTheUpdateIsDownloadedAtOnce() throws Exception {
        DownloadSteps.install("com.example.starracer", "Star Racer", 10, false);
        SystemShared.saveValue(TestApp.app(), "connect_wifi", 1);
        DownloadSteps.startApp(true);
        // Polls until DownloadSteps reports one install, with no user step in between.
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 1));
        // Shows the file was actually requested from the stub backend, not merely queued.
        assertTrue(TestApp.backend().requests().contains(" GET /file/101.apk"));
    }
}
