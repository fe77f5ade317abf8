/*
 * Tests the download manager screen after one finished Star Racer download. downloadAndOpenManager
 * reaches it through the main screen's download widget, and page switches the pager's tabs. The
 * tests cover deleting selected downloads, deleting a history row and the request this sends,
 * counting and listing an app once it is installed along with removing its package file, and
 * keeping the download when an installed app's package is removed as part of an update.
 */
package vip.tutuapp.d.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.view.downloadview.DownloadingHistoryView;
import vip.tutuapp.d.market.activity.TutuManagerActivity;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    /** Downloads Star Racer from the home feed and opens the manager from the main screen's download widget. */
    private static TutuManagerActivity downloadAndOpenManager() throws Exception {
        Activity main = DownloadSteps.startApp(true);
        DownloadSteps.clickDownload(main, "Star Racer");
        // Waiting for the installer launch makes sure the download has finished before the manager
        // opens.
        assertTrue(DownloadSteps.await(() -> DownloadSteps.installs() == 1));
        main.findViewById(R.id.tutu_main_widget_download_layout).performClick();
        // The widget click only asks for the manager; launchLast builds the activity from the last
        // intent the app started.
        return DownloadSteps.launchLast(TutuManagerActivity.class);
    }

    /**
     * Tab indices follow the titles "Downloads | Updates | Installed | History", so 2 is Installed
     * and 3 is History; settle lets the new page draw.
     */
    private static void page(TutuManagerActivity manager, int index) {
        ((ViewPager) manager.findViewById(R.id.tutu_manager_pager_viewpager)).setCurrentItem(index);
        TestApp.settle(300);
    }

    @Test
    public void theManagerListsDownloadsAndDeletesTheSelectedOnes() throws Exception {
        TutuManagerActivity manager = downloadAndOpenManager();
        String screen = TestApp.screen(manager);
        assertTrue(screen, screen.contains("Downloads | Updates | Installed | History") && screen.contains("Star Racer")
                && screen.contains(manager.getString(R.string.download_completed)));
        // The row's button draws its label in a colour of its own over its fill.
        View button = manager.findViewById(R.id.tutu_download_item_button);
        // Reads the button's private colour fields; equal colours would make the label invisible
        // over its fill.
        assertNotEquals((int) ReflectionHelpers.getField(button, "textColor"), (int) ReflectionHelpers.getField(button, "progressColor"));
        File apk = new File(DownloadSteps.task("Star Racer").getFileSavePath());
        manager.findViewById(R.id.tutu_downloading_actionbar_delete_editor).performClick();
        // Deleting with nothing selected only shows the tips toast; after "select all" the same
        // button opens the confirmation dialog tagged "delete_tag".
        manager.findViewById(R.id.tutu_downloading_delete_select).performClick();
        assertEquals(manager.getString(R.string.tutu_delete_dialog_select_tips), ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.tutu_downloading_selected_all).performClick();
        manager.findViewById(R.id.tutu_downloading_delete_select).performClick();
        DialogFragment dialog = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("delete_tag");
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        // Confirming removes the task and deletes the APK from storage.
        assertTrue(DownloadSteps.await(() -> DownloadSteps.task("Star Racer") == null && !apk.exists()));
        assertFalse(TestApp.screen(manager).contains("Star Racer"));
    }

    @Test
    public void theHistoryPageListsDownloadedAppsAndForgetsThemOnDelete() throws Exception {
        TutuManagerActivity manager = downloadAndOpenManager();
        page(manager, 3);
        // The history row shows up asynchronously once the tab loads, so it is awaited until
        // exactly one matches.
        assertTrue(DownloadSteps.await(() -> historyRows(manager).size() == 1));
        historyRows(manager).get(0).findViewById(R.id.tutu_manager_history_item_delete).performClick();
        assertTrue(DownloadSteps.await(() -> historyRows(manager).isEmpty()));
        // Deleting a history row also asks the backend to forget the install record.
        assertTrue(TestApp.backend().requests().contains("api.market.example deleteUserInstallRecord"));
        // An install redraws the rows the list holds; the deleted one stays gone.
        DownloadSteps.install("com.example.starracer", "Star Racer", 11, true);
        TestApp.settle(500);
        // The list is redrawn here, so a deleted row that came back would fail this check.
        assertTrue(historyRows(manager).isEmpty());
    }

    /**
     * find skips a view that is not visible from matching, yet still searches its children, so a
     * row counts only if it is itself visible.
     */
    private static List<View> historyRows(Activity activity) {
        return DownloadSteps.find(activity.getWindow().getDecorView(), v -> v instanceof DownloadingHistoryView
                && TestApp.texts(v).contains("Star Racer"));
    }

    @Test
    public void anInstalledAppIsCountedListedAsInstalledAndItsPackageDeleted() throws Exception {
        TutuManagerActivity manager = downloadAndOpenManager();
        File apk = new File(DownloadSteps.task("Star Racer").getFileSavePath());
        // Installing with a broadcast must delete the downloaded package, send the install log,
        // and show "(1)" after the Installed tab title.
        DownloadSteps.install("com.example.starracer", "Star Racer", 11, true);
        assertTrue(DownloadSteps.await(() -> !apk.exists() && TestApp.backend().requests().contains("log-android.market.example log/install_log")
                && TestApp.screen(manager).contains(manager.getString(R.string.download_button_status_installed) + "(1)")));
        page(manager, 2);
        // The Installed tab lists Star Racer under its title exactly once.
        assertEquals(1, DownloadSteps.find(manager.getWindow().getDecorView(), v -> v.getId() == R.id.tutu_manager_install_app_title
                && "Star Racer".equals(((TextView) v).getText().toString())).size());
    }

    @Test
    public void anInstalledAppBeingUpdatedKeepsItsDownload() throws Exception {
        downloadAndOpenManager();
        File apk = new File(DownloadSteps.task("Star Racer").getFileSavePath());
        // An update removes the old version first, with EXTRA_REPLACING, then adds the new one.
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.starracer"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        TestApp.settle(500);
        // Because the condition is true at once, the wait returns after one pass, which still runs
        // any service commands queued so far.
        DownloadSteps.await(() -> true); // the download service runs what it was sent
        TestApp.settle(500);
        // A removal marked as replacing must leave both the task and its APK in place.
        assertTrue(DownloadSteps.task("Star Racer") != null && apk.exists());
    }
}
