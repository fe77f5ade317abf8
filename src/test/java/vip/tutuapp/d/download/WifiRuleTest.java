/*
 * Checks the rule for a download started while on mobile data. A dialog activity is requested, and
 * its two buttons either hold the download until Wi-Fi or let it run at once. networkDialog waits
 * for that request, launches the dialog from it and checks its Wi-Fi waiting text. Once
 * "download_using_data" is stored, a later download must run without asking again.
 */
package vip.tutuapp.d.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuDialogActivity;
import vip.tutuapp.d.market.download.TutuDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class WifiRuleTest {

    private static Activity networkDialog() {
        // The dialog is only requested through an intent, so the test waits for one before
        // launching the screen itself.
        assertTrue(DownloadSteps.await(() -> !DownloadSteps.started().isEmpty()));
        // get(0) is used because in these tests the dialog intent is the first one the app starts.
        Activity dialog = TestApp.launch(TutuDialogActivity.class, DownloadSteps.started().get(0));
        assertTrue(TestApp.screen(dialog).contains(dialog.getString(R.string.tutu_download_wait_wifi_tips)));
        return dialog;
    }

    @Test
    public void onMobileDataTheDownloadWaitsForWiFiWhenAskedTo() throws Exception {
        Activity main = DownloadSteps.startApp(false);
        DownloadSteps.clickDownload(main, "Star Racer");
        networkDialog().findViewById(R.id.tutu_activity_dialog_right_button).performClick();
        // The task's status and the download task's Wi-Fi wait list must both agree before the
        // network changes.
        assertTrue(DownloadSteps.await(() -> DownloadSteps.status("Star Racer", 6)
                && TutuDownloadTask.getDownloadTask().isWaitWifiDownload(DownloadSteps.task("Star Racer").getDownloadUrl())));
        DownloadSteps.network(true);
        // Robolectric sends no connectivity broadcast of its own, so after switching the network
        // the test sends one for the waiting download to react to.
        TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 1));
    }

    @Test
    public void continuingOrAllowingMobileDataDownloadsAtOnce() throws Exception {
        Activity main = DownloadSteps.startApp(false);
        DownloadSteps.clickDownload(main, "Star Racer");
        networkDialog().findViewById(R.id.tutu_activity_dialog_left_button).performClick();
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 1));
        // Stored after the first download; with it set, the second click must not open the dialog
        // again.
        SystemShared.saveValue(TestApp.app(), "download_using_data", 1);
        DownloadSteps.clickDownload(main, "Dungeon Knight");
        assertTrue(DownloadSteps.await(() -> DownloadSteps.status("Dungeon Knight", 5)));
        // The dialog was asked for once only, for the first app.
        assertEquals(1, DownloadSteps.started().stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(TutuDialogActivity.class.getName())).count());
    }
}
